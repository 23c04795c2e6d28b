/*
 * Lists the dog breeds in the Dogs table in a pinned-header list, sorted A to Z, by group, or
 * limited to favourites, chosen by three filter buttons, with a search box that filters by name.
 * Every filter tap and every search edit runs a query and hands the cursor to changeOrSwapCursor,
 * which builds a new BreedsListAdapter and a section indexer from the cursor's rows. When a search
 * starts, the cursor already shown is saved in cursorBeforeSearch, and clearing or cancelling the
 * search puts it back. Favourite ids come from the FAV_DOGS preference that BreedView writes.
 */
package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvania.perfectdoglib.BrariLixApplication;
import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.adapters.BreedsListAdapter;
import com.alvania.perfectdoglib.utils.PrefHelper;
import com.alvania.perfectdoglib.utils.StringArrayAlphabetIndexer;
import com.alvania.perfectdoglib.utils.StringArrayGroupIndexer;

import java.util.ArrayList;
import java.util.List;

public class BreedsView extends LinearLayout implements IBreedsView {
	
	/**
	 * Made visible by changeOrSwapCursor when the cursor is null or has no rows.
	 */
	private TextView empty;
	private PinnedHeaderListview listview;
	
	private Button cancelSearchButton;
	private LinearLayout searchBox;
	private EditText searchEdit;
	private LinearLayout breedGroups;
	private TextView aToZButton;
	private TextView groupButton;
	private TextView favsButton;
	private BreedsListAdapter adapter;
	private StringArrayAlphabetIndexer azAlphabetIndexer;
	private StringArrayGroupIndexer groupIndexer;
	/**
	 * Holds the cursor shown before the first character of a search was typed; it is restored and
	 * set back to null when the search is cleared or cancelled.
	 */
	private Cursor cursorBeforeSearch;
	/**
	 * Covers the list while the search box has focus but no text; tapping it cancels the search.
	 */
	private View listCover;
	
	private final Context context;
	
	public BreedsView(Context context) {
		super(context);
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.breeds, this);
		setOrientation(LinearLayout.VERTICAL);
		
		empty = (TextView) findViewById(R.id.empty);
		searchBox = (LinearLayout) findViewById(R.id.search_box);
		breedGroups = (LinearLayout) findViewById(R.id.breed_groups);
		
		aToZButton = (TextView) findViewById(R.id.atoz_button);
		// The selected button decides which query and indexer are used; filterButtonClicked keeps
		// exactly one selected.
		aToZButton.setSelected(true);
		aToZButton.setOnClickListener(filterButtonClicked);
		groupButton = (TextView) findViewById(R.id.group_button);
		groupButton.setOnClickListener(filterButtonClicked);
		favsButton = (TextView) findViewById(R.id.favs_button);
		favsButton.setOnClickListener(filterButtonClicked);
		
		listCover = findViewById(R.id.list_cover);
		listCover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelSearchButton.performClick();
			}
		});
		
		cancelSearchButton = (Button) findViewById(R.id.cancel_search_btn);
		cancelSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text runs afterTextChanged at once, which may already restore the
				// saved cursor and make the cover visible; the steps below then hide the cover
				// again and skip the restore if the cursor is already null.
				searchEdit.setText("");
				cancelSearchButton.setVisibility(View.GONE);
				searchEdit.setCursorVisible(false);
				breedGroups.setVisibility(View.VISIBLE);
				listCover.setVisibility(View.GONE);
				if (cursorBeforeSearch != null) {
					changeOrSwapCursor(cursorBeforeSearch, false);
					cursorBeforeSearch = null;
					adapter.notifyDataSetChanged();
				}
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			    // Moving focus to the box takes it off searchEdit; the focus listener acts only on
			    // gaining focus, so this does not re-enter search mode.
			    searchBox.requestFocus();
			}
		});
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus enters search mode; losing focus does not leave it, only the
				// cancel button does.
				if (hasFocus) {
					searchEdit.setCursorVisible(true);
					cancelSearchButton.setVisibility(View.VISIBLE);
					breedGroups.setVisibility(View.GONE);
					listCover.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Saves the cursor only on the edit that takes the box from empty to non-empty:
				// typing "b" into an empty box gives a length of 0 and after 1. Later keystrokes
				// therefore never overwrite it with a search result.
				if (adapter != null && s.length() == 0 && after > 0) {
					cursorBeforeSearch = adapter.getCursor();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// null checking important, because this can be called before the adapter has been initialized
				if (adapter != null) {
					
					// Deleting all the text brings back the cover and the saved cursor.
					if (searchEdit.getText().length() == 0) {
						listCover.setVisibility(View.VISIBLE);
						if (cursorBeforeSearch != null) {
							changeOrSwapCursor(cursorBeforeSearch, false);
							cursorBeforeSearch = null;
						}
					} else {
						listCover.setVisibility(View.GONE);
						Cursor c = null;
						if (aToZButton.isSelected()) {
							// The ORDER BY rides inside the selection string, which is placed
							// after WHERE, because the orderBy argument is null. %text% matches
							// the typed text anywhere in the name.
							c = BrariLixApplication.getInstance().getDatabase().getReadableDatabase().query("Dogs", null, "BreedName LIKE ? ORDER BY BreedName",
									new String[] { "%" + searchEdit.getText() + "%" }, null, null, null, null);
						} else if (groupButton.isSelected()) {
							c = BrariLixApplication.getInstance().getDatabase().getReadableDatabase().query("Dogs", null, "BreedName LIKE ? ORDER BY BreedGroup, BreedName",
									new String[] { "%" + searchEdit.getText() + "%" }, null, null, null, null);
						} else if (favsButton.isSelected()) {
							List<Integer> favs = PrefHelper.getIntegerListPref(BreedsView.this.context, "FAV_DOGS", ":");
							// With no favourites c stays null, and changeOrSwapCursor then shows
							// the empty label. For favourites 3 and 7 the selection becomes "(_id
							// = 3 OR _id = 7) AND BreedName LIKE ? ORDER BY BreedName"; the
							// parentheses keep the OR from binding with the AND.
							if (favs.size() > 0) {
								String selection = "(_id = ";
								boolean first = true;
								for (Integer fav : favs) {
									if (!first)
										selection += " OR _id = ";
									else
										first = false;
									selection += fav.toString();
								}
								selection += ")" + " AND ";
								c = BrariLixApplication.getInstance().getDatabase().getReadableDatabase().query("Dogs", null, selection + "BreedName LIKE ? ORDER BY BreedName",
										new String[] { "%" + searchEdit.getText() + "%" }, null, null, null, null);
							}
						}
						// swap is true only while the adapter still holds the saved pre-search
						// cursor, so that cursor is swapped out rather than changed, since it is
						// needed again when the search ends.
						BreedsView.this.changeOrSwapCursor(c, adapter.getCursor() == cursorBeforeSearch);
					}
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key hides the keyboard and the cover but keeps the text and results;
				// returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					listCover.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
	}
	
	public BreedsListAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * With a null cursor the existing adapter is reused, so it must already exist. Otherwise a new
	 * adapter and indexer are built from the rows of c, using the A to Z, group or favourites
	 * layout that matches the selected button.
	 */
	public void changeOrSwapCursor(Cursor c, boolean swap) {
		if (c != null) {
			// The list is looked up and its pinned header inflated once, on the first non-null
			// cursor.
			if (listview == null) {
				listview = (PinnedHeaderListview) findViewById(R.id.listview);
				listview.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.list_section_header, listview, false));
			}
			listview.setDividerHeight(0);
			// The new adapter starts on the old cursor, so that change below closes it.
			listview.setAdapter(new BreedsListAdapter(context, R.layout.breeds_cell, adapter == null ? null : adapter.getCursor(), 
					new String[] { "BreedName" }, new int[] { R.id.breed_name }, 0));
			adapter = (BreedsListAdapter) listview.getAdapter();
			listview.setOnScrollListener(adapter);
			if (aToZButton.isSelected()) {
				ArrayList<String> names = new ArrayList<String>();
				// Reads every BreedName in cursor order, then rewinds with moveToFirst so the
				// adapter starts at the first row.
				if (c.getCount() > 0 && c.moveToFirst()) {
					names.add(c.getString(c.getColumnIndex("BreedName")));
					while (c.moveToNext()) {
						names.add( c.getString(c.getColumnIndex("BreedName")));
					}
					c.moveToFirst();
				}
				azAlphabetIndexer = new StringArrayAlphabetIndexer(names.toArray(new String[names.size()]), "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
				if (swap)
					adapter.swapCursor(c, azAlphabetIndexer);
				else
					adapter.changeCursor(c, azAlphabetIndexer);
				
			} else if (groupButton.isSelected()) {
				ArrayList<String> groups = new ArrayList<String>();
				// groups gets one entry per row, and uniques gets each group once in first-seen
				// order; because the query sorts by BreedGroup, rows Herding, Herding, Toy give
				// uniques Herding, Toy.
				ArrayList<String> uniques = new ArrayList<String>();
				if (c.getCount() > 0 && c.moveToFirst()) {
					String g = c.getString(c.getColumnIndex("BreedGroup"));
					groups.add(g);
					uniques.add(g);
					while (c.moveToNext()) {
						g = c.getString(c.getColumnIndex("BreedGroup"));
						groups.add(g);
						if (!uniques.contains(g)) {
							uniques.add(g);
						}
					}
					c.moveToFirst();
				}
				groupIndexer = new StringArrayGroupIndexer(groups.toArray(new String[groups.size()]), uniques.toArray(new String[uniques.size()]));
				if (swap)
					adapter.swapCursor(c, groupIndexer);
				else
					adapter.changeCursor(c, groupIndexer);
			} else if (favsButton.isSelected()) {
				ArrayList<String> names = new ArrayList<String>();
				if (c.getCount() > 0 && c.moveToFirst()) {
					names.add(c.getString(c.getColumnIndex("BreedName")));
					while (c.moveToNext()) {
						names.add( c.getString(c.getColumnIndex("BreedName")));
					}
					c.moveToFirst();
				}
				// Favourites are indexed alphabetically like the A to Z list, but this indexer is
				// not kept in a field.
				if (swap)
					adapter.swapCursor(c, new StringArrayAlphabetIndexer(names.toArray(new String[names.size()]), "ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
				else
					adapter.changeCursor(c, new StringArrayAlphabetIndexer(names.toArray(new String[names.size()]), "ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
			}
		} else {
			if (swap)
				adapter.swapCursor(c);
			else
				adapter.changeCursor(c);
		}
		adapter.notifyDataSetChanged();
		
		// A null cursor and an empty one both show the empty label.
		if (c == null || c.getCount() == 0)
			empty.setVisibility(View.VISIBLE);
		else
			empty.setVisibility(View.GONE);
	}
	
	View.OnClickListener filterButtonClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tapping the button that is already selected does nothing, so the query is not run
			// again.
			if (!v.isSelected()) {
				aToZButton.setSelected(v == aToZButton);
				groupButton.setSelected(v == groupButton);
				favsButton.setSelected(v == favsButton);
				
				if (groupButton.isSelected()) {
					Cursor c = BrariLixApplication.getInstance().getDatabase().getReadableDatabase().rawQuery("SELECT * FROM Dogs ORDER BY BreedGroup, BreedName", null);
					if (c != null) {
						BreedsView.this.changeOrSwapCursor(c, false);
					}
				} else if (aToZButton.isSelected()) {
					Cursor c = BrariLixApplication.getInstance().getDatabase().getReadableDatabase().rawQuery("SELECT * FROM Dogs ORDER BY BreedName", null);
					if (c != null) {
						BreedsView.this.changeOrSwapCursor(c, false);
					}
				} else if (favsButton.isSelected()) {
					List<Integer> favs = PrefHelper.getIntegerListPref(BreedsView.this.context, "FAV_DOGS", ":");
					String query = null;
					Cursor c = null;
					// With no favourites c stays null and the empty label is shown. For favourites
					// 3 and 7 the query is "SELECT * FROM Dogs WHERE _id = 3 OR _id = 7 ORDER BY
					// BreedName".
					if (favs.size() > 0) {
						query = "SELECT * FROM Dogs WHERE _id = ";
						boolean first = true;
						for (Integer fav : favs) {
							if (!first)
								query += " OR _id = ";
							else
								first = false;
							query += fav.toString();
						}
						query += " ORDER BY BreedName";
						c = BrariLixApplication.getInstance().getDatabase().getReadableDatabase().rawQuery(query, null);
					}
					BreedsView.this.changeOrSwapCursor(c, false);
				}
			}
		}
	};

}
