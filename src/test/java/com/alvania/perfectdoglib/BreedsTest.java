/*
 * End-to-end checks of the Breeds tab on the bundled eight-breed data. They cover the A-Z and
 * group listings with headers and icons, the pinned header, search and cancel, the breed page and
 * its prev/next rules, favourites, the upgrade dialog for locked breeds, and the fun-fact card.
 * Row indexes are adapter positions, which count breeds only: in A-Z order 0 is Affenpinscher, 3
 * is Akita and 6 is Beagle. rows() adds headers as extra entries, so eight breeds under three
 * letters give eleven.
 */
package com.alvania.perfectdoglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alvania.perfectdoglib.utils.PrefHelper;
import com.alvania.perfectdoglib.database.BrariLixDatabase;
import com.alvania.perfectdoglib.views.BreedView;
import com.alvania.perfectdoglib.views.KibbleView;
import com.alvania.perfectdoglib.views.PinnedHeaderListview;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BreedsTest {

	private final App app = new App();

	@Test
	public void browseListsAToZAndByGroupWithHeadersAndIcons() {
		app.tab(R.id.breeds_button);
		// Each letter header shows on the first breed of that letter only.
		assertEquals(Arrays.asList("[A]", "Affenpinscher", "Afghan Hound", "Airedale Terrier", "Akita",
				"Australian Shepherd", "[B]", "Basenji", "Beagle", "[Y]", "Yorkshire Terrier"), app.rows(App.BREEDS));
		View beagle = app.row(App.BREEDS, 6);
		assertEquals("English Beagle", App.text(beagle, R.id.alt_breed_name));
		// An unlocked breed shows its own small picture, while the locked Affenpinscher at row 0
		// shows the lock icon.
		assertEquals(R.drawable.beaglho_s, App.imageOf(beagle, R.id.icon));
		assertEquals(R.drawable.lock, App.imageOf(app.row(App.BREEDS, 0), R.id.icon));

		app.tap(App.BREEDS, R.id.group_button);
		assertEquals(Arrays.asList("[Herding]", "Australian Shepherd", "[Hound]", "Afghan Hound", "Basenji", "Beagle",
				"[Terrier]", "Airedale Terrier", "[Toy]", "Affenpinscher", "Yorkshire Terrier", "[Working]", "Akita"),
				app.rows(App.BREEDS));
		// In group mode the index sections are the first letters of the five groups, so Herding
		// and Hound both show as H.
		assertEquals(Arrays.asList("H", "H", "T", "T", "W"),
				Arrays.asList(((android.widget.SectionIndexer) app.list(App.BREEDS).getAdapter()).getSections()));
	}

	@Test
	public void pinnedHeaderShowsTheTopSectionAndIsPushedUpByTheNext() {
		app.tab(R.id.breeds_button);
		ListView list = app.list(App.BREEDS);
		PinnedHeaderListview pinned = (PinnedHeaderListview) list;
		// The header is inflated from the section-header layout and handed to the list, which then
		// measures, positions and draws it.
		TextView header = (TextView) LayoutInflater.from(app.activity).inflate(R.layout.list_section_header, list, false);
		pinned.setPinnedHeaderView(header);
		// Idling the main looper runs the pending layout, and onLayout then configures the header
		// for the first visible row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A", header.getText().toString());
		list.setSelectionFromTop(4, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 4, Australian Shepherd, is the last A. The earlier layout gave child 0 its height,
		// and this offset leaves that row's bottom 20 pixels below the top. The header is then
		// pushed up to a top of 20 minus its height, for example -20 for a header 40 pixels high.
		list.setSelectionFromTop(4, 20 - list.getChildAt(0).getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A", header.getText().toString());
		assertEquals(20 - header.getMeasuredHeight(), header.getTop());
		list.setSelectionFromTop(5, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// With Basenji on top, the header shows B and sits fully in place at 0.
		assertEquals("B", header.getText().toString());
		assertEquals(0, header.getTop());
	}

	@Test
	public void searchFiltersWithinTheModeAndCancelRestores() {
		EditText search = (EditText) app.page(App.BREEDS).findViewById(R.id.search_edit);
		// The unfiltered cursor is kept so the test can check which cursors get closed.
		Cursor all = app.cursor(App.BREEDS);
		search.requestFocus();
		// Typing filters at once: "an" keeps the names that contain it, under their letter header.
		search.setText("an");
		assertEquals(Arrays.asList("[A]", "Afghan Hound", "Australian Shepherd"), app.rows(App.BREEDS));
		Cursor found = app.cursor(App.BREEDS);
		app.tap(App.BREEDS, R.id.cancel_search_btn);
		assertEquals(11, app.rows(App.BREEDS).size());
		// Cancel closes the search cursor and brings back the kept full cursor, which is still
		// open.
		assertTrue(found.isClosed());
		assertFalse(all.isClosed());

		app.tap(App.BREEDS, R.id.group_button);
		// Switching mode replaces the full A-Z cursor, and that cursor is closed.
		assertTrue(all.isClosed());
		search.requestFocus();
		// Case does not matter: lower-case terrier finds both Terriers, and they stay grouped.
		search.setText("terrier");
		assertEquals(Arrays.asList("[Terrier]", "Airedale Terrier", "[Toy]", "Yorkshire Terrier"), app.rows(App.BREEDS));
		found = app.cursor(App.BREEDS);
		search.setText("zzz");
		// A new search closes the previous search's cursor. No match leaves zero rows and shows
		// the empty view.
		assertTrue(found.isClosed());
		assertEquals(0, app.list(App.BREEDS).getAdapter().getCount());
		assertEquals(View.VISIBLE, app.page(App.BREEDS).findViewById(R.id.empty).getVisibility());
		search.setText("");
		// Emptying the box and tapping the cover over the list leaves the full group listing,
		// eight breeds plus five headers, and hides the empty view.
		app.tap(App.BREEDS, R.id.list_cover);
		assertEquals(13, app.rows(App.BREEDS).size());
		assertEquals(View.GONE, app.page(App.BREEDS).findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void breedPageShowsTheBreedAndItsPagesStepsAndGoesBack() {
		app.tab(R.id.breeds_button);
		// Row 6 is Beagle; clicking it shows the breed page in place of the list.
		app.row(App.BREEDS, 6).performClick();
		View page = app.shown();
		assertTrue(page instanceof BreedView);
		assertEquals("Beagle", App.text(page, R.id.breed_name_text));
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.pictures_layout)).getChildCount());
		assertEquals("Hound", App.text(page, R.id.breed_group));
		assertEquals("England", App.text(page, R.id.breed_origin));
		assertEquals("20-30 lbs", App.text(page, R.id.breed_weight));
		assertEquals("Small", App.text(page, R.id.breed_size));
		assertEquals("12-15 years", App.text(page, R.id.breed_life_expectancy));
		assertTrue(App.text(page, R.id.breed_description).startsWith("A merry scent hound"));
		assertEquals("English Beagle", App.text(page, R.id.other_names));
		// Ranks are drawn as backgrounds: Beagle's size uses breed_char_2 and its protection uses
		// breed_char_1.
		assertEquals(R.drawable.breed_char_2, shadowOf(page.findViewById(R.id.size_rank).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.breed_char_1, shadowOf(page.findViewById(R.id.protection_rank).getBackground()).getCreatedFromResId());

		ViewAnimator pages = (ViewAnimator) page.findViewById(R.id.breed_views);
		// The breed page has three inner pages; tapping the third dot shows page 2 and selects
		// that dot.
		page.findViewById(R.id.dot3).performClick();
		assertEquals(2, pages.getDisplayedChild());
		assertTrue(page.findViewById(R.id.dot3).isSelected());
		((BreedView) page).onFling(motion(300, 100), motion(100, 100), -1000, 0);
		assertEquals(0, pages.getDisplayedChild());
		((BreedView) page).onFling(motion(300, 100), motion(100, 100), -1000, 0);
		assertEquals(1, pages.getDisplayedChild());

		// Prev and next step through the Breeds list the page was opened from; Basenji is row 5.
		page.findViewById(R.id.prev_button).performClick();
		assertEquals("Basenji", App.text(page, R.id.breed_name_text));
		page.findViewById(R.id.next_button).performClick();
		assertEquals("Beagle", App.text(page, R.id.breed_name_text));

		// Back from a breed page returns to the selected tab's page, and the list is unchanged.
		app.activity.onBackPressed();
		assertEquals(App.BREEDS, app.views.getDisplayedChild());
		assertEquals(11, app.rows(App.BREEDS).size());
	}

	@Test
	public void prevAndNextSkipLockedBreedsAndStopAtBothEnds() {
		app.tab(R.id.breeds_button);
		// Row 1 is Afghan Hound. Row 0, Affenpinscher, is locked, so prev has nowhere to go and
		// the page stays put.
		app.row(App.BREEDS, 1).performClick();
		View page = app.shown();
		page.findViewById(R.id.prev_button).performClick();
		assertEquals("Afghan Hound", App.text(page, R.id.breed_name_text));
		page.findViewById(R.id.next_button).performClick();
		// The first next lands on Airedale Terrier, and the second skips the locked Akita to reach
		// Australian Shepherd. Prev then skips Akita back to Airedale.
		page.findViewById(R.id.next_button).performClick();
		assertEquals("Australian Shepherd", App.text(page, R.id.breed_name_text));
		page.findViewById(R.id.prev_button).performClick();
		assertEquals("Airedale Terrier", App.text(page, R.id.breed_name_text));

		app.activity.onBackPressed();
		// Reopening reuses the same breed page view, so the old reference still works. No unlocked
		// breed follows Beagle, so next stays on it.
		app.row(App.BREEDS, 6).performClick();
		page.findViewById(R.id.next_button).performClick();
		assertEquals("Beagle", App.text(page, R.id.breed_name_text));
	}

	@Test
	public void starAddsOnceRemovesAndFavouritesListsStarredBreeds() {
		app.tab(R.id.breeds_button);
		// With nothing starred, the favourites list is empty and shows the empty view.
		app.tap(App.BREEDS, R.id.favs_button);
		assertEquals(View.VISIBLE, app.page(App.BREEDS).findViewById(R.id.empty).getVisibility());

		app.tap(App.BREEDS, R.id.atoz_button);
		app.row(App.BREEDS, 6).performClick();
		View star = app.shown().findViewById(R.id.fav_star);
		star.performClick();
		assertTrue(star.isSelected());
		// The star follows the breed shown, and Basenji is not starred.
		app.shown().findViewById(R.id.prev_button).performClick();
		assertFalse(star.isSelected());
		star.performClick();
		app.shown().findViewById(R.id.next_button).performClick();
		assertTrue(star.isSelected());
		// Favourites are stored as ids in starring order and read back split on ':'. Beagle is 1
		// and Basenji is 7.
		assertEquals(Arrays.asList(1, 7), PrefHelper.getIntegerListPref(app.activity, "FAV_DOGS", ":"));
		star.performClick();
		assertEquals(Arrays.asList(7), PrefHelper.getIntegerListPref(app.activity, "FAV_DOGS", ":"));
		// Three more clicks add, remove and add Beagle. It ends after Basenji and appears only
		// once: a removed id is dropped and a re-added one goes to the end.
		star.performClick();
		star.performClick();
		star.performClick();
		assertEquals(Arrays.asList(7, 1), PrefHelper.getIntegerListPref(app.activity, "FAV_DOGS", ":"));

		app.activity.onBackPressed();
		app.tap(App.BREEDS, R.id.favs_button);
		// The favourites list sorts by name under letter headers whatever the starring order, and
		// search filters inside it.
		assertEquals(Arrays.asList("[B]", "Basenji", "Beagle"), app.rows(App.BREEDS));
		EditText search = (EditText) app.page(App.BREEDS).findViewById(R.id.search_edit);
		search.requestFocus();
		search.setText("gle");
		assertEquals(Arrays.asList("[B]", "Beagle"), app.rows(App.BREEDS));
	}

	@Test
	public void lockedBreedShowsUpgradeDialogWhoseOkOpensTheStore() {
		app.tab(R.id.breeds_button);
		// Row 3, Akita, is locked: the click leaves the list shown and opens the upgrade dialog.
		app.row(App.BREEDS, 3).performClick();
		assertEquals(App.BREEDS, app.views.getDisplayedChild());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade to Pro!", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button starts nothing.
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		app.row(App.BREEDS, 3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the pro app's store page.
		Intent store = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.alvania.perfectdogpro", store.getDataString());

		// With activity checks on, Robolectric throws ActivityNotFoundException for a link that no
		// activity resolves, so the app shows a toast instead.
		shadowOf(app.activity.getApplication()).checkActivities(true);
		app.row(App.BREEDS, 3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void funFactCardOpensItsBreedOrTheStoreForALockedOne() {
		// The card is given a chosen breed directly instead of the random one from start; Beagle
		// has id 1.
		KibbleView card = (KibbleView) app.page(App.KIBBLE);
		BrariLixDatabase database = BrariLixApplication.getInstance().getDatabase();
		card.setBreed(database.getBreedById(1));
		assertEquals("Beagle", App.text(card, R.id.breed_name));
		assertEquals("Snoopy of the Peanuts comic strip is a Beagle.", App.text(card, R.id.breed_info));
		assertEquals(R.drawable.beagle2, App.imageOf(card, R.id.breed_image));
		// For an unlocked breed there is no upgrade text and the button reads learn more; clicking
		// it opens the breed page.
		assertEquals(View.GONE, card.findViewById(R.id.kibble_upgrade_text).getVisibility());
		assertEquals(R.drawable.kibble_learn_more_button, App.imageOf(card, R.id.action_button));
		card.findViewById(R.id.action_button).performClick();
		assertEquals("Beagle", App.text(app.shown(), R.id.breed_name_text));
		app.shown().findViewById(R.id.prev_button).performClick();
		// Prev reaching Basenji shows that the page was placed at Beagle's row in the Breeds list.
		assertEquals("Basenji", App.text(app.shown(), R.id.breed_name_text));

		// Id 5 is locked: the card shows the upgrade text, and its button opens the store instead.
		card.setBreed(database.getBreedById(5));
		assertEquals(View.VISIBLE, card.findViewById(R.id.kibble_upgrade_text).getVisibility());
		assertEquals(R.drawable.kibble_upgrade_button, App.imageOf(card, R.id.action_button));
		card.findViewById(R.id.action_button).performClick();
		assertEquals("market://details?id=com.alvania.perfectdogpro",
				shadowOf(app.activity).getNextStartedActivity().getDataString());
	}

	/**
	 * Builds a move event at x, y with zero times and no meta state, used as the start and end
	 * points of a simulated fling.
	 */
	private static MotionEvent motion(float x, float y) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
	}
}
