/*
 * Lets a breed adapter return the Breed at a list position.
 */
package com.alvania.perfectdoglib.adapters;

import com.alvania.perfectdoglib.models.Breed;

public interface IBreedListAdapter {
	public abstract Breed getBreedAtPos(int pos);
}
