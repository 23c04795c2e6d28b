/*
 * Builds Twitter4J clients from an OAuth access token saved in SharedPreferences under oauth_token
 * and oauth_token_secret, paired with the consumer credentials declared here. TwitterAuthTask
 * builds a client off the UI thread, checks it with one account call, and hands the live client or
 * null to an ITwitterAuthListener with the caller's code. sendTweet builds its own client on a new
 * thread, posts the status, and then shows a toast on the calling thread. Missing token keys fall
 * back to empty strings.
 */
package com.alvania.perfectdoglib.twitter;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.alvania.perfectdoglib.BrariLixApplication;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterManager
{
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static final String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	public static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token";
	public static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-twitter";
	public static final String OAUTH_CALLBACK_HOST = "callback";
	public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
	
	public interface ITwitterAuthListener
	{
		/**
		 * Called on the UI thread once the check ends; twitter is null when the token could not be
		 * verified, and code echoes the value given to the task.
		 */
		public void twitterAuthenticated( Twitter twitter, int code );
	}
	
	public static class TwitterAuthTask extends AsyncTask<Void, Void, Twitter>
	{
		SharedPreferences prefs;
		ITwitterAuthListener callback;
		int callbackCode;
		
		public TwitterAuthTask( SharedPreferences prefs, ITwitterAuthListener callback, int callbackCode )
		{
			this.prefs = prefs;
			this.callback = callback;
			this.callbackCode = callbackCode;
		}

		@Override
		protected Twitter doInBackground(Void... params)
		{
			try
			{
			    String token = prefs.getString( "oauth_token", "" );
			    String secret = prefs.getString( "oauth_token_secret", "" ); 
			    
			    AccessToken a = new AccessToken(token, secret);
			    
			      // Initialize Twitter4J
		        Twitter twitter4j = new TwitterFactory().getInstance();
			    twitter4j.setOAuthConsumer( TwitterManager.CONSUMER_KEY, TwitterManager.CONSUMER_SECRET );
			    twitter4j.setOAuthAccessToken( a );
			    
				try
				{
					// Verifies that the stored token is still valid
					twitter4j.getAccountSettings();
					return twitter4j;
				}
				catch (TwitterException e)
				{
					
				}
			}
			catch (Exception ex) {}
			// Reached on any failure, including a rejected token, so listeners must handle a null
			// client.
			return null;
		}

		
		@Override
		protected void onPostExecute( Twitter twitter )
		{
			callback.twitterAuthenticated( twitter, callbackCode );
		}
		
	}
	
	public static void sendTweet( final SharedPreferences prefs, final String msg ) throws Exception
	{
		// Created on the calling thread, so the toast runs there; the caller needs a Looper,
		// because Handler's no-argument constructor throws without one.
		final Handler mTwitterHandler = new Handler();

		final Runnable mUpdateTwitterNotification =  new Runnable() 
		{
			public void run() 
			{
				Toast.makeText( BrariLixApplication.getInstance(), "Tweet sent!", Toast.LENGTH_LONG ).show();
			}
		};
		Thread t = new Thread() 
		{
			public void run() 
			{
				try
				{
					String token = prefs.getString( "oauth_token", "" );
				    String secret = prefs.getString( "oauth_token_secret", "" ); 
				    
				    AccessToken a = new AccessToken(token, secret);
				    
				    // Initialize Twitter4J
			        Twitter twitter4j = new TwitterFactory().getInstance();
				    twitter4j.setOAuthConsumer( TwitterManager.CONSUMER_KEY, TwitterManager.CONSUMER_SECRET );
				    twitter4j.setOAuthAccessToken( a );
				    twitter4j.updateStatus( msg );

				    // Posted only after updateStatus returns, so a failed tweet shows no toast and
				    // only prints its stack trace.
				    mTwitterHandler.post( mUpdateTwitterNotification );
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
		      }
		};
		t.start();
	}
}
