/*
 * Tells a listener which FilterItemModel was picked.
 */
package com.android.cheyooh.view.filter;

import com.android.cheyooh.Models.FilterItemModel;

/**
 * A filter item was picked.
 */
public interface OnFilterItemClickListener {

    void OnFilterItemClick(FilterItemModel item);
}
