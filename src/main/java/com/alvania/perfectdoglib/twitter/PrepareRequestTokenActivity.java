/*
 * Runs the OAuth sign-in in two network steps, each on a background thread in an AsyncTask.
 * onCreate asks for a request token tied to the callback URL and opens its authorisation page in a
 * browser; if that fails, the activity finishes at once. The callback arrives through onNewIntent,
 * which trades the verifier for an access token and stores its token and secret in shared
 * preferences under oauth_token and oauth_token_secret. The activity then finishes whether or not
 * that trade succeeded. The twitter and requestToken fields carry the state from the first step to
 * the second.
 */
package com.alvania.perfectdoglib.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.alvania.perfectdoglib.utils.PrefHelper;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter: gets a request token, sends the user to the authorisation page, and on the
 * callback trades the verifier for the access token that TwitterManager reads.
 */
public class PrepareRequestTokenActivity extends Activity
{
	private static final String TAG = "PrepareRequestToken";

	private Twitter twitter;
	private RequestToken requestToken;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer( TwitterManager.CONSUMER_KEY, TwitterManager.CONSUMER_SECRET );

		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground( Void... params )
			{
				try
				{
					// This runs off the main thread because it is a network call. The token is
					// kept in the field because onNewIntent needs it.
					requestToken = twitter.getOAuthRequestToken( TwitterManager.OAUTH_CALLBACK_URL );
					return requestToken.getAuthorizationURL();
				}
				catch (TwitterException e)
				{
					Log.e( TAG, "Request token failed", e );
					return null;
				}
			}

			@Override
			protected void onPostExecute( String authorizationUrl )
			{
				if (authorizationUrl == null)
					finish();
				else
					startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( authorizationUrl ) ) );
			}
		}.execute();
	}

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		Uri uri = intent.getData();
		// Only an intent whose URI starts with the callback URL carries the verifier; any other
		// intent is ignored.
		if (uri == null || !uri.toString().startsWith( TwitterManager.OAUTH_CALLBACK_URL ))
			return;
		final String verifier = uri.getQueryParameter( "oauth_verifier" );

		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground( Void... params )
			{
				try
				{
					AccessToken accessToken = twitter.getOAuthAccessToken( requestToken, verifier );
					PrefHelper.getSharedPreferences( PrepareRequestTokenActivity.this ).edit()
							.putString( "oauth_token", accessToken.getToken() )
							.putString( "oauth_token_secret", accessToken.getTokenSecret() )
							.commit();
				}
				catch (TwitterException e)
				{
					Log.e( TAG, "Access token failed", e );
				}
				return null;
			}

			@Override
			protected void onPostExecute( Void result )
			{
				// This runs on the main thread after the background step, so the activity closes
				// even when the access token could not be fetched.
				finish();
			}
		}.execute();
	}
}
