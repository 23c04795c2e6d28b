/*
 * Scrollable column of one breed's photos, rebuilt on each setBreed call. It also turns horizontal
 * swipes into advanceView calls on the owning BreedView, using the same down and up comparison as
 * the breed info panel.
 */
package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alvania.perfectdoglib.BrariLixApplication;
import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.models.Breed;

public class BreedPictures extends ScrollView implements IBreedView
{
	private Context context;
	private BreedView breedView;
	private LinearLayout picturesLayout;
	static final int MIN_DISTANCE = 100;  
	private float downX, upX;  

	public BreedPictures(Context context, BreedView breedView)
	{
		super(context);
		this.context = context;
		this.breedView = breedView;
		LayoutInflater.from( context ).inflate( R.layout.breed_pictures, this );
		picturesLayout = (LinearLayout) findViewById( R.id.pictures_layout );
	}
	
	public void reset()
	{
		scrollTo( 0, 0 );
	}

	@Override
	public void setBreed(Breed breed)
	{
		// Clearing first keeps the previous breed's photos from piling up when the view is reused.
		picturesLayout.removeAllViews();
		
		// Tries suffixes 1 to 9 appended to the breed's photo name, e.g. the name plus "3"; only
		// ids above 0 are added, so gaps in the numbering are skipped.
		for (int x=1; x<10; x++)
		{
			int resId = BrariLixApplication.getInstance().getIconId( breed.getPhotoURL() + Integer.toString( x ) );
			if (resId > 0)
			{
				BreedImageView imageView = new BreedImageView( context, resId );
				// Full width with wrapped height lets BreedImageView derive its height from the
				// image's aspect ratio.
				imageView.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
				picturesLayout.addView( imageView );
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{  
    	boolean result = true;

		switch (event.getAction())   
        {  
            case MotionEvent.ACTION_DOWN:   
                downX = event.getX();  
            // Reached from ACTION_DOWN by fall-through with deltaX 0, so a swipe is detected only
            // on ACTION_UP beyond MIN_DISTANCE pixels.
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
            default:
            	result = super.onTouchEvent(event);
                break;  
        } 
		return result;
    }
}
