/*
 * Gives alphabet sections over an array of names by copying them into a one-column in-memory
 * cursor, column 0, which the platform AlphabetIndexer searches; the names must already be in A-Z
 * order.
 */
package com.alvania.perfectdoglib.utils;

import android.database.MatrixCursor;
import android.widget.AlphabetIndexer;

/**
 * Alphabet sections over an array of names sorted A-Z.
 */
public class StringArrayAlphabetIndexer extends AlphabetIndexer
{
	public StringArrayAlphabetIndexer( String[] dataArray, String alphabet )
	{
		super( toCursor( dataArray ), 0, alphabet );
	}

	private static MatrixCursor toCursor( String[] dataArray )
	{
		MatrixCursor cursor = new MatrixCursor( new String[] { "name" }, dataArray.length );
		for( String name : dataArray )
		{
			cursor.addRow( new Object[] { name } );
		}
		return cursor;
	}
}
