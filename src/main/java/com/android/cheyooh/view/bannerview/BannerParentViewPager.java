/*
 * Adds no behaviour to ViewPager and only passes the code and XML constructors through to it.
 */
package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base pager of the banners.
 */
public class BannerParentViewPager extends ViewPager {

    public BannerParentViewPager(Context context) {
        super(context);
    }

    public BannerParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
