/*
 * Shows breeds from a database cursor as a list split into sections, with a header that stays
 * pinned at the top while scrolling. The caller supplies a cursor together with a SectionIndexer
 * through changeCursor or swapCursor. getView moves the shared cursor to the row, builds a Breed
 * from it, fills a recycled row, and adds a section header or divider through bindSectionHeader.
 * onScroll passes the first visible row to a PinnedHeaderListview, which calls back
 * getPinnedHeaderState and configurePinnedHeader. Tapping a row opens the breed if it is unlocked
 * and offers an upgrade if it is not.
 */
package com.alvania.perfectdoglib.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.alvania.perfectdoglib.MainActivity;
import com.alvania.perfectdoglib.BrariLixApplication;
import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.models.Breed;
import com.alvania.perfectdoglib.utils.StringArrayGroupIndexer;
import com.alvania.perfectdoglib.utils.Utils;
import com.alvania.perfectdoglib.views.PinnedHeaderListview;
import com.alvania.perfectdoglib.views.PinnedHeaderListview.PinnedHeaderAdapter;

public class BreedsListAdapter extends SimpleCursorAdapter implements SectionIndexer, OnScrollListener, PinnedHeaderAdapter, IBreedListAdapter {
		
	/**
	 * Set by casting the constructor's context, so building this adapter with anything other than
	 * a MainActivity throws ClassCastException.
	 */
	private MainActivity activity;
	private final LayoutInflater layoutInflater;
	/**
	 * Stays null until a non-null cursor arrives with it; while it is null there are no section
	 * headers, the section and position lookups return -1, and getSections returns a single blank
	 * entry.
	 */
	private SectionIndexer indexer;
	/**
	 * Inflated directly in getView, which overrides the parent's binding, so the from/to column
	 * mapping given to the constructor does not fill these rows.
	 */
	private final int layout;
	
	public BreedsListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		activity = (MainActivity)context;
		this.layout = layout;
		layoutInflater = LayoutInflater.from(context); 
	}
	
	/**
	 * A null cursor leaves the previous indexer in place. The parent changeCursor closes the old
	 * cursor, while swapCursor below leaves it open and its return value is dropped.
	 */
	public void changeCursor(Cursor c, SectionIndexer indexer) {
		if (c != null) this.indexer = indexer;
		super.changeCursor(c);
	}
	
	public void swapCursor(Cursor c, SectionIndexer indexer) {
		if (c != null) this.indexer = indexer;
		super.swapCursor(c);
	}
	
	@Override
	public Breed getBreedAtPos(int pos) {
		Cursor c = getCursor();
		Breed b = null;
		if (c != null) {
			if (c.moveToPosition(pos)) b = Breed.buildFromCursor(c);
		}
		return b;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cursor c = getCursor();
		ViewHolder viewHolder;
		if (c != null) {
			if (c.moveToPosition(position)) {
				if (convertView == null) {
					convertView = layoutInflater.inflate(layout, null);
					viewHolder = new ViewHolder();
					viewHolder.breedName = (TextView)convertView.findViewById(R.id.breed_name);
					viewHolder.altBreedName = (TextView)convertView.findViewById(R.id.alt_breed_name);
					viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
				// The breed and position go into the holder so the single shared click listener
				// can tell which row was tapped.
				viewHolder.breed = Breed.buildFromCursor(c);
				viewHolder.pos = position;
				viewHolder.breedName.setText(viewHolder.breed.getBreedName());
				viewHolder.altBreedName.setText(viewHolder.breed.getAltName());
				int resId = BrariLixApplication.getInstance()
						.getIconId(viewHolder.breed.getIconURL());
				// A row is unlocked in the full version or when the breed's available flag is
				// exactly 1; otherwise it shows the lock icon and the upgrade dialog, and resId
				// goes unused.
				if (Utils.isFullVersion(activity) || viewHolder.breed.getAvailable() == 1) {
					viewHolder.icon.setImageResource(resId);
					convertView.setOnClickListener(activeBreedClicked);
				} else {
					viewHolder.icon.setImageResource(R.drawable.lock);
					convertView.setOnClickListener(disabledBreedClicked);
				}
				bindSectionHeader(convertView, position);
			}
		}
		return convertView;
	}
	
	/**
	 * Example: sections A at position 0 and B at position 5. Row 0 shows header A, and row 4 (5 -
	 * 1) hides its divider. The second check decides the divider's final state, so a first row
	 * keeps its divider unless it is also the last row. Headers show the indexer's full titles,
	 * not the shortened getSections values.
	 */
	private void bindSectionHeader(View itemView, int position) {
		TextView headerView = (TextView)itemView.findViewById(R.id.header_text);
		View dividerView = itemView.findViewById(R.id.list_divider);
		int section = getSectionForPosition(position);
        if(getPositionForSection(section) == position) {
            String title = (String)indexer.getSections()[section];
            headerView.setText(title);
            headerView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        } else { 
           headerView.setVisibility(View.GONE);
           dividerView.setVisibility(View.VISIBLE);
        }
        
        // Hide the divider on the last row of a section
        int nextSectionPosition = getPositionForSection(section + 1);
        if(nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            dividerView.setVisibility(View.GONE);
       }else{     	    	       
            dividerView.setVisibility(View.VISIBLE);
       }
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListview) {
            ((PinnedHeaderListview)view).configureHeaderView(firstVisibleItem);
       }
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0 = gone, 1 = visible, 2 = pushed up
		if(indexer == null || getCount() == 0 || position < 0)
            return 0;
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if(nextSectionPosition != -1 && 
        		position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
	}

	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {
		final TextView header = (TextView)v;
        int section = getSectionForPosition(position);
        String title = (String)indexer.getSections()[section];
        header.setText(title);
        header.setBackgroundResource(R.drawable.blue_gradient);
        header.setTextColor(Color.WHITE);
	}

	@Override
	public Object[] getSections() {
		Object[] sections = null;
		if (indexer == null) sections = new String[] {" "};
		else {
			if (indexer instanceof StringArrayGroupIndexer) {
				// Keep only the first letter of each section title
				sections = new String[indexer.getSections().length];
				for(int x = 0; x < indexer.getSections().length; x++)
			    {
			    	String alph = Character.toString(((String)indexer.getSections()[x]).charAt(0));
			    	sections[x] = alph;
			    }
			} else {
				sections = indexer.getSections();
			}
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// The -1 result without an indexer is what bindSectionHeader and getPinnedHeaderState test
		// for.
		int pos = -1;
		if (indexer != null) pos = indexer.getPositionForSection(section);
		return pos;
	}

	@Override
	public int getSectionForPosition(int position) {
		int sec = -1;
		if (indexer != null) sec = indexer.getSectionForPosition(position);
		return sec;
	}
	
	/**
	 * Cached child views of one row, plus the breed and position most recently bound to it.
	 */
	private final class ViewHolder {
        public Breed breed;
        public int pos;
        public TextView breedName;
        public TextView altBreedName;
        public ImageView icon;
    }
	
	/**
	 * One instance serves every unlocked row; it reads the tapped row's holder from its tag and
	 * passes this adapter to the activity as an IBreedListAdapter.
	 */
	private OnClickListener activeBreedClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
                activity.showBreedView(((ViewHolder)v.getTag()).breed, 
                		((ViewHolder)v.getTag()).pos, BreedsListAdapter.this);
        }
	};
	
	/**
	 * OK opens the store listing through a market: URI and shows a toast if no app can handle that
	 * intent; Cancel only closes the dialog.
	 */
	private OnClickListener disabledBreedClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		
	        		Uri uri = Uri.parse("market://details?id=com.alvania.perfectdogpro");
	        		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        		try {
	        			activity.startActivity(goToMarket);
	        		} catch (ActivityNotFoundException e) {
	        			Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
	        		}
	        	}
	        });
			builder.setNegativeButton("Cancel", null);
			builder.setTitle("Upgrade to Pro!");
			builder.setMessage("This breed is not available in the free version.  Would you like to upgrade to Perfect Dog Pro?");
			builder.show();
        }
	};
}
