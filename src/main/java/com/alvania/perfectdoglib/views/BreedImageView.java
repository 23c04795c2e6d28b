/*
 * View that draws a drawable resource as its background and sizes itself to the full offered width
 * with proportional height.
 */
package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BreedImageView extends View
{
	private final Drawable drawable;

	public BreedImageView(Context context, int resId)
	{
		super(context);
        drawable = context.getResources().getDrawable( resId );
        setBackgroundResource(resId);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Fill the given width and scale the height to keep the image aspect ratio
        final int width = MeasureSpec.getSize(widthMeasureSpec);
    	// E.g. width 600 and a 400x300 drawable give 300*600/400 = 450; integer division truncates
    	// any remainder.
    	final int measuredHeight = (drawable.getIntrinsicHeight() * width) / drawable.getIntrinsicWidth();

        setMeasuredDimension(width, measuredHeight);
    }
}
