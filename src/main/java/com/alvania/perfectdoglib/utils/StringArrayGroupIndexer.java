/*
 * Maps list positions to section headers and back for a fast-scroll list whose data array holds
 * one group label per row. The sections are the group labels themselves. A position's section is
 * the first label that collates equal at primary strength, while a section's position is the first
 * row exactly equal to that label.
 */
package com.alvania.perfectdoglib.utils;

import android.util.Log;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import java.text.Collator;

public class StringArrayGroupIndexer implements SectionIndexer
{

	protected String mDataArray[];
	protected String mGroupsArray[];
	private int mGroupsLength;
	private SparseIntArray mAlphaMap;
	private Collator mCollator;

	public StringArrayGroupIndexer( String[] dataArray, String[] groupsArray )
	{
		mDataArray = dataArray;
		mGroupsLength = groupsArray.length;
		mGroupsArray = groupsArray;
		mAlphaMap = new SparseIntArray( mGroupsLength );
		mCollator = Collator.getInstance();
		// PRIMARY strength ignores case and accents, so a row labelled "a" matches the group "Á"
		// in getSectionForPosition.
		mCollator.setStrength( Collator.PRIMARY );
	}

	@Override
	public Object[] getSections()
	{
		return mGroupsArray;
	}

	protected int compare( String word1, String word2 )
	{
		return mCollator.compare( word1, word2 );
	}

	@Override
	public int getPositionForSection( int groupIndex )
	{
		int nOffset = 0;
		if( groupIndex < mGroupsLength )
		{
			String groupToMatch = mGroupsArray[groupIndex];
			String group = "";
			for( nOffset = 0; nOffset < mDataArray.length; nOffset++ )
			{
				group = mDataArray[nOffset];
				if( group.equals( groupToMatch ) )
				{
					return nOffset;
				}
			}
			// A label with no exactly equal row scrolls to the top.
			return 0;
		}
		else if( groupIndex >= mGroupsLength )
		{
			// An out-of-range index resolves to mGroupsLength - 1, e.g. 26 groups and index 30
			// give 25.
			nOffset = mGroupsLength - 1;
		}
		return nOffset;
	}

	@Override
	public int getSectionForPosition( int position )
	{
		int result = 0;
		String curName = mDataArray[position];
		
		if (position == 289)
			Log.d( "", "" );
		
		for( int i = 0; i < mGroupsLength; i++ )
		{
			String targetGroup = mGroupsArray[i];
			if( 0 == compare( curName, targetGroup ) )
			{
				result = i;
				break;
			}
		}
		// A row matching no group yields section 0.
		return result;
	}

}
