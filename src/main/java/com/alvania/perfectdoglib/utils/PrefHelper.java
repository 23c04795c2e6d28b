package com.alvania.perfectdoglib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods use the single private preferences file named by PREF_KEY. Writes use commit(),
 * which blocks until the data is stored and returns false if the write failed.
 */
public class PrefHelper
{
	private static final String PREF_KEY = "com.alvania.perfectdoglib.SharedPreferences";
	
	private PrefHelper()
	{
	}

	/**
	 * Method to persist the input string values into the shared preferences. It
	 * uses the input key argument to persist the data.
	 * 
	 * @param context
	 *            Context object
	 * @param key
	 *            value to use as key
	 * @param value
	 *            value to persist
	 * @return boolean - result of data persistence.
	 */
	public static boolean savePref(Context context, String key, String value) 
	{
		SharedPreferences.Editor edit = context.getSharedPreferences( PREF_KEY, Context.MODE_PRIVATE ).edit();
		edit.putString( key, value );

		return edit.commit();
	}

	/**
	 * Method to persist the input integer values into the shared preferences.
	 * It uses the input key argument to persist the data.
	 * 
	 * @param context
	 *            Context object
	 * @param key
	 *            value to use as key
	 * @param value
	 *            int value to persist
	 * @return boolean - result of data persistence.
	 */
	public static boolean savePref(Context context, String key, int value) 
	{
		SharedPreferences.Editor edit = context.getSharedPreferences( PREF_KEY, Context.MODE_PRIVATE ).edit();
		edit.putInt( key, value );

		return edit.commit();
	}

	/**
	 * Method to persist the input boolean values into the shared preferences.
	 * It uses the input key argument to persist the data.
	 * 
	 * @param context
	 *            Context object
	 * @param key
	 *            value to use as key
	 * @param value
	 *            boolean value to persist
	 * @return boolean - result of data persistence.
	 */
	public static boolean savePref(Context context, String key, boolean value) 
	{
		SharedPreferences.Editor edit = context.getSharedPreferences( PREF_KEY, Context.MODE_PRIVATE ).edit();
		edit.putBoolean( key, value );

		return edit.commit();
	}

	/**
	 * Method to remove element from shared preferences by input key.
	 * 
	 * @param context
	 *            Context object
	 * @param key
	 *            value to use as key
	 * @return boolean - result of data persistence.
	 */
	public static boolean removePref(Context context, String key) 
	{
		SharedPreferences.Editor edit = context.getSharedPreferences( PREF_KEY, Context.MODE_PRIVATE ).edit();
		edit.remove( key );

		return edit.commit();
	}

	/**
	 * Joins items with the delimiter, e.g. ["a","b"] with "," stores "a,b", and an empty list
	 * stores "". An item that contains the delimiter is read back as several items.
	 */
	public static boolean saveStringListPref(Context context, String key, List<String> list, String delimiter) 
	{
		SharedPreferences.Editor edit = context.getSharedPreferences( PREF_KEY, Context.MODE_PRIVATE ).edit();

		StringBuilder listStr = new StringBuilder();
		boolean first = true;
		for (String s : list)
		{
			if (!first)
				listStr.append( delimiter );
			first = false;
			listStr.append( s );
		}
		edit.putString( key, listStr.toString() );

		return edit.commit();
	}

	/**
	 * The delimiter is a regular expression for split(), so "|" or "." must be escaped. A missing
	 * or blank value gives an empty list, and split() drops trailing empty items.
	 */
	public static List<String> getStringListPref(Context context, String key, String delimiter) 
	{
		// trim() also strips whitespace from the first and last items.
		String val = getSharedPreferences( context ).getString( key, "" ).trim();
		
		List<String> list = new ArrayList<String>();
		if (val.length() > 0)
		{
			String[] values = val.split( delimiter );
			for( int idx=0; idx < values.length; idx++ )
			{
				list.add( values[idx] );
			}
		}
		
		return list;
	}

	/**
	 * A null element throws NullPointerException from toString().
	 */
	public static boolean saveIntegerListPref(Context context, String key, List<Integer> list, String delimiter) 
	{
		SharedPreferences.Editor edit = context.getSharedPreferences( PREF_KEY, Context.MODE_PRIVATE ).edit();

		StringBuilder listStr = new StringBuilder();
		boolean first = true;
		for (Integer s : list)
		{
			if (!first)
				listStr.append( delimiter );
			first = false;
			listStr.append( s.toString() );
		}
		edit.putString( key, listStr.toString() );

		return edit.commit();
	}

	public static List<Integer> getIntegerListPref(Context context, String key, String delimiter) 
	{
		String val = getSharedPreferences( context ).getString( key, "" ).trim();
		
		List<Integer> list = new ArrayList<Integer>();
		if (val.length() > 0)
		{
			String[] values = val.split( delimiter );
			for( int idx=0; idx < values.length; idx++ )
			{
				// Any piece that is not a valid int throws NumberFormatException, so a string list
				// saved under the same key cannot be read here.
				list.add( Integer.parseInt( values[idx] ) );
			}
		}
		
		return list;
	}

	/**
	 * Returns the same file the save and list methods use.
	 */
	public static SharedPreferences getSharedPreferences( Context context )
	{
		return context.getSharedPreferences( PREF_KEY, Context.MODE_PRIVATE );
	}
}
