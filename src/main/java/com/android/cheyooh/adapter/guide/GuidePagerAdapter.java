/*
 * Builds one centre-cropped image page per resource id and reports taps to an optional listener,
 * telling it whether the tapped page is the last one. The pager creates and removes pages itself.
 * The returned ImageView is the page key, which is why isViewFromObject compares by identity.
 */
package com.android.cheyooh.adapter.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The first-run guide pages, one picture each; a tap goes on to the next page, or enters on the last.
 */
public class GuidePagerAdapter extends PagerAdapter {

    public interface GuidePageListener {
        void onPageClick(boolean isEnter);
    }

    private final Context context;
    private final List<Integer> imageResIds;
    /**
     * May stay null. Taps made while it is null are ignored, and one set later is read at tap
     * time.
     */
    private GuidePageListener listener;

    public GuidePagerAdapter(Context context, List<Integer> imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
    }

    public void setGuidePageListener(GuidePageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageResIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(imageResIds.get(position));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With three pages, a tap on position 2 passes true and taps on 0 or 1 pass
                    // false.
                    listener.onPageClick(position == getCount() - 1);
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added, since that view is also the key
        // object the pager passes back.
        container.removeView((View) object);
    }
}
