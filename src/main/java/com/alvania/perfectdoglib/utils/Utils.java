/*
 * Static helpers: one reads the is_full string resource to tell the full build from the free one,
 * and one picks a Facebook page link suited to the device.
 */
package com.alvania.perfectdoglib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alvania.perfectdoglib.R;

public class Utils
{
	public static boolean isFullVersion( Context context )
	{
		return "true".equals( context.getString( R.string.is_full ) );
	}

	/**
	 * Opens the page in the Facebook app where it is installed, else in the browser.
	 */
	public static Intent getOpenFacebookIntent( Context context )
	{
		String pageId = context.getString( R.string.facebook_app_id );
		try
		{
			// getPackageInfo throws NameNotFoundException when the Facebook app is absent, which
			// sends control to the browser link. The returned info itself is not used.
			context.getPackageManager().getPackageInfo( "com.facebook.katana", 0 );
			return new Intent( Intent.ACTION_VIEW, Uri.parse( "fb://page/" + pageId ) );
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return new Intent( Intent.ACTION_VIEW, Uri.parse( "https://www.facebook.com/" + pageId ) );
		}
	}
}
