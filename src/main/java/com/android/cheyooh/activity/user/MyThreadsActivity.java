/*
 * Two-tab screen that pages between ThreadReplyFragment and ReplyListFragment in a ViewPager. Tab
 * clicks and swipes both end in updateTabs: header clicks only move the pager, and its page
 * listener then updates the headers. unreadNum comes from the launching intent and shows as a
 * count on the replies header until that tab is first shown. After that it stays zero for as long
 * as the screen is open.
 */
package com.android.cheyooh.activity.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.fragment2.ReplyListFragment;
import com.android.cheyooh.fragment2.ThreadReplyFragment;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * "My comments": two tabs, the user's comments (ThreadReplyFragment) and the replies to them
 * (ReplyListFragment). Extra unread_num is the count of unread replies, shown on the replies tab
 * until it is opened.
 */
public class MyThreadsActivity extends BaseFragmentActivity implements View.OnClickListener,
        TitleBarLayout.TitleBarListener {

    public static final String EXTRA_UNREAD_NUM = "unread_num";

    private static final int TAB_THREADS = 0;
    private static final int TAB_REPLIES = 1;

    private ViewPager pager;
    private TextView threadsTab;
    private TextView repliesTab;
    private View loadingView;
    private int unreadNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_threads;
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.my_threads);
        titleBar.setTitleBarListener(this);
        threadsTab = (TextView) findViewById(R.id.my_threads_tab_threads);
        repliesTab = (TextView) findViewById(R.id.my_threads_tab_replies);
        loadingView = findViewById(R.id.my_threads_loading);
        pager = (ViewPager) findViewById(R.id.my_threads_pager);
    }

    @Override
    protected void initData() {
        // A missing extra gives 0, which shows the plain replies label.
        unreadNum = getIntent().getIntExtra(EXTRA_UNREAD_NUM, 0);
        // Both fragments are created once and handed out by getItem. pager is assigned in
        // initView, so that method must run before this one.
        final Fragment[] fragments = {new ThreadReplyFragment(), new ReplyListFragment()};
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // The headers are set here directly because the pager's first page fires no page change
        // and the listener is not registered yet.
        updateTabs(TAB_THREADS);
    }

    @Override
    protected void initListener() {
        threadsTab.setOnClickListener(this);
        repliesTab.setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
    }

    @Override
    protected void initExtra() {
    }

    private void updateTabs(int current) {
        if (current == TAB_REPLIES) {
            // the replies are being read now
            unreadNum = 0;
        }
        threadsTab.setSelected(current == TAB_THREADS);
        repliesTab.setSelected(current == TAB_REPLIES);
        String replies = getString(R.string.my_replies);
        repliesTab.setText(unreadNum > 0 ? replies + "(" + unreadNum + ")" : replies);
    }

    /** Shows or hides the loading indicator while a tab loads its list. */
    public void setLoading(boolean loading) {
        // Only toggles visibility and keeps no count, so when two tabs load at once the last call
        // wins.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_threads_tab_threads) {
            // Only moves the pager; onPageSelected then calls updateTabs. Clicking the current tab
            // fires no page change, and its header is already selected.
            pager.setCurrentItem(TAB_THREADS);
        } else if (v.getId() == R.id.my_threads_tab_replies) {
            pager.setCurrentItem(TAB_REPLIES);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int navIndex) {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onActionClick() {
    }
}
