/*
 * A card that shows one breed's name, fun fact and first numbered photo, plus an action button.
 * setBreed chooses the button's image and listener: the upgrade button opens the paid app's store
 * listing, and the learn-more button asks MainActivity to show the stored breed.
 */
package com.alvania.perfectdoglib.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvania.perfectdoglib.MainActivity;
import com.alvania.perfectdoglib.BrariLixApplication;
import com.alvania.perfectdoglib.R;
import com.alvania.perfectdoglib.models.Breed;
import com.alvania.perfectdoglib.utils.Utils;

public class KibbleView extends LinearLayout {

	private TextView breedName;
	private TextView breedInfo;
	private ImageView actionButton;
	private ImageView upgradeText;
	private ImageView breedImage;
	private Context context;
	/**
	 * Set by setBreed and read by the learn-more listener, so setBreed must run before that button
	 * can be clicked.
	 */
	private Breed breed;

	public KibbleView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.kibble, this);
		actionButton = (ImageView) findViewById(R.id.action_button);
		upgradeText = (ImageView) findViewById(R.id.kibble_upgrade_text);

		breedName = (TextView) findViewById(R.id.breed_name);
		breedInfo = (TextView) findViewById(R.id.breed_info);
		breedImage = (ImageView) findViewById(R.id.breed_image);
	}

	public void setBreed(Breed breed) {
		
		this.breed = breed;
		
		// In the free version with getAvailable() of 0, the button becomes an upgrade link; in the
		// full version or with any other value, it becomes learn more. Both branches reset the
		// image, listener and visibility, so calling setBreed again on this view leaves no state
		// from the last breed.
		if (!Utils.isFullVersion(context) && breed.getAvailable() == 0) {
			actionButton.setImageResource(R.drawable.kibble_upgrade_button);
			actionButton.setOnClickListener(upgradeButtonClicked);
			upgradeText.setVisibility(VISIBLE);
		} else { 
			actionButton.setImageResource(R.drawable.kibble_learn_more_button);
			actionButton.setOnClickListener(learnMoreButtonClicked);
			upgradeText.setVisibility(GONE);
		}

		breedName.setText(breed.getBreedName());
		breedInfo.setText(breed.getFunFact());

		// Use the first numbered photo that exists for this breed
	    	for (int x = 1; x < 10; x++) {
	    		int idx = BrariLixApplication.getInstance().getIconId(breed.getPhotoURL() + Integer.toString(x));
	    		if (idx > 0) {
	    			breedImage.setImageResource(idx);
	    			break;
	    		}
	    	}
	}

	private View.OnClickListener upgradeButtonClicked = new View.OnClickListener() {
		public void onClick(View v) {
			Uri uri = Uri.parse("market://details?id=com.alvania.perfectdogpro");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Couldn't launch the market", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * The context is cast to MainActivity, so this view must be created with that activity or a
	 * click throws ClassCastException.
	 */
	private View.OnClickListener learnMoreButtonClicked = new View.OnClickListener() {
		public void onClick(View v) {
			((MainActivity) context).showBreedView(breed);
		}
	};
}
