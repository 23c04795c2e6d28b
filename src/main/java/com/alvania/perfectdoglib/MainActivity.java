/*
 * Main screen: one ViewAnimator holds the four tab pages, the breed page and the fun-fact card,
 * and the activity switches which child is shown. At start it loads every breed, sorted by name,
 * into the Breeds list. If the table has any row, it opens on the card for one random breed with
 * no tab selected. A breed page keeps the adapter and position it was opened with, so prev and
 * next walk that same list. Back from a breed page returns to the selected tab's page, and on
 * Match and Identify back is offered to the page itself first.
 */
package com.alvania.perfectdoglib;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ViewAnimator;

import com.alvania.perfectdoglib.adapters.BreedsListAdapter;
import com.alvania.perfectdoglib.adapters.IBreedListAdapter;
import com.alvania.perfectdoglib.database.BrariLixDatabase;
import com.alvania.perfectdoglib.models.Breed;
import com.alvania.perfectdoglib.views.ActionBar;
import com.alvania.perfectdoglib.views.BreedView;
import com.alvania.perfectdoglib.views.BreedsView;
import com.alvania.perfectdoglib.views.IdentifyView;
import com.alvania.perfectdoglib.views.InfoView;
import com.alvania.perfectdoglib.views.KibbleView;
import com.alvania.perfectdoglib.views.MatchView;

/**
 * Holds the tab views at the ActionBar's indexes 0 to 3, then the breed page and the fun-fact
 * card, in one ViewAnimator.
 */
public class MainActivity extends Activity {

	/**
	 * These are child indexes that follow the addView order in onCreate, so reordering the adds
	 * means changing these values.
	 */
	private static final int BREED_VIEW = 4;
	private static final int KIBBLE_VIEW = 5;

	private ViewAnimator views;
	private ActionBar actionBar;
	private BreedsView breedsView;
	private MatchView matchView;
	private IdentifyView identifyView;
	private BreedView breedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		views = (ViewAnimator) findViewById(R.id.views);
		actionBar = (ActionBar) findViewById(R.id.action_bar);

		breedsView = new BreedsView(this);
		matchView = new MatchView(this);
		identifyView = new IdentifyView(this);
		breedView = new BreedView(this);
		KibbleView kibbleView = new KibbleView(this);
		// The add order fixes the indexes: children 0 to 3 must line up with the ActionBar's tab
		// indexes, which onBackPressed passes straight to setView.
		views.addView(breedsView);
		views.addView(matchView);
		views.addView(identifyView);
		views.addView(new InfoView(this));
		views.addView(breedView);
		views.addView(kibbleView);

		BrariLixDatabase database = BrariLixApplication.getInstance().getDatabase();
		SQLiteDatabase db = database.getReadableDatabase();
		breedsView.changeOrSwapCursor(db.rawQuery("SELECT * FROM Dogs ORDER BY BreedName", null), false);

		// RANDOM() with LIMIT 1 picks one row. An empty table gives no row, and the animator then
		// stays on child 0, the Breeds page.
		Cursor c = db.rawQuery("SELECT _id FROM Dogs ORDER BY RANDOM() LIMIT 1", null);
		if (c.moveToFirst()) {
			kibbleView.setBreed(database.getBreedById(c.getInt(0)));
			// The card is not a tab, so no tab is left highlighted while it shows.
			actionBar.selectNone();
			views.setDisplayedChild(KIBBLE_VIEW);
		}
		c.close();
	}

	public void setView(int index) {
		views.setDisplayedChild(index);
	}

	public void showBreedView(Breed breed, int pos, IBreedListAdapter adapter) {
		breedView.reset();
		breedView.setBreed(breed, pos, adapter);
		views.setDisplayedChild(BREED_VIEW);
	}

	/**
	 * Opens the breed at its place in the Breeds list, so prev and next walk that list.
	 */
	public void showBreedView(Breed breed) {
		BreedsListAdapter adapter = breedsView.getAdapter();
		int pos = 0;
		Breed b;
		// This is a linear scan by id. If no row matches, pos ends at the first position for which
		// getBreedAtPos gives null.
		while ((b = adapter.getBreedAtPos(pos)) != null && b.getId() != breed.getId())
			pos++;
		showBreedView(breed, pos, adapter);
	}

	@Override
	public void onBackPressed() {
		int shown = views.getDisplayedChild();
		if (shown == BREED_VIEW) {
			setView(actionBar.getSelectedIndex());
		} else if (!(shown == 1 && matchView.handleBack()) && !(shown == 2 && identifyView.handleBack())) {
			super.onBackPressed();
		}
	}
}
