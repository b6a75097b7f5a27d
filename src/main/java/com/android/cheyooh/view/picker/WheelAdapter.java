/*
 * What a WheelView needs from its items: their count and their text.
 */
package com.android.cheyooh.view.picker;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    /** Longest item length in characters, used to size the wheel. */
    int getMaximumLength();
}
