/*
 * Pages through four UserMallOrderFragment instances, one per order type, in a ViewPager whose
 * pages match the tab headers by index. Header clicks move the pager, and page changes update the
 * headers. staleTypes holds a flag per order type that setLoaded, markLoaded and isLoaded write
 * and read. The flag marks which type's list must reload when it next shows.
 */
package com.android.cheyooh.activity.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.fragment2.UserMallOrderFragment;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's mall orders, one tab per order type (UserMallOrderFragment): "0" paid and unused,
 * "1" waiting for payment, "2" refunds, "3" to comment. A tab whose orders another tab changed is
 * marked, and reloads when it shows next.
 */
public class UserMallOrderListActivity extends BaseFragmentActivity implements
        View.OnClickListener, TitleBarLayout.TitleBarListener {

    /** Extra naming the screen this list was opened from. */
    public static final String fromKey = "from";

    /**
     * The index order must match the tabs array built in initView: unused, pay, refund, comment.
     */
    private static final String[] ORDER_TYPES = {"0", "1", "2", "3"};

    /**
     * A type with no entry counts as false.
     */
    private final Map<String, Boolean> staleTypes = new HashMap<String, Boolean>();
    private ViewPager pager;
    private TextView[] tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_mall_order_list;
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_mall_orders);
        titleBar.setTitleBarListener(this);
        tabs = new TextView[] {
                (TextView) findViewById(R.id.user_order_tab_unused),
                (TextView) findViewById(R.id.user_order_tab_pay),
                (TextView) findViewById(R.id.user_order_tab_refund),
                (TextView) findViewById(R.id.user_order_tab_comment)};
        pager = (ViewPager) findViewById(R.id.user_order_pager);
    }

    @Override
    protected void initData() {
        final UserMallOrderFragment[] fragments = new UserMallOrderFragment[ORDER_TYPES.length];
        for (int i = 0; i < ORDER_TYPES.length; i++) {
            fragments[i] = new UserMallOrderFragment();
            // The type is set before the pager attaches the fragment, so each page has its type
            // before it is first shown.
            fragments[i].setOrderType(ORDER_TYPES[i]);
        }
        // A limit of four, more than the three other pages, keeps every tab's fragment alive while
        // the user swipes.
        pager.setOffscreenPageLimit(ORDER_TYPES.length);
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
        // The first header is selected here directly because the listener is registered later and
        // the first page fires no change.
        selectTab(0);
    }

    @Override
    protected void initListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    protected void initExtra() {
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    /** Sets whether the tab of this order type must reload when it shows next. */
    public void setLoaded(String orderType, boolean stale) {
        // Any type string is accepted. A new entry overrides an earlier one, and writing false
        // clears the mark.
        staleTypes.put(orderType, stale);
    }

    /** Whether the tab of this order type must reload when it shows next. */
    public boolean isLoaded(String orderType) {
        Boolean stale = staleTypes.get(orderType);
        // Returns true only when true was stored; unknown types and false both give false.
        return stale != null && stale;
    }

    /** The orders of this type changed: its tab reloads when it shows next. */
    public void markLoaded(String orderType) {
        setLoaded(orderType, true);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are matched by identity against the clicked view; onPageSelected then updates
            // the headers.
            if (tabs[i] == v) {
                pager.setCurrentItem(i);
            }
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
