/*
 * Callbacks that FilterTabView sends to a panel when it opens or closes it.
 */
package com.android.cheyooh.view.filter;

/**
 * A filter panel of FilterTabView, told when it is shown and hidden.
 */
public interface FilterViewBaseAction {

    void show();

    void hide();
}
