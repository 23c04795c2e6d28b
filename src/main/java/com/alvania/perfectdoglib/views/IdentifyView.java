/*
 * Lets the user pick dog traits from a grid of toggle buttons and lists the breeds in the "Dogs"
 * table whose trait columns match every picked trait. Each trait button only flips its own
 * selected state. queryForMatch later reads all of them to build one SQL filter joined by AND, and
 * the GO button sends the resulting cursor to changeOrSwapCursor, which builds a fresh adapter
 * plus a group index for the pinned section headers. A search box narrows the shown results by
 * breed name: the cursor shown before typing starts is kept in cursorBeforeSearch and put back
 * when the text is cleared or the search is cancelled. The view switches between the trait
 * selection scroll area and the results list, and handleBack returns from the results to the
 * selection.
 */
package com.alvania.perfectdoglib.views;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvania.perfectdoglib.BrariLixApplication;
import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.adapters.BreedsListAdapter;
import com.alvania.perfectdoglib.utils.StringArrayGroupIndexer;

import java.util.ArrayList;

public class IdentifyView extends LinearLayout implements IBreedsView {

    /**
     * Rebuilt on every non-null cursor change from the BreedGroup value of each row, and handed to
     * the adapter together with that cursor.
     */
    private StringArrayGroupIndexer groupIndexer;
    /**
     * Replaced by a new instance on each changeOrSwapCursor call and null until the first call, so
     * the text watcher does nothing until results have been shown once.
     */
    private BreedsListAdapter adapter;
    /**
     * Overlay on the list, shown while the search field has focus and holds no text; tapping it
     * cancels the search.
     */
    private View listCover;
    private TextView empty;

    /**
     * Cursor the list showed when the search text went from empty to non-empty, or null when
     * nothing is saved. Restoring it also sets this back to null, so a saved cursor is put back at
     * most once.
     */
    private Cursor cursorBeforeSearch;
    /**
     * Looked up lazily on the first non-null cursor, which is also when its pinned header view is
     * attached.
     */
    private PinnedHeaderListview listview;
    private EditText searchEdit;
    private Button cancelSearchButton;
    
    private Button bodyLarge;
    private Button bodySkinny;
    private Button bodyMedium;
    private Button bodyPowerful;
    private Button bodySmall;
    private Button bodyStubby;
    private Button bodySpeed;

    private Button headPointy;
    private Button headSquashed;
    private Button headLong;
    private Button headBig;
    private Button headSquare;

    private Button earsFloppy;
    private Button earsPointy;

    private Button coatFluffy;
    private Button coatSmooth;
    private Button coatLong;
    private Button coatSpotted;
    private Button coatCurly;
    private Button coatWhite;
    private Button coatWirey;
    private Button coatBlack;

    private Button tailCurly;
    private Button tailShort;
    
    /**
     * Kept for the dialogs, the input method service and the adapters, which all need the
     * constructing context.
     */
    private Context context;
    private LinearLayout searchBox;
    private TextView headerText;
    private ScrollView identifyLayout;
    private LinearLayout resultsLayout;

    /**
     * Inflates the identify layout into this view, then wires all 24 trait buttons to the shared
     * toggle listener and sets up the help, GO, search and cancel controls.
     */
    public IdentifyView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Every findViewById below depends on this inflation having added the layout's children to
        // this view.
        LayoutInflater.from(context).inflate(R.layout.identify, this);
        
        bodyLarge = (Button) findViewById(R.id.body_large_button);
        bodyLarge.setOnClickListener(matchClicked);
        bodySkinny = (Button) findViewById(R.id.body_skinny_button);
        bodySkinny.setOnClickListener(matchClicked);
        bodyMedium = (Button) findViewById(R.id.body_medium_button);
        bodyMedium.setOnClickListener(matchClicked);
        bodyPowerful = (Button) findViewById(R.id.body_powerful_button);
        bodyPowerful.setOnClickListener(matchClicked);
        bodySmall = (Button) findViewById(R.id.body_small_button);
        bodySmall.setOnClickListener(matchClicked);
        bodyStubby = (Button) findViewById(R.id.body_stubby_legs_button);
        bodyStubby.setOnClickListener(matchClicked);
        bodySpeed = (Button) findViewById(R.id.body_speed_button);
        bodySpeed.setOnClickListener(matchClicked);
        headPointy = (Button) findViewById(R.id.head_pointy_nose_button);
        headPointy.setOnClickListener(matchClicked);
        headSquashed = (Button) findViewById(R.id.head_pushed_face_button);
        headSquashed.setOnClickListener(matchClicked);
        headLong = (Button) findViewById(R.id.head_long_nose_button);
        headLong.setOnClickListener(matchClicked);
        headBig = (Button) findViewById(R.id.head_big_button);
        headBig.setOnClickListener(matchClicked);
        headSquare = (Button) findViewById(R.id.head_square_button);
        headSquare.setOnClickListener(matchClicked);
        earsFloppy = (Button) findViewById(R.id.ears_floppy_button);
        earsFloppy.setOnClickListener(matchClicked);
        earsPointy = (Button) findViewById(R.id.ears_pointy_button);
        earsPointy.setOnClickListener(matchClicked);
        coatFluffy = (Button) findViewById(R.id.coat_fluffy_button);
        coatFluffy.setOnClickListener(matchClicked);
        coatSmooth = (Button) findViewById(R.id.coat_smooth_button);
        coatSmooth.setOnClickListener(matchClicked);
        coatLong = (Button) findViewById(R.id.coat_long_button);
        coatLong.setOnClickListener(matchClicked);
        coatSpotted = (Button) findViewById(R.id.coat_spotted_button);
        coatSpotted.setOnClickListener(matchClicked);
        coatCurly = (Button) findViewById(R.id.coat_curly_button);
        coatCurly.setOnClickListener(matchClicked);
        coatWhite = (Button) findViewById(R.id.coat_white_button);
        coatWhite.setOnClickListener(matchClicked);
        coatWirey = (Button) findViewById(R.id.coat_wirey_button);
        coatWirey.setOnClickListener(matchClicked);
        coatBlack = (Button) findViewById(R.id.coat_black_button);
        coatBlack.setOnClickListener(matchClicked);
        tailCurly = (Button) findViewById(R.id.tail_curly_button);
        tailCurly.setOnClickListener(matchClicked);
        tailShort = (Button) findViewById(R.id.tail_short_button);
        tailShort.setOnClickListener(matchClicked);
        
        searchBox = (LinearLayout) findViewById(R.id.search_box);
        headerText = (TextView) findViewById(R.id.identify_header_text);
        identifyLayout = (ScrollView) findViewById(R.id.identify_layout);
        resultsLayout = (LinearLayout) findViewById(R.id.results_layout);
        
        // Shows a fixed help text; the OK button has no listener, so pressing it only dismisses
        // the dialog.
        findViewById(R.id.help_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                 
                 AlertDialog.Builder builder = 
                         new AlertDialog.Builder(IdentifyView.this.context)
                         .setPositiveButton("OK",null)
                         .setTitle("Help for Identify")
                         .setMessage(
                                 "Have you ever seen a dog and not known the breed name?  " +
                                 "With our Identify screen, you can quickly determine the " +
                                 "breed by selecting a few of the mystery dog’s physical " +
                                 "characteristics.   For example, if the dog has stubby " +
                                 "legs and floppy ears, press the \"Stubby Legs\" button in " +
                                 "the Body category and the “Floppy Ears” button in the Ears " +
                                 "category. Move down the screen and tap the \"GO\" button when " +
                                 "you're ready to see breeds that match your selections. (If a " +
                                 "category isn’t germane to your search, don't include it.)\n\n" +
                                 "TIP:  Limit your selections to 3 categories for best results.");
                 builder.show();
            }
        });
        
        findViewById(R.id.go_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                
                // Null here means no trait button is selected, because queryForMatch only runs a
                // query when at least one condition was added.
                Cursor cursor = queryForMatch();
                
                if (cursor == null) {
                    new AlertDialog.Builder(IdentifyView.this.context)
                            .setPositiveButton("OK", null)
                            .setTitle("Help me out here!")
                            .setMessage("You'll need to select at least one criteria to match.")
                            .show();       
                }
                else if (cursor.getCount() == 0) {
                    // Closed here because this empty cursor is never handed to the adapter.
                    cursor.close();

                    new AlertDialog.Builder(IdentifyView.this.context)
                            .setPositiveButton("OK", null)
                            .setTitle("Sorry, we couldn't find a match.")
                            .setMessage("Turn off some selections and try again.")
                            .show();       
                }
                else {
                    // Switches from the trait selection to the results list; handleBack reverses
                    // these three steps.
                    identifyLayout.setVisibility(View.GONE);
                    resultsLayout.setVisibility(View.VISIBLE);                
                    headerText.setText("Identify Results");
                    // Passes false, so the adapter takes the new cursor through changeCursor.
                    changeOrSwapCursor(cursor, false);
                }    
            }
        });
        
        empty = (TextView) findViewById(R.id.empty);        
        
        listCover = findViewById(R.id.list_cover);    
        listCover.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A tap on the cover behaves exactly like pressing the cancel button.
                cancelSearchButton.performClick();
            }
        });
        
        cancelSearchButton = (Button) findViewById(R.id.cancel_search_btn);
        cancelSearchButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clearing the text runs the text watcher first, which shows the list cover and
                // restores a saved cursor when results exist; the steps below then hide the cover
                // again, along with the cancel button and the keyboard.
                searchEdit.setText("");
                cancelSearchButton.setVisibility(View.GONE);
                searchEdit.setCursorVisible(false);
                listCover.setVisibility(View.GONE);
                                
                // Restores the list from before the search if a saved cursor is still held at this
                // point.
                if (cursorBeforeSearch != null) {                    
                    changeOrSwapCursor(cursorBeforeSearch, false);
                    cursorBeforeSearch = null;
                    adapter.notifyDataSetChanged();
                }
                                
                InputMethodManager imm = (InputMethodManager) IdentifyView.this.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                
                // Asks for focus on the search box, so the search field can give it up and the
                // next tap into the field fires the focus listener again.
                searchBox.requestFocus();
            }
        });
        
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {    
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {                
                // Only gaining focus is handled; the text cursor, cancel button and cover are
                // hidden again by the cancel button, not by losing focus.
                if (hasFocus) {                                
                    searchEdit.setCursorVisible(true);
                    cancelSearchButton.setVisibility(View.VISIBLE);
                    listCover.setVisibility(View.VISIBLE);               
                }                 
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remember the shown list when a search starts, so it can be restored later
                if (adapter != null && s.length() == 0 && after > 0) {
                    cursorBeforeSearch = adapter.getCursor();
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    // Reads the field rather than s; both hold the same text at this point.
                    if (searchEdit.getText().length() == 0) {
                        // An emptied field brings the cover back, the same state as when the field
                        // first gains focus.
                        listCover.setVisibility(View.VISIBLE);
                        // The saved cursor goes back through changeCursor, and the reference is
                        // dropped so that the next search saves whatever is shown then.
                        if (cursorBeforeSearch != null) {
                            changeOrSwapCursor(cursorBeforeSearch, false);
                            cursorBeforeSearch = null;
                        }
                    }
                    else {
                        listCover.setVisibility(View.GONE);
                        // The selected traits still apply, so the search narrows the results by
                        // name. Rows are ordered by group, then by name, so the section indexing
                        // stays valid.
                        Cursor cursor = queryForMatch();
                        // Passes true only while the adapter still shows the saved pre-search
                        // cursor, so that cursor is handed on through swapCursor instead of
                        // changeCursor; later keystrokes, when the adapter shows a search cursor,
                        // pass false. With no trait selected, queryForMatch returns null and the
                        // list is cleared through the null branch.
                        changeOrSwapCursor(cursor, adapter.getCursor() == cursorBeforeSearch);
                    }
                }                               
            }
        });
        
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        
            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                boolean result = false;
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    result = true;
                    // The list already reflects the typed text, so this action only hides the
                    // cover and the keyboard.
                    listCover.setVisibility(View.GONE);
                    
                    InputMethodManager imm = (InputMethodManager) IdentifyView.this.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                return result;
            }
        });
    }
    
    /**
     * Builds a WHERE clause from the selected trait buttons and queries the Dogs table. It returns
     * null without touching the database when no trait is selected.
     */
    private Cursor queryForMatch() {
        
        Cursor cursor = null;
        
        // Each selected trait appends " AND <column> = 1". For example, Small and Floppy Ears
        // together give " AND Gr_Small = 1 AND Gr_EarsFl = 1".
        String matchString = "";
        if(bodyLarge.isSelected()) matchString += " AND Gr_Large = 1";
        if(bodySkinny.isSelected()) matchString += " AND Gr_bodySk = 1";
        if(bodyMedium.isSelected()) matchString += " AND Gr_Medium = 1";
        if(bodyPowerful.isSelected()) matchString += " AND Gr_Power = 1";
        if(bodySmall.isSelected()) matchString += " AND Gr_Small = 1";
        if(bodyStubby.isSelected()) matchString += " AND Gr_LegsSt = 1";
        if(bodySpeed.isSelected()) matchString += " AND Gr_BFS = 1";
        if(headPointy.isSelected()) matchString += " AND Gr_NosePo = 1";
        if(headSquashed.isSelected()) matchString += " AND Gr_FacePi = 1";
        if(headLong.isSelected()) matchString += " AND Gr_NoseLo = 1";
        if(headBig.isSelected()) matchString += " AND Gr_HeadBg = 1";
        if(headSquare.isSelected()) matchString += " AND Gr_HeadSq = 1";
        if(earsFloppy.isSelected()) matchString += " AND Gr_EarsFl = 1";
        if(earsPointy.isSelected()) matchString += " AND Gr_EarsPo = 1";
        if(coatFluffy.isSelected()) matchString += " AND Gr_CoatFl = 1";
        if(coatSmooth.isSelected()) matchString += " AND Gr_CoatSm = 1";
        if(coatLong.isSelected()) matchString += " AND Gr_CoatLo = 1";
        if(coatSpotted.isSelected()) matchString += " AND Gr_CoatSp = 1";
        if(coatCurly.isSelected()) matchString += " AND Gr_CoatCu = 1";
        if(coatWhite.isSelected()) matchString += " AND Gr_CoatWh = 1";
        if(coatWirey.isSelected()) matchString += " AND Gr_CoatWi = 1";
        if(coatBlack.isSelected()) matchString += " AND Gr_CoatBl = 1";
        if(tailCurly.isSelected()) matchString += " AND Gr_TailCu = 1";
        if(tailShort.isSelected()) matchString += " AND Gr_TailSh = 1";
        
        // Search text alone never produces a query: with no trait selected the method returns
        // null.
        if(matchString.length() != 0) {
            
            if(searchEdit.getText().length() > 0) {                
                SQLiteDatabase database = BrariLixApplication
                        .getInstance().getDatabase().getReadableDatabase();
                // The name condition comes first, so the leading " AND " of matchString joins it
                // to the trait columns. With the text "ter" and the example above, the selection
                // is "BreedName LIKE ? AND Gr_Small = 1 AND Gr_EarsFl = 1 ORDER BY BreedGroup,
                // BreedName" with the argument "%ter%". The ORDER BY sits in the selection string
                // and the orderBy argument is null, so it ends the generated statement. Any % or _
                // the user types also acts as a LIKE wildcard.
                cursor = database.query("Dogs", null, "BreedName LIKE ?" +
                                        matchString + " ORDER BY BreedGroup, BreedName", 
                                        new String[] { "%" + searchEdit.getText() + "%" }, 
                                        null, null, null, null);   
            }
            else {          
                // Without search text the same example gives the selection "Gr_Small = 1 AND
                // Gr_EarsFl = 1 ORDER BY BreedGroup, BreedName" and no arguments.
                SQLiteDatabase database = BrariLixApplication
                        .getInstance().getDatabase().getReadableDatabase();            
                // substring(5) drops the leading " AND "
                cursor = database.query("Dogs", null, matchString.substring(5) + 
                                        " ORDER BY BreedGroup, BreedName", 
                                        null, null, null, null, null);
            }
        }
        
        return cursor;
    }

    /**
     * Puts cursor into the results list. For a non-null cursor it first installs a new adapter and
     * builds the group index from the rows; bSwap chooses swapCursor over changeCursor. Afterwards
     * the empty label is shown when there are no rows.
     */
    public void changeOrSwapCursor(Cursor cursor, boolean bSwap) {        
        if (cursor != null) { 
            if (listview == null) {
                listview = (PinnedHeaderListview) findViewById(R.id.listview);
                listview.setPinnedHeaderView(LayoutInflater
                        .from(context)
                        .inflate(R.layout.list_section_header, listview,
                                false));    
            }
                        
            listview.setDividerHeight(0);
            // A fresh adapter is created on each call and then given the cursor below. Only the
            // previous cursor carries over, so that changeCursor closes it.
            listview.setAdapter(new BreedsListAdapter(context,
                    R.layout.breeds_cell, adapter == null ? null : adapter.getCursor(), new String[] { "BreedName" },
                    new int[] { R.id.breed_name }, 0));
            // Read back from the list view so that this and later calls use the adapter just
            // installed; it also becomes the list's scroll listener.
            adapter = (BreedsListAdapter) listview.getAdapter();
            listview.setOnScrollListener(adapter);
            
            // breedGroups holds one group name per row, in row order, while uniqueBreedGroups
            // holds each distinct name once, in first-seen order. Rows Herding, Herding, Toy give
            // [Herding, Herding, Toy] and [Herding, Toy].
            ArrayList<String> breedGroups = new ArrayList<String>();
            ArrayList<String> uniqueBreedGroups = new ArrayList<String>();
            
            // Skipped for an empty cursor, leaving both arrays empty for the indexer.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String theGroup = cursor.getString(cursor.getColumnIndex("BreedGroup"));
                breedGroups.add(theGroup);
                uniqueBreedGroups.add(theGroup);
                while (cursor.moveToNext()) {
                    theGroup = cursor.getString(cursor.getColumnIndex("BreedGroup"));
                    breedGroups.add(theGroup);
                    // Both queries sort by BreedGroup first, so equal groups arrive together and
                    // the unique list follows the order of the sections in the list.
                    if (!uniqueBreedGroups.contains(theGroup)) {
                        uniqueBreedGroups.add(theGroup);
                    }
                }
                // Moves the cursor back to its first row, since the scan left it past the last
                // row.
                cursor.moveToFirst();
            }            
            groupIndexer = new StringArrayGroupIndexer(breedGroups
                    .toArray(new String[breedGroups.size()]), uniqueBreedGroups
                    .toArray(new String[uniqueBreedGroups.size()]));
            
            // With a cursor, the new group index goes along with it so the section headers match
            // the new rows.
            if (bSwap) {
                adapter.swapCursor(cursor, groupIndexer);
            }
            else {
                adapter.changeCursor(cursor, groupIndexer);
            }
        }
        else {
              // A null cursor clears the list and passes no group index.
              if (bSwap) {
                  adapter.swapCursor(cursor);
              }
              else {
                  adapter.changeCursor(cursor);
              }
        }
        
        adapter.notifyDataSetChanged();
        
        // Covers both the null cursor of the cleared list and a query that matched no breed.
        if (cursor == null || cursor.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shared by every trait button. The selected state it flips is the only record of a selection,
     * read by queryForMatch and cleared by reset.
     */
    private View.OnClickListener matchClicked = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            view.setSelected(!view.isSelected());
        }
    };

    /**
     * Returns true after leaving the results for the selection screen, and false when the
     * selection screen is already showing, so the caller can handle Back itself. The search text
     * and the list's cursor are left as they are.
     */
    public boolean handleBack() {
        boolean handled = false;
        
        if (identifyLayout.getVisibility() != View.VISIBLE) {
            identifyLayout.setVisibility(View.VISIBLE);
            resultsLayout.setVisibility(View.GONE);  
            headerText.setText("Identify");
            handled = true;
        }
        
        return handled;
    }
    
    /**
     * Deselects all 24 trait buttons. The results list, the search text and the current mode are
     * untouched, so a GO press straight after this finds no selection and shows the "select at
     * least one" dialog.
     */
    public void reset() {
        
        bodyLarge.setSelected(false);
        bodySkinny.setSelected(false);
        bodyMedium.setSelected(false);
        bodyPowerful.setSelected(false);
        bodySmall.setSelected(false);
        bodyStubby.setSelected(false);
        bodySpeed.setSelected(false);

        headPointy.setSelected(false);
        headSquashed.setSelected(false);
        headLong.setSelected(false);
        headBig.setSelected(false);
        headSquare.setSelected(false);
                            
        earsFloppy.setSelected(false);
        earsPointy.setSelected(false);
                            
        coatFluffy.setSelected(false);
        coatSmooth.setSelected(false);
        coatLong.setSelected(false);
        coatSpotted.setSelected(false);
        coatCurly.setSelected(false);
        coatWhite.setSelected(false);
        coatWirey.setSelected(false);
        coatBlack.setSelected(false);
                            
        tailCurly.setSelected(false);
        tailShort.setSelected(false);
    }
}
