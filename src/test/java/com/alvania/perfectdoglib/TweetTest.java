package com.alvania.perfectdoglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.alvania.perfectdoglib.twitter.PrepareRequestTokenActivity;
import com.alvania.perfectdoglib.utils.PrefHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import twitter.TwitterStandIn;

@RunWith(RobolectricTestRunner.class)
public class TweetTest {

	private static TwitterStandIn twitter;
	private final PausedExecutorService background = new PausedExecutorService();
	private App app;

	@BeforeClass
	public static void startTwitter() throws Exception {
		twitter = new TwitterStandIn(0);
		// twitter4j reads its settings once, at first use.
		System.getProperties().putAll(twitter.twitter4jSettings());
	}

	@AfterClass
	public static void stopTwitter() {
		twitter.stop();
	}

	@Before
	public void openInfo() {
		ShadowPausedAsyncTask.overrideExecutor(background);
		app = new App();
		app.tab(R.id.info_button);
	}

	private void runBackground() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the Twitter button and returns the sign-in activity that it starts. */
	private Intent tapTwitterForSignIn() {
		app.tap(App.INFO, R.id.info_twitter_btn);
		runBackground();
		Intent signIn = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(PrepareRequestTokenActivity.class.getName(), signIn.getComponent().getClassName());
		return signIn;
	}

	@Test
	public void signInThenTweetPostsTheEditedText() throws Exception {
		ActivityController<PrepareRequestTokenActivity> signIn =
				Robolectric.buildActivity(PrepareRequestTokenActivity.class, tapTwitterForSignIn()).setup();
		runBackground();
		Intent browser = shadowOf(signIn.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection authorize = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		assertEquals(302, authorize.getResponseCode());
		signIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(authorize.getHeaderField("Location"))));
		runBackground();
		assertTrue(signIn.get().isFinishing());
		SharedPreferences prefs = PrefHelper.getSharedPreferences(app.activity);
		String token = prefs.getString("oauth_token", null);
		assertNotNull(token);
		assertNotNull(prefs.getString("oauth_token_secret", null));

		app.tap(App.INFO, R.id.info_twitter_btn);
		runBackground();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		char[] tooLong = new char[200];
		Arrays.fill(tooLong, 'w');
		input.setText(new String(tooLong));
		assertEquals(140, input.getText().length());
		input.setText("Woof & \"wag\" #dogs");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && !"Tweet sent!".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Tweet sent!", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("Woof & \"wag\" #dogs"), twitter.statuses(token));
	}

	@Test
	public void refusedTokenStartsTheSignInAgain() {
		PrefHelper.savePref(app.activity, "oauth_token", "access-0");
		PrefHelper.savePref(app.activity, "oauth_token_secret", "access-0-secret");
		tapTwitterForSignIn();
	}
}
