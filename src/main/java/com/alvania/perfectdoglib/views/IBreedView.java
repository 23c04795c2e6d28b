/*
 * Contract for a view that displays a single Breed through setBreed.
 */
package com.alvania.perfectdoglib.views;

import com.alvania.perfectdoglib.models.Breed;

public interface IBreedView {
	public void setBreed(Breed breed);
}
