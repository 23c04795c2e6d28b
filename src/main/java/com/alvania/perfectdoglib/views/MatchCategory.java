/*
 * A rating row of five buttons that are mutually exclusive, with title, low and high labels read
 * from XML attributes. A selected background marks the category as included, and the click
 * listener keeps that in step with the buttons. getScore compares the chosen position (1 to 5)
 * with the dog's rating in the cursor column named by the view's tag and turns the gap into points
 * from 0 to 100.
 */
package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvania.perfectdoglib.R;

public class MatchCategory extends RelativeLayout {
	
	private Context context;
	/**
	 * Its selected state is also the "included" flag returned by isIncluded.
	 */
	private View background;
	
	private View button1;
	private View button2;
	private View button3;
	private View button4;
	private View button5;

	public MatchCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public MatchCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.match_category, this);

		background = findViewById(R.id.match_category_bg);
		
		// Indices 0, 1 and 2 follow the attribute order of the MatchCategory styleable and fill
		// the title, low and high labels in that order.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MatchCategory);

		String s = a.getString(0);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(s);

		s = a.getString(1);
		textView = (TextView) findViewById(R.id.title_lo);
		textView.setText(s);

		s = a.getString(2);
		textView = (TextView) findViewById(R.id.title_hi);
		textView.setText(s);
		
		button1 = findViewById(R.id.button1);
		button1.setOnClickListener(buttonClicked);
		button2 = findViewById(R.id.button2);
		button2.setOnClickListener(buttonClicked);
		button3 = findViewById(R.id.button3);
		button3.setOnClickListener(buttonClicked);
		button4 = findViewById(R.id.button4);
		button4.setOnClickListener(buttonClicked);
		button5 = findViewById(R.id.button5);
		button5.setOnClickListener(buttonClicked);

	}

	/**
	 * Toggles the clicked button, and if it is now selected, clears the other four so at most one
	 * stays selected. Clicking the selected button again deselects it, and the background follows,
	 * so the category is excluded.
	 */
	private OnClickListener buttonClicked = new OnClickListener() {
		public void onClick(View v) {
			
			v.setSelected(!v.isSelected());
			
			if (v.isSelected()) {
				button1.setSelected(v == button1);
				button2.setSelected(v == button2);
				button3.setSelected(v == button3);
				button4.setSelected(v == button4);
				button5.setSelected(v == button5);
			}
			
			background.setSelected(v.isSelected());
				
		}
	};

	/**
	 * Clears all five buttons and the background, leaving the category excluded and scoring 0.
	 */
	public void reset() {
		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		background.setSelected(false);
	}

	
	public boolean isIncluded() {
		return background.isSelected();
	}
	
	/**
	 * The cursor must be on a row, and the tag must be a String column name. Example: selection 2
	 * against a dog rating of 4 gives 100 - 2*25 = 50, and 1 against 5 gives 0. With nothing
	 * selected, the result is also 0.
	 */
	public int getScore(Cursor cursor) {
		int selection = 0;
		
		// Takes the first selected button in order; the click listener keeps at most one selected.
		if (button1.isSelected())
			selection = 1;
		else if (button2.isSelected())
			selection = 2;
		else if (button3.isSelected())
			selection = 3;
		else if (button4.isSelected())
			selection = 4;
		else if (button5.isSelected())
			selection = 5;
		
		int score = 0;
	
		if (selection == 0) {
				// Nothing selected - ignore category;
		} else {
			// Each step of distance from the dog's rating costs 25 points
			int dogScore = cursor.getInt(cursor.getColumnIndex((String) getTag()));
			score = 100 - (Math.abs(dogScore - selection) * 25);
		}
		
		return score;
	}
	
}
