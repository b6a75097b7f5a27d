/*
 * Builds a fixed title bar in code: a back text pinned left, two tab texts centred in a strip, and
 * a right group of search and map texts that is shown or hidden as one. Every text uses this view
 * as its click listener, and onClick maps the clicked view to one listener method by identity. The
 * tab highlight changes only through setTabLeftSelected and setTabRightSelected. A tab click just
 * reports to the listener, which must select the tab itself. The left tab is highlighted after
 * construction.
 */
package com.android.cheyooh.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * Title bar with a back button, two tabs in the middle and two buttons on the right (map and
 * search), which the screen can hide.
 */
public class TabTitleBarLayout extends RelativeLayout implements View.OnClickListener {

    public interface TabTitleBarListener {
        void onBackClick();

        void onRightBtnClick();

        void onRightOfBtnClick();

        void onTabViewLeft();

        void onTabViewRight();
    }

    private TextView mBack;
    private TextView mTabLeft;
    private TextView mTabRight;
    private TextView mRightBtn;
    private TextView mRightOfBtn;
    private LinearLayout mRightView;
    private TabTitleBarListener mListener;

    public TabTitleBarLayout(Context context) {
        this(context, null);
    }

    public TabTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts dp to pixels and truncates: 70 dp at density 2.75 is 192.5 px, giving 192.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    private TextView newText(Context context, int textRes) {
        TextView tv = new TextView(context);
        tv.setText(textRes);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), 0, dp(10), 0);
        // All texts report to onClick, which tells them apart by reference.
        tv.setOnClickListener(this);
        return tv;
    }

    private void init(Context context) {
        // A background or minimum height given in layout XML is kept; these defaults apply only
        // when none was set.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
        mBack = newText(context, R.string.title_bar_back);
        LayoutParams backLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        addView(mBack, backLp);

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        mTabLeft = newText(context, R.string.tab_title_left);
        mTabRight = newText(context, R.string.tab_title_right);
        tabs.addView(mTabLeft, new LinearLayout.LayoutParams(dp(70), ViewGroup.LayoutParams.MATCH_PARENT));
        tabs.addView(mTabRight, new LinearLayout.LayoutParams(dp(70), ViewGroup.LayoutParams.MATCH_PARENT));
        // The tab strip is 32 dp high inside a bar of at least 48 dp, unless the XML gives another
        // minimum height.
        LayoutParams tabsLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32));
        tabsLp.addRule(CENTER_IN_PARENT);
        addView(tabs, tabsLp);

        mRightView = new LinearLayout(context);
        mRightView.setOrientation(LinearLayout.HORIZONTAL);
        mRightBtn = newText(context, R.string.tab_title_map);
        mRightOfBtn = newText(context, R.string.tab_title_search);
        // Search is added before map, so it sits to the left of the map text.
        mRightView.addView(mRightOfBtn, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRightView.addView(mRightBtn, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightView, rightLp);
        setTabLeftSelected();
    }

    public void setTabTitleBarListener(TabTitleBarListener listener) {
        mListener = listener;
    }

    public void showRightView() {
        mRightView.setVisibility(View.VISIBLE);
    }

    public void hideRightView() {
        // GONE rather than INVISIBLE, so the hidden group takes no space.
        mRightView.setVisibility(View.GONE);
    }

    public void setTabLeftSelected() {
        setTabSelected(mTabLeft, true);
        setTabSelected(mTabRight, false);
    }

    public void setTabRightSelected() {
        setTabSelected(mTabLeft, false);
        setTabSelected(mTabRight, true);
    }

    private void setTabSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
        // A selected tab is a white block with text in the bar colour; an unselected one is
        // transparent with white text.
        tab.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        tab.setTextColor(selected ? getResources().getColor(R.color.title_bar_bg) : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored.
        if (mListener == null) {
            return;
        }
        if (v == mBack) {
            mListener.onBackClick();
        } else if (v == mTabLeft) {
            mListener.onTabViewLeft();
        } else if (v == mTabRight) {
            mListener.onTabViewRight();
        } else if (v == mRightBtn) {
            mListener.onRightBtnClick();
        } else if (v == mRightOfBtn) {
            mListener.onRightOfBtnClick();
        }
    }
}
