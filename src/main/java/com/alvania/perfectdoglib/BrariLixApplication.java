package com.alvania.perfectdoglib;

import android.app.Application;

import com.alvania.perfectdoglib.database.BrariLixDatabase;

/**
 * Holds the one database helper for the app's life and looks up drawables by name.
 */
public class BrariLixApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static BrariLixApplication instance;
	private BrariLixDatabase database;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BrariLixApplication getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that two threads asking at the same time still get one shared helper. The
	 * helper is built lazily on the first call.
	 */
	public synchronized BrariLixDatabase getDatabase() {
		if (database == null)
			database = new BrariLixDatabase(this);
		return database;
	}

	/**
	 * Returns 0 when no drawable has that name.
	 */
	public int getIconId(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}
}
