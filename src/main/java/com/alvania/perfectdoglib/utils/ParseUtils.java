/*
 * Two static Context hooks, for initialization and push registration; both bodies are empty.
 */
package com.alvania.perfectdoglib.utils;

import android.content.Context;

public class ParseUtils
{
	public static void initialize( Context context )
	{
	}

	public static void registerForPush( Context context ) 
	{
	}
}
