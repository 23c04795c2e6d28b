/*
 * Checks that each button on the Info page starts the expected intent: a share chooser, a Facebook
 * feed dialog, the Facebook page in the app or the browser, a feedback email chooser, and store
 * links. It also checks that a store link nothing can open shows a toast.
 */
package com.alvania.perfectdoglib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	private final App app = new App();

	/**
	 * Clicks a button on the Info page and returns the intent it started, or null if none.
	 */
	private Intent tap(int id) {
		app.tap(App.INFO, id);
		return shadowOf(app.activity).getNextStartedActivity();
	}

	@Test
	public void eachInfoButtonStartsItsIntent() {
		app.tab(R.id.info_button);
		String link = app.activity.getString(R.string.pd_link);

		Intent share = tap(R.id.info_email_btn);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text ends with the app's link resource.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

		Intent feed = tap(R.id.info_facebook_btn);
		assertEquals(Intent.ACTION_VIEW, feed.getAction());
		assertTrue(feed.getDataString().startsWith(
				"https://www.facebook.com/dialog/feed?app_id=YOUR_FACEBOOK_APP_ID&link=" + link + "&"));

		assertEquals("https://www.facebook.com/YOUR_FACEBOOK_APP_ID", tap(R.id.visit_facebook_button).getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(app.activity.getPackageManager()).installPackage(facebook);
		assertEquals("fb://page/YOUR_FACEBOOK_APP_ID", tap(R.id.visit_facebook_button).getDataString());

		Intent feedback = tap(R.id.email_us_button).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "feedback@mail.example" }, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));

		assertEquals("market://details?id=com.BrariLix", tap(R.id.rate_us_button).getDataString());
		assertEquals("market://details?id=com.alvania.namethatdogfree", tap(R.id.ntd_free_button).getDataString());
		assertEquals("market://details?id=com.alvania.namethatdogpro", tap(R.id.ntd_pro_button).getDataString());
		assertEquals("market://details?id=com.alvania.perfectdogpro", tap(R.id.upgrade_button).getDataString());

		// With activity checks on, Robolectric throws ActivityNotFoundException for intents that
		// no activity resolves, so the app's fallback toast appears.
		shadowOf(app.activity.getApplication()).checkActivities(true);
		app.tap(App.INFO, R.id.rate_us_button);
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
	}
}
