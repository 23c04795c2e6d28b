package com.alvania.perfectdoglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alvania.perfectdoglib.views.KibbleView;
import com.alvania.perfectdoglib.views.MatchView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsFunFactCardWithNoTabSelectedAndTabsSwitchViews() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewAnimator views = (ViewAnimator) activity.findViewById(R.id.views);

		assertTrue(views.getCurrentView() instanceof KibbleView);
		String name = ((TextView) views.getCurrentView().findViewById(R.id.breed_name)).getText().toString();
		assertTrue(name, Arrays.asList("Affenpinscher", "Afghan Hound", "Airedale Terrier", "Akita",
				"Australian Shepherd", "Basenji", "Beagle", "Yorkshire Terrier").contains(name));
		for (int id : new int[] { R.id.breeds_button, R.id.match_button, R.id.identify_button, R.id.info_button })
			assertFalse(activity.findViewById(id).isSelected());

		activity.findViewById(R.id.match_button).performClick();
		assertTrue(views.getCurrentView() instanceof MatchView);
		assertTrue(activity.findViewById(R.id.match_button).isSelected());
		activity.findViewById(R.id.breeds_button).performClick();
		assertEquals(0, views.getDisplayedChild());
	}
}
