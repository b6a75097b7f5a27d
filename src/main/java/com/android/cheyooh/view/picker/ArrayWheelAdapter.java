/*
 * Adapts a plain array to WheelAdapter, showing each element as a string.
 */
package com.android.cheyooh.view.picker;

/**
 * Wheel items from an array; items are shown with toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;
    private final int length;

    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        // The one-argument constructor passes -1, which getMaximumLength then returns as is.
        this.length = length;
    }

    public ArrayWheelAdapter(T[] items) {
        this(items, -1);
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // String.valueOf shows a null element as the text "null".
            return String.valueOf(items[index]);
        }
        // WheelView skips any row whose text is null, so an out-of-range index draws nothing.
        return null;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
