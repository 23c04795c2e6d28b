/*
 * Shows ranked breed matches from an in-memory list in scored sections, with a pinned section
 * header. setBreeds replaces the list and its SectionIndexer together and refreshes the list.
 * getView fills a recycled row with the name and match percentage, locks breeds that are
 * unavailable in the free version, and adds section headers and dividers. The pinned header and
 * click handling follow the same steps as the cursor-based breed list. The fast-scroll labels are
 * percentage strings mapped from the section titles.
 */
package com.alvania.perfectdoglib.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.alvania.perfectdoglib.MainActivity;
import com.alvania.perfectdoglib.BrariLixApplication;
import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.models.Breed;
import com.alvania.perfectdoglib.utils.Utils;
import com.alvania.perfectdoglib.views.PinnedHeaderListview;
import com.alvania.perfectdoglib.views.PinnedHeaderListview.PinnedHeaderAdapter;

import java.util.ArrayList;

public class MatchListAdapter extends BaseAdapter implements SectionIndexer, OnScrollListener, PinnedHeaderAdapter, IBreedListAdapter {
		
	/**
	 * Null until setBreeds is called; getCount then reports 0.
	 */
	private ArrayList<Breed> breeds;
	/**
	 * Cast to MainActivity only when an unlocked row is tapped, so a different context fails at
	 * that point with ClassCastException.
	 */
	private Context context;
	private SectionIndexer indexer;
	
	public MatchListAdapter(Context context) {
		this.context = context;
	}
		
	/**
	 * The indexer's positions must match this list. Passing both in one call keeps them in step
	 * before notifyDataSetChanged triggers a rebind.
	 */
	public void setBreeds(ArrayList<Breed> breeds, SectionIndexer indexer) {
		this.breeds = breeds;
		this.indexer = indexer;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (breeds != null) {
			count = breeds.size();
		} 
		return count;
	}

	@Override
	public Object getItem(int position) {
		Breed b = null;
		if (breeds != null) {
			b = breeds.get(position);
		}
		return b;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Breed b = getBreedAtPos(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.match_cell, null);
			viewHolder = new ViewHolder();
			viewHolder.breedName = (TextView)convertView.findViewById(R.id.breed_name);
			viewHolder.matchScore = (TextView)convertView.findViewById(R.id.match_score);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.breed = b;
		viewHolder.pos = position;
		viewHolder.breedName.setText(viewHolder.breed.getBreedName());
		viewHolder.matchScore.setText(viewHolder.breed.getCurrentScore().toString() + "% match");
		int resId = BrariLixApplication.getInstance().getIconId(viewHolder.breed.getIconURL());
		// Same lock rule as the cursor list: unlocked in the full version or when the available
		// flag is 1.
		if (Utils.isFullVersion(context) || viewHolder.breed.getAvailable() == 1) {
			viewHolder.icon.setImageResource(resId);
			convertView.setOnClickListener(activeBreedClicked);
		} else {
			viewHolder.icon.setImageResource(R.drawable.lock);
			convertView.setOnClickListener(disabledBreedClicked);
		}
		bindSectionHeader(convertView, position);
		return convertView;
	}
	
	/**
	 * Header on a section's first row and no divider on its last row. The second check sets the
	 * divider's final visibility, and the titles come from the indexer in full.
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
        String[] sections;
		if (indexer == null) sections = new String[] {" "};
    	else {
    	    sections = new String[indexer.getSections().length];
    	    for(int x = 0; x < indexer.getSections().length; x++) {
    	    	String pct;
    	    	if (((String)indexer.getSections()[x]).equals("Perfect Matches")) {
    	    		pct = "100";
    	    	} else if (((String)indexer.getSections()[x]).equals("Excellent Matches")) {
    	    		pct = "99";
    	    	} else if (((String)indexer.getSections()[x]).equals("Pretty Good Matches")) {
    	    		pct = "84";
    	    	} else if (((String)indexer.getSections()[x]).equals("So-So Matches")) {
    	    		pct = "59";
    	    	} else {
    	    		pct = "50";
    	    	}
    	    	sections[x] = pct;
    	    }
    	}
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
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

	@Override
	public Breed getBreedAtPos(int pos) {
		Breed b = null;
		// There is no null check on breeds; that case throws.
		if (pos >= 0 && breeds.size() > pos) {
			b = breeds.get(pos);
		}
		return b;
	}
	
	/**
	 * Cached row views plus the breed and position bound to the row, which the click listeners
	 * read from its tag.
	 */
	private final class ViewHolder {
        public Breed breed;
        public int pos;
        public TextView breedName;
        public TextView matchScore;
        public ImageView icon;
    }
	
	private OnClickListener activeBreedClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
                ((MainActivity)context).showBreedView(((ViewHolder)v.getTag()).breed, 
                		((ViewHolder)v.getTag()).pos, MatchListAdapter.this);
        }
	};
	
	/**
	 * OK tries to open the store listing; if no activity handles it, a toast reports the failure.
	 * Cancel only dismisses.
	 */
	private OnClickListener disabledBreedClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		
	        		Uri uri = Uri.parse("market://details?id=com.alvania.perfectdogpro");
	        		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        		try {
	        			context.startActivity(goToMarket);
	        		} catch (ActivityNotFoundException e) {
	        			Toast.makeText(context, "Couldn't launch the market", Toast.LENGTH_LONG).show();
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
