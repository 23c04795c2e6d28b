/*
 * Marker interface with no methods, implemented by BreedsView.
 */
package com.alvania.perfectdoglib.views;

public interface IBreedsView {
}
