/*
 * Drives the Identify page. Choosing looks and tapping Go lists the matching breeds by group;
 * search narrows that result and cancel restores it. Back returns to the choices with them kept,
 * and dialogs cover no choice, no match and help. Each test starts on the Identify tab.
 */
package com.alvania.perfectdoglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

	private final App app = new App();
	private View identify;

	@Before
	public void openIdentify() {
		app.tab(R.id.identify_button);
		identify = app.page(App.IDENTIFY);
	}

	private void tap(int... ids) {
		for (int id : ids)
			app.tap(App.IDENTIFY, id);
	}

	private String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void goListsBreedsWithAllLooksByGroupAndSearchNarrowsThem() {
		tap(R.id.body_small_button, R.id.ears_pointy_button, R.id.go_button);
		assertEquals("Identify Results", App.text(identify, R.id.identify_header_text));
		assertEquals(Arrays.asList("[Hound]", "Basenji", "[Toy]", "Affenpinscher", "Yorkshire Terrier"),
				app.rows(App.IDENTIFY));

		Cursor results = app.cursor(App.IDENTIFY);
		EditText search = (EditText) identify.findViewById(R.id.search_edit);
		search.requestFocus();
		search.setText("e");
		Cursor found = app.cursor(App.IDENTIFY);
		search.setText("er");
		// Each new search closes the cursor of the search before it.
		assertTrue(found.isClosed());
		assertEquals(Arrays.asList("[Toy]", "Affenpinscher", "Yorkshire Terrier"), app.rows(App.IDENTIFY));
		found = app.cursor(App.IDENTIFY);
		app.tap(App.IDENTIFY, R.id.cancel_search_btn);
		assertEquals(5, app.rows(App.IDENTIFY).size());
		assertTrue(found.isClosed());
		// The unfiltered result cursor stays open while searching, so cancel can show it again.
		assertFalse(results.isClosed());

		app.activity.onBackPressed();
		assertEquals(View.VISIBLE, identify.findViewById(R.id.identify_layout).getVisibility());
		assertEquals("Identify", App.text(identify, R.id.identify_header_text));
		tap(R.id.ears_pointy_button);
		// Choices are kept after back: pointy was still selected, so one more tap turns it off,
		// while small stays selected for the next Go.
		assertFalse(identify.findViewById(R.id.ears_pointy_button).isSelected());
		tap(R.id.ears_floppy_button, R.id.go_button);
		assertEquals(Arrays.asList("[Hound]", "Beagle"), app.rows(App.IDENTIFY));
		// A new Go replaces the result and closes the old result cursor.
		assertTrue(results.isClosed());
	}

	@Test
	public void goWithSearchTextKeepsOnlyMatchingNames() {
		tap(R.id.ears_floppy_button, R.id.go_button);
		assertEquals(7, app.rows(App.IDENTIFY).size());
		EditText search = (EditText) identify.findViewById(R.id.search_edit);
		// Search text left in the box is applied by the next Go. Of the floppy-eared result, only
		// Australian Shepherd and Afghan Hound contain "an".
		search.setText("an");
		app.activity.onBackPressed();
		tap(R.id.go_button);
		assertEquals(Arrays.asList("[Herding]", "Australian Shepherd", "[Hound]", "Afghan Hound"), app.rows(App.IDENTIFY));
	}

	@Test
	public void dialogsAskForLooksReportNoMatchAndHelp() {
		tap(R.id.go_button);
		assertEquals("Help me out here!", dialogTitle());
		// Tapping large, then small, then Go finds no breed, and the choice layout stays shown
		// behind the dialog.
		tap(R.id.body_large_button, R.id.body_small_button, R.id.go_button);
		assertEquals("Sorry, we couldn't find a match.", dialogTitle());
		assertTrue(identify.findViewById(R.id.identify_layout).getVisibility() == View.VISIBLE);
		tap(R.id.help_button);
		assertEquals("Help for Identify", dialogTitle());
	}
}
