/*
 * Shows the user's saved items under three tabs, each backed by its own UserCollectFragment that
 * is kept in the fragment manager under a tag. A tab click goes through onClick, which maps the
 * view to an index, restyles the tab strip and then swaps the visible fragment; initExtra opens
 * tab 0 through the same switchTab path. The title bar's action button toggles edit mode on the
 * visible fragment, and setEditMode relabels that button to match. currentTab and currentFragment
 * are the shared state that every step reads and updates.
 */
package com.android.cheyooh.activity.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.fragment2.UserCollectFragment;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class UserCollectActivity extends BaseFragmentActivity implements View.OnClickListener, TitleBarLayout.TitleBarListener {

    private FragmentManager fragmentManager;
    private TextView productText;
    private TextView storeText;
    private TextView infoText;

    private TitleBarLayout titleBar;

    /**
     * Each tag is used twice: as the fragment-manager tag and as the collect type handed to a new
     * fragment. Index 0 to 2 matches the product, store and info tab views in that order.
     */
    private String[] tabTags = {"product", "store", "news"};
    /**
     * -1 means no tab is shown yet, so the first switchTab(0) from initExtra always differs and
     * runs.
     */
    private int currentTab = -1;
    /**
     * Holds the visible fragment so the next switch can hide it and the title bar's action can
     * reach it.
     */
    private UserCollectFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.user_collect_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        initTabViews();
    }

    private void initTabViews() {
        productText = (TextView) findViewById(R.id.user_collect_activity_productText);
        storeText = (TextView) findViewById(R.id.user_collect_activity_storeText);
        infoText = (TextView) findViewById(R.id.user_collect_activity_infoText);
        productText.setOnClickListener(this);
        storeText.setOnClickListener(this);
        infoText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
        titleBar.setTitleText(R.string.user_collect_my);
    }

    @Override
    public void onClick(View view) {
        // updateTabStyles must run before switchTab: both compare the index against currentTab,
        // and switchTab overwrites it, so the other order would skip the restyle.
        int newTab = getTabIndex(view);
        updateTabStyles(newTab);
        switchTab(newTab);
    }

    private void switchTab(int newTab) {
        // Clicking the tab that is already shown does nothing, so its fragment is not added a
        // second time.
        if (newTab != currentTab) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Fragment fragment;
            String tag = getTabTag(newTab);
            // Looking up by tag reuses a fragment added earlier, keeping its list and edit state
            // instead of building a new one.
            fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                UserCollectFragment collectFragment = new UserCollectFragment();
                fragment = collectFragment;
                collectFragment.setCollectType(tag);
                // New fragments are added rather than replaced, so earlier tabs stay alive but
                // hidden.
                transaction.add(R.id.fragment_content, fragment, tag);
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
            } else {
                if (currentFragment == null) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(currentFragment).show(fragment);
                }
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved.
            transaction.commitAllowingStateLoss();
            currentFragment = (UserCollectFragment) fragment;
            currentTab = newTab;

            // Brings the title action label in line with the newly shown fragment's own edit mode.
            // For example, returning to a tab that was left in edit mode shows cancel again.
            setEditMode(currentFragment.isEditMode());
        }
    }

    private String getTabTag(int newTab) {
        String tag;
        // Indexes at or beyond the array length fall back to a blank tag instead of throwing.
        if (newTab < tabTags.length) {
            tag = tabTags[newTab];
        } else {
            tag = "";
        }
        return tag;
    }

    private int getTabIndex(View view) {
        // An unknown view id keeps currentTab, which turns the click into a no-op in both
        // updateTabStyles and switchTab.
        int index = currentTab;
        switch (view.getId()) {
            case R.id.user_collect_activity_productText:
                index = 0;
                break;
            case R.id.user_collect_activity_storeText:
                index = 1;
                break;
            case R.id.user_collect_activity_infoText:
                index = 2;
                break;
        }
        return index;
    }

    private void updateTabStyles(int index) {
        // All three tabs are first reset to the unselected drawable and color, and then only the
        // chosen one is highlighted. For index 1, the left and right tabs get their plain
        // drawables and the middle tab gets user_collect_tab_mid_p with white text.
        if (index != currentTab) {
            productText.setBackgroundResource(R.drawable.user_collect_tab_left);
            storeText.setBackgroundResource(R.drawable.user_collect_tab_mid);
            infoText.setBackgroundResource(R.drawable.user_collect_tab_right);

            productText.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
            storeText.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
            infoText.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
            switch (index) {
                case 0:
                    productText.setBackgroundResource(R.drawable.user_collect_tab_left_p);
                    productText.setTextColor(getResources().getColor(R.color.white));
                    MobclickAgent.onEvent(context, "", "");
                    break;
                case 1:
                    storeText.setBackgroundResource(R.drawable.user_collect_tab_mid_p);
                    storeText.setTextColor(getResources().getColor(R.color.white));
                    MobclickAgent.onEvent(context, "", "");

                    break;
                case 2:
                    infoText.setBackgroundResource(R.drawable.user_collect_tab_right_p);
                    infoText.setTextColor(getResources().getColor(R.color.white));
                    MobclickAgent.onEvent(context, "", "");

                    break;
            }
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {
    }

    public void setEditMode(boolean isEdit) {
        // The label shows cancel while the fragment is editing and the edit string otherwise.
        if (isEdit) {
            titleBar.setActionText(android.R.string.cancel);
        } else {
            titleBar.setActionText(R.string.user_collect_edit);
        }
    }

    @Override
    public void onActionClick() {
        // currentFragment is set by the switchTab(0) call in initExtra.
        currentFragment.toggleEditMode();
    }

    @Override
    protected void initExtra() {
        switchTab(0);
    }

    @Override
    public void onNaviItemClick(int position) {

    }
}
