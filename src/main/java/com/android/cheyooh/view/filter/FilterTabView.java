/*
 * Lays out equal-width tab labels in a row, each tied to a panel view. Tapping a tab shows its
 * panel in a PopupWindow anchored under the row. Tapping the open tab again closes the panel.
 * mShownIndex is the only record of which panel is open: showPanel sets it, and closePanel, which
 * onPressBack also uses, resets it. A panel that implements FilterViewBaseAction gets show()
 * before it appears and hide() when it closes.
 */
package com.android.cheyooh.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of filter tabs; tapping a tab drops its filter panel down below the row, tapping it again
 * or pressing back closes it.
 */
public class FilterTabView extends LinearLayout {

    private final List<TextView> mTabs = new ArrayList<TextView>();
    private final List<View> mViews = new ArrayList<View>();
    /**
     * The popup of the open panel, or null when no panel is open.
     */
    private PopupWindow mPopup;
    /**
     * -1 when no panel is open; otherwise the index of the selected tab and its panel.
     */
    private int mShownIndex = -1;

    public FilterTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab per title; views.get(i) is the panel of tab i. */
    public void setValue(List<String> titles, List<View> views) {
        removeAllViews();
        mTabs.clear();
        mViews.clear();
        // The panels are kept by index. A title without a matching panel still gets a tab, but
        // tapping it opens nothing.
        mViews.addAll(views);
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextColor(Color.DKGRAY);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already open closes its panel, so a tab works as a
                    // toggle.
                    if (mShownIndex == index) {
                        onPressBack();
                    } else {
                        showPanel(index);
                    }
                }
            });
            mTabs.add(tab);
            // Zero width with weight 1 splits the row evenly between the tabs, whatever their
            // text.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public String getTitle(int index) {
        return mTabs.get(index).getText().toString();
    }

    public void setTitle(String title, int index) {
        if (index >= 0 && index < mTabs.size()) {
            mTabs.get(index).setText(title);
        }
    }

    private void showPanel(int index) {
        // Any open panel is closed first, so at most one popup exists at a time. This runs even
        // when the new index has no panel.
        closePanel();
        if (index >= mViews.size()) {
            return;
        }
        View panel = mViews.get(index);
        // A view can have only one parent and the popup adds the panel to its own container, so
        // the panel is first taken from wherever it was last shown.
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        mPopup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mShownIndex = index;
        mTabs.get(index).setSelected(true);
        if (panel instanceof FilterViewBaseAction) {
            ((FilterViewBaseAction) panel).show();
        }
        // Anchors the popup under this whole row, not under the tapped tab.
        mPopup.showAsDropDown(this);
    }

    private void closePanel() {
        // The popup is dismissed before the tab and panel state is reset, so hide() runs after the
        // panel has left the screen.
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
        if (mShownIndex >= 0) {
            mTabs.get(mShownIndex).setSelected(false);
            View panel = mViews.get(mShownIndex);
            if (panel instanceof FilterViewBaseAction) {
                ((FilterViewBaseAction) panel).hide();
            }
            mShownIndex = -1;
        }
    }

    /** Closes an open panel; false when none was open. */
    public boolean onPressBack() {
        // The return value lets a host decide whether the back key was used here or should go on
        // to the default handling.
        if (mShownIndex < 0) {
            return false;
        }
        closePanel();
        return true;
    }
}
