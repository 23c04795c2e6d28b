/*
 * Test helper that builds MainActivity through Robolectric's full lifecycle. It offers short ways
 * to reach a page of the ViewAnimator by index, click views, read a list's rows and cursor, and
 * find which drawable resource an image was made from. Each test class creates its own App, so
 * each test gets a fresh activity.
 */
package com.alvania.perfectdoglib;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alvania.perfectdoglib.adapters.BreedsListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Starts MainActivity as the launcher does and reads what its views show. */
final class App {
	/**
	 * These are child indexes in the order MainActivity adds its pages. KIBBLE is the page shown
	 * right after start whenever any breed exists.
	 */
	static final int BREEDS = 0, MATCH = 1, IDENTIFY = 2, INFO = 3, BREED = 4, KIBBLE = 5;

	final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	final ViewAnimator views = (ViewAnimator) activity.findViewById(R.id.views);

	View page(int index) {
		return views.getChildAt(index);
	}

	View shown() {
		return views.getCurrentView();
	}

	void tap(int page, int id) {
		page(page).findViewById(id).performClick();
	}

	void tab(int id) {
		activity.findViewById(id).performClick();
	}

	ListView list(int page) {
		return (ListView) page(page).findViewById(R.id.listview);
	}

	Cursor cursor(int page) {
		return ((BreedsListAdapter) list(page).getAdapter()).getCursor();
	}

	View row(int page, int position) {
		ListView list = list(page);
		// Asks the adapter for a new row view instead of the one on screen, so rows scrolled out
		// of sight can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Each row's breed name, followed by the text of each further view given, with its section
	 * header before it where the row shows one.
	 */
	List<String> rows(int page, int... more) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list(page).getAdapter().getCount(); i++) {
			View row = row(page, i);
			if (row.findViewById(R.id.header_text).getVisibility() == View.VISIBLE)
				rows.add("[" + text(row, R.id.header_text) + "]");
			String shown = text(row, R.id.breed_name);
			for (int id : more)
				shown += " " + text(row, id);
			rows.add(shown);
		}
		return rows;
	}

	static int imageOf(View root, int id) {
		// Robolectric's shadow records the resource id that the drawable was loaded from.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
