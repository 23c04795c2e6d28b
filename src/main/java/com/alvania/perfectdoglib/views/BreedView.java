/*
 * Shows one breed at a time: its name, a favourite star, previous and next arrows that move
 * through an adapter's list, and a ViewAnimator whose three pages (pictures, info, ranks) rotate
 * on horizontal flings or dot taps. setBreed stores the adapter, position and breed that the arrow
 * and star handlers read later, so it must run before those are tapped. Touch events go to a
 * GestureDetector whose onFling calls advanceView, and every page change ends with setDots so the
 * one selected dot matches the displayed page. Favourites are kept as a colon-separated integer
 * list preference under FAV_DOGS, which BreedsView also reads.
 */
package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.adapters.IBreedListAdapter;
import com.alvania.perfectdoglib.models.Breed;
import com.alvania.perfectdoglib.utils.PrefHelper;
import com.alvania.perfectdoglib.utils.Utils;

import java.util.List;

public class BreedView extends LinearLayout implements GestureDetector.OnGestureListener {
	
	private BreedPictures breedPictures;
	private BreedInfo breedInfo;
	private BreedRanks breedRanks;
	private ViewAnimator views;
	private GestureDetector gd;
	
	private Context context;
	private TextView breedName;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private ImageView prevButton;
	private ImageView nextButton;
	private View star;
	
	private IBreedListAdapter currentAdapter;
	private int currentPos;
	private Breed currentBreed;
	
	
	/**
	 * Minimum horizontal travel and minimum horizontal fling velocity that onFling needs before it
	 * changes page, in the pixel units MotionEvent and GestureDetector report.
	 */
	private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
	
	public BreedView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.breed, this);
		
		setBackgroundColor(Color.TRANSPARENT);
		setOrientation(LinearLayout.VERTICAL);
		
		breedName = (TextView) findViewById(R.id.breed_name_text);
		
		prevButton = (ImageView) findViewById(R.id.prev_button);
		prevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps back past breeds with getAvailable() == 0 unless the full version is
				// installed; the walk ends when the adapter returns null before position 0, and
				// then nothing changes.
				int newPos = currentPos - 1;
				Breed newBreed = currentAdapter.getBreedAtPos(newPos);
				
				while (!Utils.isFullVersion(BreedView.this.context) && newBreed != null && newBreed.getAvailable() == 0) {
					newPos--;
					newBreed = currentAdapter.getBreedAtPos(newPos);
				}
				if (newBreed != null)
					setBreed(newBreed, newPos, currentAdapter);
			}
		});
		nextButton = (ImageView) findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same walk as the previous button but forward; the loop also stops when
				// getBreedAtPos returns null, and then the view is left unchanged.
				int newPos = currentPos + 1;
				Breed newBreed = currentAdapter.getBreedAtPos(newPos);
				
				while (!Utils.isFullVersion(BreedView.this.context) && newBreed != null && newBreed.getAvailable() == 0) {
					newPos++;
					newBreed = currentAdapter.getBreedAtPos(newPos);
				}
				if (newBreed != null)
					setBreed(newBreed, newPos, currentAdapter);
			}
		});
		
		dot1 = (ImageView) findViewById(R.id.dot1);
		// Page 0 is shown first, so its dot starts selected; each tag is the child index that
		// dotClicked reads.
		dot1.setSelected(true);
		dot1.setTag(0);
		dot1.setOnClickListener(dotClicked);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot2.setOnClickListener(dotClicked);
		dot2.setTag(1);
		dot3 = (ImageView) findViewById(R.id.dot3);
		dot3.setOnClickListener(dotClicked);
		dot3.setTag(2);
		
		star = findViewById(R.id.fav_star);
		star.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The star flips first and the stored list is then made to match its new state;
				// the contains checks keep ids from being added twice and make removing an absent
				// id do nothing.
				star.setSelected(!star.isSelected());
				
				List<Integer> favs = PrefHelper.getIntegerListPref(context, "FAV_DOGS", ":");
				if (star.isSelected() && !favs.contains(currentBreed.getId()))
					favs.add(currentBreed.getId());
				else if (!star.isSelected() && favs.contains(currentBreed.getId()))
					favs.remove((Integer)currentBreed.getId());
				PrefHelper.saveIntegerListPref(context, "FAV_DOGS", favs, ":");
			}
		});
		
		
		gd = new GestureDetector(context, this);
		
		views = (ViewAnimator) findViewById(R.id.breed_views);
		// The order of addView fixes the child indices: pictures 0, info 1, ranks 2, which match
		// the dot tags and the wrap at 3 in advanceView.
		breedPictures = new BreedPictures(context, this);
		views.addView(breedPictures);
		breedInfo = new BreedInfo(context, this);
		views.addView(breedInfo);
		breedRanks = new BreedRanks(context, this);
		views.addView(breedRanks);
	}
	
	public void setBreed(Breed breed, int pos, IBreedListAdapter adapter) {
		//Clear the previously shown breed
		breedPictures.reset();
		breedInfo.reset();
		breedRanks.reset();
		
		// These fields are what the arrow and star handlers read, so they are replaced together.
		currentPos = pos;
		currentAdapter = adapter;
		currentBreed = breed;
		
		breedPictures.setBreed(breed);
		breedRanks.setBreed(breed);
		breedInfo.setBreed(breed);
		
		breedName.setText(breed.getBreedName());
		// The star is set from the stored list rather than carried over from the previous breed.
		star.setSelected(PrefHelper.getIntegerListPref(context, "FAV_DOGS", ":").contains(breed.getId()));
	}
	
	public boolean onTouchEvent(MotionEvent me) {
		// On the first event of a gesture the detector returns onDown's true, so this view keeps
		// getting the later events that onFling needs.
		return gd.onTouchEvent(me);
	}
	
	public void advanceView(boolean forward) {
		if (forward) {
			views.setInAnimation(inFromLeftAnimation());
			views.setOutAnimation(outToRightAnimation());
		}
		else {
			views.setInAnimation(inFromRightAnimation());
			views.setOutAnimation(outToLeftAnimation());
		}
		
		// Forward lowers the index and wraps through the three pages: forward from 0 gives -1,
		// which becomes 2; backward from 2 gives 3, which becomes 0.
		int newIdx = views.getDisplayedChild() + (forward ? -1 : 1);
		if (newIdx < 0)
			newIdx = 2;
		else if (newIdx == 3) {
			newIdx = 0;
		}
		views.setDisplayedChild(newIdx);
		setDots();
	}
	
	private void setDots() {
		dot1.setSelected(views.getDisplayedChild() == 0);
		dot2.setSelected(views.getDisplayedChild() == 1);
		dot3.setSelected(views.getDisplayedChild() == 2);
	}
	
	private View.OnClickListener dotClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int newIdx = (Integer) v.getTag();
			if (newIdx != views.getDisplayedChild()) {
				// Moving to a lower index uses the same slide as a forward swipe: the new page
				// enters from the left.
				if (newIdx < views.getDisplayedChild()) {
					views.setInAnimation(inFromLeftAnimation());
					views.setOutAnimation(outToRightAnimation());
				}
				else {
					views.setInAnimation(inFromRightAnimation());
					views.setOutAnimation(outToLeftAnimation());
				}
				views.setDisplayedChild(newIdx);
				setDots();
			}
		}
	};	
	
	public void reset() {
		// Animations are cleared first so the jump back to page 0 happens at once, without a
		// slide.
		views.setInAnimation(null);
		views.setOutAnimation(null);
		views.setDisplayedChild(0);
		setDots();
	}
	
	//*******************************************
	/************GestureDetector**************/
	//********************************************
	public boolean onDown(MotionEvent e) {
		return true;
	}
	public void onShowPress(MotionEvent e) {
		
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	public void onLongPress(MotionEvent e) {
		
	}
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
        float diffY = e2.getY() - e1.getY();
        // A fling is ignored if it travels more than 30 pixels downward, while upward travel of
        // any size passes this check. Example: diffX 150, diffY 10 and velocityX 500 pass every
        // test, and the positive diffX calls advanceView(true). The result is true whenever diffY
        // is 30 or less, even if the page does not change.
        if (!(diffY > 30)) {
	        float diffX = e2.getX() - e1.getX();
	        if (Math.abs(diffX) > Math.abs(diffY)) {
	            if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
	                if (diffX > 0) {
	                    advanceView(true);
	                } else {
	                	advanceView(false);
	                }
	            }
	        }
	        result = true;
        }
        return result;
	}
	
	private Animation inFromLeftAnimation() {
		// RELATIVE_TO_PARENT scales the offsets by the parent's width, so -1.0 starts the page one
		// full width to the left; it slides to 0 over 300 ms, speeding up as it goes. The other
		// three animations mirror this one.
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,  0.0f );
        inFromLeft.setDuration(300);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
	}
	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,  Animation.RELATIVE_TO_PARENT, 0.0f );
        outtoRight.setDuration(300);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
	}
	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f );
        inFromRight.setDuration(300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
	}
	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f );
        outtoLeft.setDuration(300);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
	}

}
