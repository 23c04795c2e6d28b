/*
 * Checks the library helpers outside the UI. It covers PrefHelper's stores and list encodings, the
 * breed database's lookup and log dump, and the two section indexers with worked positions.
 */
package com.alvania.perfectdoglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvania.perfectdoglib.database.BrariLixDatabase;
import com.alvania.perfectdoglib.utils.PrefHelper;
import com.alvania.perfectdoglib.utils.StringArrayAlphabetIndexer;
import com.alvania.perfectdoglib.utils.StringArrayGroupIndexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void prefHelperRoundTripsEachKindAndRemoves() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(PrefHelper.savePref(context, "s", "text"));
		PrefHelper.savePref(context, "i", 42);
		PrefHelper.savePref(context, "b", true);
		// The string list is written with a plain | separator but read back with the escaped \\|
		// form. A value with a space inside survives the round trip.
		PrefHelper.saveStringListPref(context, "sl", Arrays.asList("a", "b c"), "|");
		PrefHelper.saveIntegerListPref(context, "il", Arrays.asList(3, 7), ":");
		assertEquals("text", PrefHelper.getSharedPreferences(context).getString("s", null));
		assertEquals(42, PrefHelper.getSharedPreferences(context).getInt("i", 0));
		assertTrue(PrefHelper.getSharedPreferences(context).getBoolean("b", false));
		assertEquals(Arrays.asList("a", "b c"), PrefHelper.getStringListPref(context, "sl", "\\|"));
		assertEquals(Arrays.asList(3, 7), PrefHelper.getIntegerListPref(context, "il", ":"));
		// A missing key reads as an empty list.
		assertEquals(new ArrayList<Integer>(), PrefHelper.getIntegerListPref(context, "none", ":"));
		assertTrue(PrefHelper.removePref(context, "s"));
		assertFalse(PrefHelper.getSharedPreferences(context).contains("s"));
	}

	@Test
	public void databaseReturnsABreedByIdAndDumpsEveryName() {
		BrariLixDatabase database = BrariLixApplication.getInstance().getDatabase();
		assertEquals("Airedale Terrier", database.getBreedById(4).getBreedName());
		assertEquals(1, database.getBreedById(4).getAvailable());
		database.dumpBreeds();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("****"))
			logged.add(item.msg);
		// The dump logs one line per breed, and the bundled table holds eight.
		assertEquals(8, logged.size());
		assertTrue(logged.containsAll(Arrays.asList("Beagle", "Akita", "Yorkshire Terrier")));
	}

	@Test
	public void alphabetIndexerFindsEachLetterOrTheNextOne() {
		StringArrayAlphabetIndexer indexer = new StringArrayAlphabetIndexer(
				new String[] { "Affenpinscher", "Akita", "Basenji", "Yorkshire Terrier" }, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		assertEquals("B", indexer.getSections()[1]);
		assertEquals(0, indexer.getPositionForSection(0));
		assertEquals(2, indexer.getPositionForSection(1));
		// No name starts with C, so section 2 points at the next name after it, Yorkshire Terrier
		// at 3. Z, section 25, has no name at or after it and gives 4, the row count.
		assertEquals(3, indexer.getPositionForSection(2));
		assertEquals(4, indexer.getPositionForSection(25));
		assertEquals(0, indexer.getSectionForPosition(1));
		// Akita at 1 starts with A, section 0, and Yorkshire Terrier at 3 starts with Y, section
		// 24.
		assertEquals(24, indexer.getSectionForPosition(3));
	}

	@Test
	public void groupIndexerFindsEachGroupsFirstRow() {
		StringArrayGroupIndexer indexer = new StringArrayGroupIndexer(
				new String[] { "Herding", "Hound", "Hound", "Toy" }, new String[] { "Herding", "Hound", "Toy" });
		// Hound's first row is 1 and Toy's is 3. Row 2 is still Hound, section 1, and row 3 is
		// Toy, section 2.
		assertEquals(1, indexer.getPositionForSection(1));
		assertEquals(3, indexer.getPositionForSection(2));
		assertEquals(1, indexer.getSectionForPosition(2));
		assertEquals(2, indexer.getSectionForPosition(3));
	}
}
