/*
 * Called with the old and new index of a wheel.
 */
package com.android.cheyooh.view.picker;

/**
 * Called when a wheel's current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
