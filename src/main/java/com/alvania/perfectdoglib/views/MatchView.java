/*
 * Shows nine match categories, scores every row of the Dogs table against the categories the user
 * has included on a background task, and lists the breeds grouped into score bands under pinned
 * section headers. The go button checks that at least one category is included and then starts
 * MatchQueryTask. Its onPostExecute keeps the full result and its indexer in originalBreeds and
 * originalIndexer, creates the list and adapter on the first run, and swaps the criteria scroll
 * view for the results layout. The search box filters that kept result by breed name and rebuilds
 * the bands, while cancel restores it, and handleBack returns from results to criteria.
 */
package com.alvania.perfectdoglib.views;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvania.perfectdoglib.BrariLixApplication;
import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.adapters.MatchListAdapter;
import com.alvania.perfectdoglib.models.Breed;
import com.alvania.perfectdoglib.utils.StringArrayGroupIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MatchView extends LinearLayout implements IBreedsView {
	
	/**
	 * The nine categories are visited in the same order by reset, the go check and the scoring
	 * loop, so a category added here must be added to all three.
	 */
	private MatchCategory shedding;
	private MatchCategory protection;
	private MatchCategory kids;
	private MatchCategory disposition;
	private MatchCategory size;
	private MatchCategory space;
	private MatchCategory exercise;
	private MatchCategory training;
	private MatchCategory climate;
	
	private PinnedHeaderListview listview;
	private MatchListAdapter adapter;
	
	private Context context;
	private ScrollView matchLayout;
	private RelativeLayout searchingLayout;
	private LinearLayout resultsLayout;
	private TextView headerText;
	private TextView empty;
	private View listCover;
	private LinearLayout searchBox;
	private EditText searchEdit;
	private Button cancelSearchButton;
		
	/**
	 * Full scored result of the last query with its band indexer; both stay null until the first
	 * query finishes, which is why the cancel handler checks for null before restoring.
	 */
	private ArrayList<Breed> originalBreeds;
    private StringArrayGroupIndexer originalIndexer;
	
	public MatchView(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.match, this);
		
		searchingLayout = (RelativeLayout) findViewById(R.id.searching_layout);
		resultsLayout = (LinearLayout) findViewById(R.id.results_layout);
		headerText = (TextView) findViewById(R.id.match_header_text);
		matchLayout = (ScrollView) findViewById(R.id.match_layout);
		shedding = (MatchCategory) findViewById(R.id.match_shedding);
		protection = (MatchCategory) findViewById(R.id.match_protection);
		kids = (MatchCategory) findViewById(R.id.match_behavior);
		disposition = (MatchCategory) findViewById(R.id.match_disposition);
		size = (MatchCategory) findViewById(R.id.match_size);
		space = (MatchCategory) findViewById(R.id.match_space);
		exercise = (MatchCategory) findViewById(R.id.match_exercise);
		training = (MatchCategory) findViewById(R.id.match_training);
		climate = (MatchCategory) findViewById(R.id.match_climate);
				
		searchBox = (LinearLayout) findViewById(R.id.search_box);
		// The inner listeners capture the constructor's context parameter; the field of the same
		// name holds the same object.
		findViewById(R.id.help_button).setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setPositiveButton("OK", null)
						.setTitle("Help for Match")
						.setMessage(
								"The Match screen helps you find the perfect dog breed for your lifestyle.  Begin your search by selecting one of the Match categories such as “Living Space.”   For example, if you live in a small house you'll probably want to click on the circle somewhere between \"City Apartment\" and \"Ranch\" for this category.   Continue down through the categories until you have selected all of those that are important for your search.  When you are ready to search, tap the \"GO\" button.   If you’ve mistakenly selected a circle, simply select it again to turn it off. (If a category doesn't interest you, don't include it in your search.)\n\nTIP:  Search results are listed alphabetically with highest percentage match first (ie 100%, 75%, 50%)."
							);
				builder.show();
			}
		});			

		// goClicked is already set here because field initializers run before the rest of the
		// constructor body.
		findViewById(R.id.go_button).setOnClickListener(goClicked);
		
		empty = (TextView) findViewById(R.id.empty);
		listCover = findViewById(R.id.list_cover);
		// The cover sits over the list while the search field has focus and no text, so tapping it
		// behaves like the cancel button.
		listCover.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// cancelSearchButton is read when the click happens, after the constructor has
				// assigned it below.
				cancelSearchButton.performClick();
			}
		});
		cancelSearchButton = (Button) findViewById(R.id.cancel_search_btn);		
		cancelSearchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which restores the full list and shows
				// the cover again; the cover is hidden after that call, so these two steps must
				// stay in this order.
				searchEdit.setText("");
				cancelSearchButton.setVisibility(View.GONE);				
				searchEdit.setCursorVisible(false);
				listCover.setVisibility(View.GONE);				
				if(originalBreeds != null) adapter.setBreeds(originalBreeds, originalIndexer);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				// Moving focus to the box container takes it off the edit text, so the next tap on
				// the field is a new focus gain that shows the cover and cancel button again.
				searchBox.requestFocus();
			}
		});

		searchEdit = (EditText) findViewById(R.id.search_edit);
		// Only gaining focus is handled here; losing focus changes nothing, and the cancel handler
		// undoes these changes.
		searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					searchEdit.setCursorVisible(true);
					cancelSearchButton.setVisibility(View.VISIBLE);
					listCover.setVisibility(View.VISIBLE);			
				}
			}
		});
		// A field that already has focus gets no new focus event when tapped again, so the click
		// repeats the same setup.
		searchEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchEdit.setCursorVisible(true);
				cancelSearchButton.setVisibility(View.VISIBLE);
				listCover.setVisibility(View.VISIBLE);			
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			// Empty text brings back the full list with the cover shown. Any other text keeps the
			// breeds whose lowercased name contains the lowercased text, so "POO" matches
			// "Poodle", and they keep the sorted order of originalBreeds.
			public void afterTextChanged(Editable s) {
				if(adapter != null) {
					if (searchEdit.getText().length() == 0) {
						listCover.setVisibility(View.VISIBLE);				
						empty.setVisibility(View.GONE);
						adapter.setBreeds(originalBreeds, originalIndexer);
					} else {
						listCover.setVisibility(View.GONE);				
			    		ArrayList<Breed> searchMatches = new ArrayList<Breed>();
			    		for(Breed b: originalBreeds) {
			    			if(b.getBreedName().toLowerCase().contains(searchEdit.getText().toString().toLowerCase())) 
			    				searchMatches.add(b);
			    		}      		
			    		// searchMatchGroups holds one band label per match in list order, and the
			    		// unique list holds each label once in first-seen order. Because the
			    		// matches stay sorted by band, the headers come out from best to worst.
			    		// These thresholds must match the ones in doInBackground and
			    		// getMatchGroupIdx.
			    		ArrayList<String> searchMatchGroups = new ArrayList<String>();
			    		ArrayList<String> uniqueSearchMatchGroups = new ArrayList<String>();
			    		for(Breed b: searchMatches) {
			    			if (b.getCurrentScore() == 100) {
			    				searchMatchGroups.add("Perfect Matches");
			    				if (!uniqueSearchMatchGroups.contains("Perfect Matches")) uniqueSearchMatchGroups.add("Perfect Matches");
			    			} else if (b.getCurrentScore() >= 85) {
			    				searchMatchGroups.add("Excellent Matches");
			    				if (!uniqueSearchMatchGroups.contains("Excellent Matches")) uniqueSearchMatchGroups.add("Excellent Matches");
			    			} else if (b.getCurrentScore() >= 60) {
			    				searchMatchGroups.add("Pretty Good Matches");
			    				if (!uniqueSearchMatchGroups.contains("Pretty Good Matches")) uniqueSearchMatchGroups.add("Pretty Good Matches");
			    			} else if (b.getCurrentScore() >= 50) {
			    				searchMatchGroups.add("So-So Matches");
			    				if (!uniqueSearchMatchGroups.contains("So-So Matches")) uniqueSearchMatchGroups.add("So-So Matches");
			    			} else {
			    				searchMatchGroups.add("Probably Not For You");
			    				if (!uniqueSearchMatchGroups.contains("Probably Not For You")) uniqueSearchMatchGroups.add("Probably Not For You");
			    			}
			    		}
			    		// The empty message shows only when no breed name matches.
			    		empty.setVisibility(searchMatches.size() > 0 ? View.GONE : View.VISIBLE);
						adapter.setBreeds(searchMatches, new StringArrayGroupIndexer(
								searchMatchGroups.toArray(new String[searchMatchGroups.size()]), 
								uniqueSearchMatchGroups.toArray(new String[uniqueSearchMatchGroups.size()])));
					}
				}
			}
		});
		// The keyboard's search action only hides the keyboard and the cover and leaves the
		// filtered list in place; returning true consumes that action, and any other action is
		// passed on.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					listCover.setVisibility(View.GONE);				
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
	}
			
	/**
	 * Clears each category's selection; any results already shown stay as they are.
	 */
	public void reset() {
		shedding.reset();
		protection.reset();
		kids.reset();
		disposition.reset();
		size.reset();
		space.reset();
		exercise.reset();
		training.reset();
		climate.reset();
	}
	
	OnClickListener goClicked = new OnClickListener() {
		public void onClick(View v) {
			// With nothing included, a dialog is shown and no query runs, so every row the task
			// reads has at least one category to average over.
			if(!(shedding.isIncluded() || protection.isIncluded() || kids.isIncluded() || disposition.isIncluded() 
					|| size.isIncluded()|| space.isIncluded() || exercise.isIncluded() || training.isIncluded() || climate.isIncluded())) {
				new AlertDialog.Builder(context).setPositiveButton("OK", null)
						.setTitle("Help me out here!")
						.setMessage(
								"You'll need to select at least one criteria to match."
							)
							.show();
			} else {
		        new MatchQueryTask().execute();
			}
		}
	};
	
	/**
	 * Returns true when the back press was used to go from results back to the criteria, and false
	 * when the criteria are already showing so the caller can handle it.
	 */
	public boolean handleBack() {
		boolean handled = false;
		if(matchLayout.getVisibility() != View.VISIBLE) {
			matchLayout.setVisibility(View.VISIBLE);
			resultsLayout.setVisibility(View.GONE);
			headerText.setText("Match");
			handled = true;
		}
		return handled;		
	}
	
	/**
	 * matchGroups and uniqueMatchGroups are filled in doInBackground and read in onPostExecute,
	 * which AsyncTask runs after the background work returns.
	 */
	private class MatchQueryTask extends AsyncTask<Void, Void, ArrayList<Breed>> {
		ArrayList<String> matchGroups;
		ArrayList<String> uniqueMatchGroups;

	    @Override
	    protected void onPreExecute() {
	    	searchingLayout.setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected ArrayList<Breed> doInBackground(Void... params) {
			ArrayList<Breed> breeds = new ArrayList<Breed>();
			SQLiteDatabase db = BrariLixApplication.getInstance().getDatabase()
					.getReadableDatabase();
			// Each row's score is the integer average of the included categories' scores for that
			// row. For example, scores of 100, 75 and 60 sum to 235, and 235 divided by 3
			// truncates to 78, which falls in the Pretty Good band (60 to 84).
			Cursor cursor = db.rawQuery("SELECT * FROM Dogs",
					null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int breedScore = 0;		
					int totalEvaluated = 0;
					if(shedding.isIncluded()) {
						breedScore += shedding.getScore(cursor);
						totalEvaluated++;
					}
					if(protection.isIncluded()) {
						breedScore += protection.getScore(cursor);
						totalEvaluated++;
					}
					if(kids.isIncluded()) {
						breedScore += kids.getScore(cursor);
						totalEvaluated++;
					}
					if(disposition.isIncluded()) {
						breedScore += disposition.getScore(cursor);
						totalEvaluated++;
					}
					if(size.isIncluded()) {
						breedScore += size.getScore(cursor);
						totalEvaluated++;
					}
					if(space.isIncluded()) {
						breedScore += space.getScore(cursor);
						totalEvaluated++;
					}
					if(exercise.isIncluded()) {
						breedScore += exercise.getScore(cursor);
						totalEvaluated++;
					}
					if(training.isIncluded()) {
						breedScore += training.getScore(cursor);
						totalEvaluated++;
					}
					if(climate.isIncluded()) {
						breedScore += climate.getScore(cursor);
						totalEvaluated++;
					}
					// Always true after the go check, but it keeps a row with no evaluated
					// category out of the list and avoids a division by zero.
					if(totalEvaluated > 0)
					{
						breedScore = breedScore / totalEvaluated;
						Breed breed = Breed.buildFromCursor(cursor);
						breed.setCurrentScore(breedScore);
						breeds.add(breed);						
					}						
					cursor.moveToNext();
				}
				cursor.close();
			}
			// The sort must run before the labels are built, because the indexer expects the
			// labels in list order with each band kept together.
			Collections.sort(breeds, new BreedScoreComparator());

    		matchGroups = new ArrayList<String>();
    		uniqueMatchGroups = new ArrayList<String>();
    		// Same bands as getMatchGroupIdx: exactly 100, 85 to 99, 60 to 84, 50 to 59, and below
    		// 50.
    		for(Breed b: breeds) {
    			if (b.getCurrentScore() == 100) {
    				matchGroups.add("Perfect Matches");
    				if (!uniqueMatchGroups.contains("Perfect Matches")) uniqueMatchGroups.add("Perfect Matches");
    			} else if (b.getCurrentScore() >= 85) {
    				matchGroups.add("Excellent Matches");
    				if (!uniqueMatchGroups.contains("Excellent Matches")) uniqueMatchGroups.add("Excellent Matches");
    			} else if (b.getCurrentScore() >= 60) {
    				matchGroups.add("Pretty Good Matches");
    				if (!uniqueMatchGroups.contains("Pretty Good Matches")) uniqueMatchGroups.add("Pretty Good Matches");
    			} else if (b.getCurrentScore() >= 50) {
    				matchGroups.add("So-So Matches");
    				if (!uniqueMatchGroups.contains("So-So Matches")) uniqueMatchGroups.add("So-So Matches");
    			} else {
    				matchGroups.add("Probably Not For You");
    				if (!uniqueMatchGroups.contains("Probably Not For You")) uniqueMatchGroups.add("Probably Not For You");
    			}
    		}
			return(breeds);
	    }

	    @Override
	    protected void onPostExecute(ArrayList<Breed> results) {
        	// The unfiltered result is kept so the search box can filter it and cancel can restore
        	// it.
        	originalBreeds = results;
        	searchingLayout.setVisibility(View.GONE);
        	// The list, pinned header and adapter are built only once; later queries reuse the
        	// adapter, which also gets scroll events to update the pinned header.
        	if(listview == null) {
        		listview = (PinnedHeaderListview) findViewById(R.id.listview);
        		listview.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.list_section_header, listview, false));
        		adapter = new MatchListAdapter(context);
        		listview.setAdapter(adapter);
        		listview.setDividerHeight(0);
        		listview.setOnScrollListener(adapter);
        	}

        	// Built from one label per row and the ordered unique labels; the same indexer is
        	// restored whenever the search is cleared.
        	originalIndexer = new StringArrayGroupIndexer(
					matchGroups.toArray(new String[matchGroups.size()]), 
					uniqueMatchGroups.toArray(new String[uniqueMatchGroups.size()]));
            adapter.setBreeds(results, originalIndexer);
            
        	// handleBack undoes this switch and the header text change.
        	matchLayout.setVisibility(View.GONE);
        	resultsLayout.setVisibility(View.VISIBLE);
    		headerText.setText("Match Results");
		}
	    
	    /**
	     * Band index 0 to 4 from best to worst, using the same thresholds as the label loops, so
	     * comparing indexes tells whether two breeds share a band.
	     */
	    private int getMatchGroupIdx(Breed b) {
	    	return b.getCurrentScore() == 100 ? 0 : 
	    			b.getCurrentScore() >= 85 ? 1 : 
	    			b.getCurrentScore() >= 60 ? 2 :
	    			b.getCurrentScore() >= 50 ? 3 : 4;  
	    }
	    
        public class BreedScoreComparator implements Comparator<Breed> {
            public int compare(Breed b1, Breed b2) {
				// Breeds in the same band are sorted by name, A to Z; breeds in different bands
				// are sorted by score, highest first. For example, Akita at 85 and Beagle at 90
				// share band 1, so Akita comes first, while a breed at 100 comes before both.
				return getMatchGroupIdx(b1) == getMatchGroupIdx(b2) ? b1.getBreedName().compareTo(b2.getBreedName()) : b2.getCurrentScore().compareTo(b1.getCurrentScore());
            }
        }
	}
}
