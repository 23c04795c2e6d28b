/*
 * A scrolling info screen that inflates its layout and ties each image button to an action:
 * sharing by email or through the Facebook feed dialog in a browser, opening the Facebook intent
 * built by Utils, emailing feedback, and opening store listings through market URIs. The stored
 * context launches every intent, reads every string and shows every toast. Tweeting takes two
 * steps: a click runs TwitterManager.TwitterAuthTask with this view as its listener, and
 * twitterAuthenticated then either opens the tweet dialog or starts PrepareRequestTokenActivity.
 */
package com.alvania.perfectdoglib.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.twitter.PrepareRequestTokenActivity;
import com.alvania.perfectdoglib.twitter.TwitterManager;
import com.alvania.perfectdoglib.utils.PrefHelper;
import com.alvania.perfectdoglib.utils.Utils;

import twitter4j.Twitter;

public class InfoView extends ScrollView implements IBreedsView, TwitterManager.ITwitterAuthListener {

	private ImageView emailButton;
	private ImageView facebookButton;
	private ImageView twitterButton;
	private ImageView visitFacebookButton;
	private ImageView rateUsButton;
	private ImageView emailUsButton;
	private ImageView ntdFreeButton;
	private ImageView ntdProButton;
	private ImageView upgradeButton;
	/**
	 * Kept from the constructor and used by every listener to start activities, read string
	 * resources, fetch shared preferences and show toasts.
	 */
	private Context context;

	/**
	 * The link string resource appears both in the email share text and as the link parameter of
	 * the Facebook feed URL.
	 */
	private static final int LINK_RES_ID = R.string.pd_link;

	/**
	 * The rate, free, pro and upgrade listeners each append a package name to this prefix to build
	 * their store URI.
	 */
	private static final String MARKET_LINK = "market://details?id=";

	/**
	 * Inserted into the email share text, which reads "...from the " + this + " Store.".
	 */
	private static final String APP_STORE_STRING = "Google Play";

	/**
	 * The layout must be inflated into this view before the findViewById calls, because they
	 * search its children; otherwise they return null and setOnClickListener throws.
	 */
	public InfoView(Context context) {
		super(context);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.info, this); 

		twitterButton = (ImageView) findViewById(R.id.info_twitter_btn);
		twitterButton.setOnClickListener(twitterClicked);

		facebookButton = (ImageView) findViewById(R.id.info_facebook_btn);
		facebookButton.setOnClickListener(facebookClicked);

		emailButton = (ImageView) findViewById(R.id.info_email_btn);
		emailButton.setOnClickListener(emailClicked);

		visitFacebookButton = (ImageView) findViewById(R.id.visit_facebook_button);
		visitFacebookButton.setOnClickListener(visitFacebookClicked);

		emailUsButton = (ImageView) findViewById(R.id.email_us_button);
		emailUsButton.setOnClickListener(emailUsClicked);

		ntdProButton = (ImageView) findViewById(R.id.ntd_pro_button);
		ntdProButton.setOnClickListener(ntdProClicked);

		ntdFreeButton = (ImageView) findViewById(R.id.ntd_free_button);
		ntdFreeButton.setOnClickListener(ntdFreeClicked);

		rateUsButton = (ImageView) findViewById(R.id.rate_us_button);
		rateUsButton.setOnClickListener(rateUsClicked);

		// The upgrade button is looked up and wired only in the non-full version, so upgradeButton
		// stays null in the full version and any new code using it must check for that.
		if (!Utils.isFullVersion(context)) {
			upgradeButton = (ImageView) findViewById(R.id.upgrade_button);
			upgradeButton.setOnClickListener(upgradeClicked);
		}

	}

	private View.OnClickListener twitterClicked = new View.OnClickListener() {
		public void onClick(View v) {
			// Preferences and this view go to the task, and the result arrives in
			// twitterAuthenticated; the 1 is passed back as callbackCode, which that method does
			// not read.
			new TwitterManager.TwitterAuthTask(PrefHelper.getSharedPreferences(context), InfoView.this, 1).execute();
		}
	};

	private View.OnClickListener facebookClicked = new View.OnClickListener() {
		public void onClick(View v) {

			// Opens the Facebook feed dialog in the browser
			String url = "https://www.facebook.com/dialog/feed?app_id=" + context.getString(R.string.facebook_app_id) + "&link=" + context.getString(LINK_RES_ID) + "&picture=http://i.imgur.com/tSWbOMX.png&name=Perfect%20Dog&caption=Ultimate%20Breed%20Guide%20To%20Dogs&description=The%20best%20dog%20app%20in%20the%20play%20store!&redirect_uri=http://www.redirect.example//";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i); 

		}
	};

	private View.OnClickListener emailClicked = new View.OnClickListener() {
		public void onClick(View v) {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android Perfect Dog App");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I just installed the Android app, Perfect Dog. Download it now from the " + APP_STORE_STRING + " Store. " + context.getString(LINK_RES_ID));

			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.setType("plain/text");
			// The chooser lets the user pick a mail app each time, and the body ends with the
			// shared link string.
			context.startActivity(Intent.createChooser(emailIntent, "Send Email"));

		}
	};

	private View.OnClickListener visitFacebookClicked = new View.OnClickListener() {
		public void onClick(View v) {
			context.startActivity(Utils.getOpenFacebookIntent(context));
		}

	};

	private View.OnClickListener emailUsClicked = new View.OnClickListener() {
		public void onClick(View v) {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android Perfect Dog Feedback");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Type in your message to the Dog Tag team here:");

			// EXTRA_EMAIL expects a String array, so the single recipient is wrapped in one.
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.setType("plain/text");
			context.startActivity(Intent.createChooser(emailIntent, "Send Feedback"));

		}


	};

	private View.OnClickListener rateUsClicked = new View.OnClickListener() {
		public void onClick(View v) {
			// Using this app's own package name makes the listing opened the one for the running
			// app, whatever build it is.
			Uri uri = Uri.parse(MARKET_LINK + context.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Couldn't launch the market", Toast.LENGTH_LONG).show();
			}

		}
	};

	private View.OnClickListener ntdFreeClicked = new View.OnClickListener() {
		public void onClick(View v) {
			// The fixed package id is appended to the market prefix, and the failure handling
			// matches the rate listener.
			Uri uri = Uri.parse(MARKET_LINK + "com.alvania.namethatdogfree");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Couldn't launch the market", Toast.LENGTH_LONG).show();
			}

		}
	};

	private View.OnClickListener ntdProClicked = new View.OnClickListener() {
		public void onClick(View v) {
			Uri uri = Uri.parse(MARKET_LINK + "com.alvania.namethatdogpro");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Couldn't launch the market", Toast.LENGTH_LONG).show();
			}

		}
	};

	private View.OnClickListener upgradeClicked = new View.OnClickListener() {
		public void onClick(View v) {
			// Reachable only in the non-full version, since the constructor sets this listener
			// only there.
			Uri uri = Uri.parse(MARKET_LINK + "com.alvania.perfectdogpro");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Couldn't launch the market", Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Opens a dialog whose text box is prefilled with a default message; OK posts whatever text
	 * the box holds.
	 */
	public void sendTweet() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Tweet about Perfect Dog!");
		alert.setMessage("Enter tweet below, and remember you are limited to 140 characters!");

		final EditText input = new EditText(context);
		input.setHeight(200);
		input.setText("I love Perfect Dog.");
		// The LengthFilter stops input at 140 characters, so the tweet passed on is never longer
		// than that.
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)}); 
		alert.setView(input);


		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int whichButton) { 
				String tweet = input.getEditableText().toString();

				// Any exception thrown by TwitterManager.sendTweet becomes a toast, so the dialog
				// closes without crashing.
				try { 
					TwitterManager.sendTweet(PrefHelper.getSharedPreferences(context), tweet);

				} catch (Exception e) {
					Toast.makeText(context, "Error tweeting!", Toast.LENGTH_LONG).show();
				}
			} 
		}); 

		alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int whichButton) { 
				// Cancel closes the dialog without sending anything.
				dialog.cancel(); 
			} 
		}); 

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * A non-null Twitter opens the tweet dialog; sendTweet reads the preferences again and does
	 * not use this object. A null value starts PrepareRequestTokenActivity so the user can
	 * authorize first.
	 */
	public void twitterAuthenticated(Twitter twitter, int callbackCode) {
		if (twitter != null) {
			sendTweet();
		} else {
			Intent i = new Intent(context.getApplicationContext(),
					PrepareRequestTokenActivity.class);
			context.startActivity(i);
		}
	}

}
