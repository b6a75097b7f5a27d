/*
 * Scales, shifts and fades each page by its position relative to the current page: 0 is centred,
 * and -1 and 1 are one page to either side.
 */
package com.android.cheyooh.view.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that shrinks and fades the pages beside the current one.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // Pages more than one page away are only hidden; their scale and translation keep their
        // last values.
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
            return;
        }
        // Scale falls with distance but stops at 0.85 once the page is 0.15 or more away.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = pageHeight * (1 - scale) / 2;
        float horzMargin = pageWidth * (1 - scale) / 2;
        if (position < 0) {
            view.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            view.setTranslationX(-horzMargin + vertMargin / 2);
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Alpha follows scale in a straight line: scale 1 gives 1, and scale 0.85 gives 0.5.
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
