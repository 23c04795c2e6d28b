package com.alvania.perfectdoglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alvania.perfectdoglib.adapters.MatchListAdapter;
import com.alvania.perfectdoglib.views.MatchCategory;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	private final PausedExecutorService background = new PausedExecutorService();
	private App app;
	private View match;

	@Before
	public void openMatch() {
		ShadowPausedAsyncTask.overrideExecutor(background);
		app = new App();
		app.tab(R.id.match_button);
		match = app.page(App.MATCH);
	}

	private void rate(int category, int button) {
		match.findViewById(category).findViewById(button).performClick();
	}

	private void go() {
		app.tap(App.MATCH, R.id.go_button);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> results() {
		return app.rows(App.MATCH, R.id.match_score);
	}

	@Test
	public void goScoresEveryBreedInBandsAndSearchFiltersTheResults() {
		rate(R.id.match_size, R.id.button2);
		rate(R.id.match_behavior, R.id.button5);
		go();
		assertEquals("Match Results", App.text(match, R.id.match_header_text));
		assertEquals(Arrays.asList("[Perfect Matches]", "Beagle 100% match", "[Pretty Good Matches]",
				"Airedale Terrier 62% match", "Australian Shepherd 75% match", "Basenji 75% match", "[So-So Matches]",
				"Affenpinscher 50% match", "Afghan Hound 50% match", "Yorkshire Terrier 50% match",
				"[Probably Not For You]", "Akita 25% match"), results());

		EditText search = (EditText) match.findViewById(R.id.search_edit);
		search.requestFocus();
		search.setText("ter");
		assertEquals(Arrays.asList("[Pretty Good Matches]", "Airedale Terrier 62% match", "[So-So Matches]",
				"Yorkshire Terrier 50% match"), results());
		search.setText("zzz");
		assertEquals(View.VISIBLE, match.findViewById(R.id.empty).getVisibility());
		app.tap(App.MATCH, R.id.cancel_search_btn);
		assertEquals(12, results().size());
		assertEquals(View.GONE, match.findViewById(R.id.empty).getVisibility());

		app.activity.onBackPressed();
		assertEquals(View.VISIBLE, match.findViewById(R.id.match_layout).getVisibility());
		assertEquals("Match", App.text(match, R.id.match_header_text));
		app.activity.onBackPressed();
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void resultOpensItsBreedPageWhosePrevStopsAtTheFirstResult() {
		rate(R.id.match_size, R.id.button2);
		go();
		app.row(App.MATCH, 0).performClick();
		View page = app.shown();
		String first = App.text(page, R.id.breed_name_text);
		page.findViewById(R.id.prev_button).performClick();
		assertEquals(first, App.text(page, R.id.breed_name_text));
		app.activity.onBackPressed();
		assertEquals(App.MATCH, app.views.getDisplayedChild());
		assertEquals(View.VISIBLE, match.findViewById(R.id.results_layout).getVisibility());
	}

	@Test
	public void searchRebandsByTheBandEdges() {
		rate(R.id.match_size, R.id.button2);
		rate(R.id.match_behavior, R.id.button5);
		go();
		MatchListAdapter adapter = (MatchListAdapter) app.list(App.MATCH).getAdapter();
		int[] positions = { 0, 1, 2, 3, 4, 6 };
		int[] scores = { 100, 85, 84, 60, 50, 49 };
		for (int i = 0; i < positions.length; i++)
			adapter.getBreedAtPos(positions[i]).setCurrentScore(scores[i]);
		EditText search = (EditText) match.findViewById(R.id.search_edit);
		search.requestFocus();
		search.setText("e");
		assertEquals(Arrays.asList("[Perfect Matches]", "Beagle 100% match", "[Excellent Matches]",
				"Airedale Terrier 85% match", "[Pretty Good Matches]", "Australian Shepherd 84% match",
				"Basenji 60% match", "[So-So Matches]", "Affenpinscher 50% match", "[Probably Not For You]",
				"Yorkshire Terrier 49% match"), results());
	}

	@Test
	public void categoryScoresEachStepOfDistanceAndClearsOnSecondTap() {
		MatchCategory size = (MatchCategory) match.findViewById(R.id.match_size);
		MatrixCursor cursor = new MatrixCursor(new String[] { "Fetch_Size" });
		cursor.addRow(new Object[] { 3 });
		cursor.moveToFirst();
		assertEquals(0, size.getScore(cursor));
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		int[] scores = { 50, 75, 100, 75, 50 };
		for (int i = 0; i < 5; i++) {
			rate(R.id.match_size, buttons[i]);
			assertEquals(scores[i], size.getScore(cursor));
		}
		assertFalse(size.findViewById(R.id.button4).isSelected());
		rate(R.id.match_size, R.id.button5);
		assertFalse(size.isIncluded());
		assertEquals(0, size.getScore(cursor));
	}

	@Test
	public void goWithNothingRatedAsksForHelpAndHelpExplains() {
		app.tap(App.MATCH, R.id.go_button);
		assertEquals("Help me out here!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, background.runAll());
		assertEquals(View.VISIBLE, match.findViewById(R.id.match_layout).getVisibility());

		app.tap(App.MATCH, R.id.help_button);
		assertEquals("Help for Match", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
