/*
 * Horizontal tab bar of four text buttons that keeps at most one tab selected and tells the
 * hosting MainActivity which view to show. Each button's tag holds its index, 0 to 3, which is the
 * value setView receives, and the breeds tab starts selected. The bar must be created with a
 * MainActivity context, since clicks cast the stored context to it.
 */
package com.alvania.perfectdoglib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvania.perfectdoglib.MainActivity;
import com.alvania.perfectdoglib.R;

public class ActionBar extends LinearLayout
{	
	private Context context;
	
	private TextView breedsButton;
	private TextView identifyButton;
	private TextView infoButton;
	private TextView matchButton;
	
	public ActionBar(Context context)
	{
		super(context);
		init(context);
	}
	
	public ActionBar(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		init(context);
	}

	public ActionBar(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;

		LayoutInflater.from( context ).inflate( R.layout.action_bar, this );
		setOrientation(HORIZONTAL);
		
		setBackgroundResource( R.drawable.black_gradient ); 

		breedsButton = (TextView) findViewById( R.id.breeds_button );
		breedsButton.setTag( 0 );
		breedsButton.setSelected( true );
		breedsButton.setOnClickListener(actionBarClicked);
		
		matchButton = (TextView) findViewById( R.id.match_button );
		matchButton.setTag( 1 );
		matchButton.setOnClickListener(actionBarClicked);
		
		identifyButton = (TextView) findViewById( R.id.identify_button );
		identifyButton.setTag( 2 );
		identifyButton.setOnClickListener(actionBarClicked);
		
		infoButton = (TextView) findViewById( R.id.info_button );
		infoButton.setTag( 3 );
		infoButton.setOnClickListener(actionBarClicked);
	}
	
	public void selectNone()
	{
		breedsButton.setSelected( false );
		matchButton.setSelected( false );
		identifyButton.setSelected( false );
		infoButton.setSelected( false );
	}
	
	public int getSelectedIndex()
	{
		// Checks the selection flags from 3 down; with none selected it reports 0, the same value
		// as the breeds tab.
		return infoButton.isSelected() ? 3 : identifyButton.isSelected() ? 2 : matchButton.isSelected() ? 1 : 0;
	}
	
	private OnClickListener actionBarClicked = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A click on the tab that is already selected is ignored, so setView is not called
			// again.
			if (!v.isSelected())
			{
				// The clicked button is unselected at this point, so !v.isSelected() is true for
				// it, while each of the other three is cleared.
				breedsButton.setSelected( v == breedsButton ? !v.isSelected() : false );
				matchButton.setSelected( v == matchButton ? !v.isSelected() : false );
				identifyButton.setSelected( v == identifyButton ? !v.isSelected() : false );
				infoButton.setSelected( v == infoButton ? !v.isSelected() : false );
				((MainActivity) context).setView( (Integer) v.getTag());
			}
		}
	};
}
