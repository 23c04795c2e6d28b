/*
 * Scrollable panel that shows nine ratings of a breed, such as size, trainability and shedding,
 * each drawn by swapping the background drawable of its box. setBreed reads each rating from the
 * Breed and passes it with its box to setRank, which picks one of five level images. Horizontal
 * swipes go to the owning BreedView through advanceView, as in the other breed panels, and reset
 * scrolls back to the top.
 */
package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.models.Breed;

public class BreedRanks extends ScrollView implements IBreedView
{
	private Context context;
	private BreedView breedView;

	private RelativeLayout sizeRank;
	private RelativeLayout livingRank;
	private RelativeLayout trainingRank;
	private RelativeLayout exerciseRank;
	private RelativeLayout dispositionRank;
	private RelativeLayout sheddingRank;
	private RelativeLayout kidsRank;
	private RelativeLayout protectionRank;
	private RelativeLayout climateRank;
	static final int MIN_DISTANCE = 100;  
	private float downX, upX;  

	public BreedRanks(Context context, BreedView breedView)
	{
		super(context);
		this.context = context;
		this.breedView = breedView;
		LayoutInflater.from( context ).inflate( R.layout.breed_ranks, this );

		setBackgroundColor( Color.TRANSPARENT ); 
		
		sizeRank = (RelativeLayout) findViewById( R.id.size_rank );
		livingRank = (RelativeLayout) findViewById( R.id.living_rank );
		trainingRank = (RelativeLayout) findViewById( R.id.training_rank );
		exerciseRank = (RelativeLayout) findViewById( R.id.exercise_rank );
		dispositionRank = (RelativeLayout) findViewById( R.id.disposition_rank );
		sheddingRank = (RelativeLayout) findViewById( R.id.shedding_rank );
		kidsRank = (RelativeLayout) findViewById( R.id.kids_rank );
		protectionRank = (RelativeLayout) findViewById( R.id.protection_rank );
		climateRank = (RelativeLayout) findViewById( R.id.climate_rank );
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
            // ACTION_DOWN falls through with upX set to downX, so deltaX is 0 and the event goes
            // to ScrollView; on ACTION_UP, e.g. down 400 and up 250 give deltaX 150 and
            // advanceView(false).
            case MotionEvent.ACTION_UP:   
                upX = event.getX();  
                float deltaX = downX - upX;  
                if (Math.abs( deltaX ) > MIN_DISTANCE)   
                {
                	if (deltaX < 0)
                	{
                		breedView.advanceView( true );
                		break;
                	} 
                	else if (deltaX > 0)  
                	{
                		breedView.advanceView( false );
                		break;
                	}
                }  
            // Non-swipe ups and all moves fall through to ScrollView for normal scrolling.
            default:
            	result = super.onTouchEvent(event);
                break;  
        } 
		return result;
    }

	@Override
	public void setBreed(Breed breed)
	{
		// Every box is set on each call, so one view instance can be reused across breeds.
		setRank( breed.getFetchSize(), sizeRank );
		setRank( breed.getFetchLivingSpace(), livingRank );
		setRank( breed.getFetchTrainability(), trainingRank );
		setRank( breed.getFetchActivityLevel(), exerciseRank );
		setRank( breed.getFetchDisposition(), dispositionRank );
		setRank( breed.getFetchShedding(), sheddingRank );
		setRank( breed.getFetchKids(), kidsRank );
		setRank( breed.getFetchProtection(), protectionRank );
		setRank( breed.getFetchClimate(), climateRank );
	}
	
	/**
	 * Maps ranks 1 to 5 to the matching breed_char drawable; any other value leaves the box's
	 * background as it was, so a previous breed's image can remain when the view is reused.
	 */
	private void setRank(int rank, RelativeLayout box)
	{
		if (rank == 1)
		{
			box.setBackgroundResource( R.drawable.breed_char_1 );
		}
		else if (rank == 2)
		{
			box.setBackgroundResource( R.drawable.breed_char_2 );
		}
		else if (rank == 3)
		{
			box.setBackgroundResource( R.drawable.breed_char_3 );
		}
		else if (rank == 4)
		{
			box.setBackgroundResource( R.drawable.breed_char_4 );
		}
		else if (rank == 5)
		{
			box.setBackgroundResource( R.drawable.breed_char_5 );
		}
	}
}
