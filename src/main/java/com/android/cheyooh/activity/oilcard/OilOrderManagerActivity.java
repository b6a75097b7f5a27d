/*
 * Pairs a two-button RadioGroup with a two-page ViewPager, with TAB_IDS mapping page index to
 * button id. Checking a button moves the pager and swiping the pager checks the button, and
 * initExtra checks the first button at start. Each page is an OilOrderListFragment made from its
 * index.
 */
package com.android.cheyooh.activity.oilcard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.fragment.oilcard.OilOrderListFragment;

/**
 * 油卡订单：两个标签页（充值中 / 已完成），每页一个 {@link OilOrderListFragment}，
 * 其 order_type 为标签序号 + 1。
 */
public class OilOrderManagerActivity extends BaseFragmentActivity {

    /**
     * Order matters: index i here is both the pager page and the argument given to newInstance.
     */
    private static final int[] TAB_IDS = {R.id.rb_oil_order_doing, R.id.rb_oil_order_done};

    private ViewPager pager;
    private RadioGroup tabGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oil_order_manager;
    }

    @Override
    protected void initView() {
        applyImmersiveBars(contentView);
        pager = (ViewPager) findViewById(R.id.vp_oil_order);
        tabGroup = (RadioGroup) findViewById(R.id.rg_oil_order_tab);
    }

    @Override
    protected void initData() {
        // Uses pager, so initView must already have run.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // newInstance receives the page index, 0 or 1.
                return OilOrderListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TAB_IDS.length;
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    // The current-item check ends the loop: a swipe calls check, which calls this
                    // listener, which finds the pager already on that page and does nothing.
                    if (TAB_IDS[i] == checkedId && pager.getCurrentItem() != i) {
                        pager.setCurrentItem(i);
                    }
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is always 0 or 1 because getCount is TAB_IDS.length.
                tabGroup.check(TAB_IDS[position]);
            }
        });
    }

    @Override
    protected void initExtra() {
        // Checking the first button fires the listener, which finds the pager already at page 0
        // and leaves it there.
        tabGroup.check(TAB_IDS[0]);
    }
}
