/*
 * Autocomplete input whose suggestion filtering never waits for a minimum number of typed
 * characters.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Input with a drop-down of earlier entries; the drop-down opens on focus even when empty.
 */
public class AutoCompleteEditText extends AutoCompleteTextView {

    public AutoCompleteEditText(Context context) {
        super(context);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true regardless of length makes zero typed characters enough, so any threshold set
     * on the view has no effect.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
