/*
 * Scrollable text panel showing one breed's details, which also turns horizontal swipes into calls
 * to its owning BreedView. setBreed copies seven Breed fields into the inflated text views, and
 * reset scrolls back to the top.
 */
package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.models.Breed;

public class BreedInfo extends ScrollView implements IBreedView
{
	private Context context;
	private BreedView breedView;
	private TextView breedGroup;
	private TextView breedOrigin;
	private TextView breedWeight;
	private TextView breedSize;
	private TextView breedDescription;
	private TextView breedLifeExpectancy;
	private TextView otherNames;
	/**
	 * Horizontal travel, in pixels, that a touch must exceed between down and up to count as a
	 * swipe.
	 */
	static final int MIN_DISTANCE = 100;  
	private float downX, upX;  

	public BreedInfo(Context context, BreedView breedView)
	{
		super(context);
		this.context = context;
		this.breedView = breedView;
		LayoutInflater.from( context ).inflate( R.layout.breed_info, this );
		
		breedGroup = (TextView)findViewById( R.id.breed_group);
		breedOrigin = (TextView)findViewById( R.id.breed_origin );
		breedWeight = (TextView)findViewById( R.id.breed_weight );
		breedSize = (TextView)findViewById( R.id.breed_size );
		breedDescription = (TextView)findViewById( R.id.breed_description );
		breedLifeExpectancy = (TextView)findViewById( R.id.breed_life_expectancy );
		otherNames = (TextView) findViewById( R.id.other_names );
	}
	
	public void reset()
	{
		scrollTo( 0, 0 );
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {  
    	boolean result = true;

		switch (event.getAction())   
        {  
            case MotionEvent.ACTION_DOWN:   
                downX = event.getX();  
            // ACTION_DOWN falls through to here, so upX equals downX, deltaX is 0 and the event
            // reaches ScrollView's default handling.
            case MotionEvent.ACTION_UP:   
                upX = event.getX();  
                float deltaX = downX - upX;  
                // E.g. down at 300 and up at 150 give deltaX 150, a leftward swipe that calls
                // advanceView(false); up at 450 gives -150 and advanceView(true).
                if (Math.abs( deltaX ) > MIN_DISTANCE)   
                {
                	if (deltaX < 0)
                	{
                		breedView.advanceView( true );
                		// The up event of a swipe skips super, so ScrollView never sees it and
                		// true is returned.
                		break;
                	} 
                	else if (deltaX > 0)  
                	{
                		breedView.advanceView( false );
                		break;
                	}
                }  
            // Short moves, ACTION_MOVE and all other actions go to ScrollView, so vertical
            // scrolling keeps working.
            default:
            	result = super.onTouchEvent(event);
                break;  
        } 
		return result;
    }

	@Override
	public void setBreed(Breed breed)
	{
		breedGroup.setText( breed.getBreedGroup() );
		breedOrigin.setText( breed.getBreedOrigin() );
		breedSize.setText( breed.getBreedSize() );
		breedWeight.setText( breed.getBreedWeight() );
		breedLifeExpectancy.setText( breed.getLifeExpectancy() );
		breedDescription.setText( breed.getBreedDescription() );
		otherNames.setText( breed.getAltName() );
	}
}
