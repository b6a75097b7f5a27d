/*
 * Shows the mall's top-level categories as scrollable tabs above a ViewPager of sub-category
 * pages; tapping a sub-category opens MallCategoryListActivity with that sub-category's id and
 * title. Category data lives in the static categoryResult, which MallCategoryListActivity also
 * reads and fills, so the request runs on resume only when that result is missing or has no
 * categories. Tapping a tab moves the pager, and each page change highlights and scrolls to the
 * matching tab after a 100 ms delay.
 */
package com.android.cheyooh.activity.mall;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.MallSubCategory;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.mall.CategoryPagerAdapter;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.mall.CategoryRequest;
import com.android.cheyooh.net.response.mall.CategoryResult;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.service.LocationService;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.ArrayList;

public class MallCategorysActivity extends BaseActivity implements CategoryPagerAdapter.OnCategoryClickListener, 
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {
    
    /**
     * Static, so it stays cached for the life of the process and is shared with
     * MallCategoryListActivity.
     */
    public static CategoryResult categoryResult;
    
    /**
     * Task code that onTaskRunSuccessful here and in MallCategoryListActivity match to recognise
     * the category reply.
     */
    public static int categoryTaskType = 3;
    
    HorizontalScrollView tabScrollView;
    
    GridView tabGridView;
    
    ViewPager categoryPager;
    
    private TextView selectedTab;
    
    private String fromSource = "";
    
    int currentPosition = 0;
    
    int screenWidth = 0;
    
    int tabItemWidth = 0;
    
    /**
     * Created with the activity on the main thread, so the runnables posted by selectTab run on
     * the main thread and may touch views.
     */
    Handler handler = new Handler();
    
    @Override
    protected void initData() {
        fromSource = getIntent().getStringExtra("from");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_categorys;
    }

    @Override
    protected void initView() {
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels;
        
        tabScrollView = (HorizontalScrollView) findViewById(R.id.mall_scroll_tab);
        tabGridView = (GridView) findViewById(R.id.mall_tab);
        categoryPager = (ViewPager) findViewById(R.id.mall_categroy_viewpage);
        
        LocationService.startLocationService(this);
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }

    /**
     * Runs on every resume, so when categories are cached the tabs and pager are rebuilt each time
     * and the selection goes back to tab 0.
     */
    @Override
    protected void refreshOnResume() {
        setupListeners();
        if (categoryResult == null || categoryResult.getCategories().size() == 0) {
            showLoading();
            
            CategoryRequest request = new CategoryRequest(context);
            NetTask task = new NetTask(context, request, categoryTaskType);
            task.setCallback(this);
            new Thread(task).start();
        } else {
            showCategories();
            hideLoading();
        }
    }

    /**
     * Builds nothing when there are no titles. The offscreen limit equals the number of pages, so
     * every category page is kept alive once created.
     */
    protected void showCategories() {
        if (categoryResult != null) {
            ArrayList<String> titles = categoryResult.getTitles();
            if (titles.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                        R.layout.item_mall_category_tab, R.id.item_mall_tab, titles);
                tabGridView.setAdapter(adapter);
                adjustTabWidth(adapter);
                // The delay gives the grid time to lay out its children before selectTab looks one
                // up.
                selectTab(0, 100);
                CategoryPagerAdapter categoryAdapter = new CategoryPagerAdapter(context, categoryResult.getCategories());
                categoryAdapter.setOnCategoryClickListener(this);
                categoryPager.setOffscreenPageLimit(categoryResult.getCategories().size());
                categoryPager.setAdapter(categoryAdapter);
            }
        }
    }

    @Override
    public void onTaskRunCanceled(int taskCode) {
        hideLoading();
    }

    /**
     * Hides the wait view for any task code, after the categories are shown.
     */
    @Override
    public void onTaskRunSuccessful(int taskCode, BaseNetEngine netEngine) {
        if (taskCode == categoryTaskType) {
            categoryResult = (CategoryResult) netEngine.getResultData();
            showCategories();
        }
        hideLoading();
    }

    /**
     * A failed request only hides the wait view; nothing is retried or shown in its place.
     */
    @Override
    public void onTaskRunError(int taskCode) {
        hideLoading();
    }
    
    private void showLoading() {
        findViewById(R.id.wait_view_layout).setVisibility(View.VISIBLE);
    }
    
    private void hideLoading() {
        findViewById(R.id.wait_view_layout).setVisibility(View.GONE);
    }
    
    void setupListeners() {
        tabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                categoryPager.setCurrentItem(position);
            }
        });
        categoryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                selectTab(position, 100);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
    }

    @Override
    public void onCategoryClick(MallSubCategory category) {
        LogUtil.debug("onCategoryItemClick", category.getTitle());
        Intent intent = new Intent(context, MallCategoryListActivity.class);
        intent.putExtra("current_subcategory_title", category.getTitle());
        intent.putExtra("current_subcategory_id", category.getId());
        startActivity(intent);
    }
    
    /**
     * Up to three tabs split the screen width evenly; with more, each gets a third of the width
     * minus DensityUtil.dip2px(30), so the grid grows wider than the screen and scrolls. For
     * example, on a 1080 px screen where dip2px returns 90, five tabs are 330 px each and the grid
     * is 1650 px wide; two tabs are 540 px each.
     */
    private void adjustTabWidth(ArrayAdapter<String> adapter) {
        int count = adapter.getCount();
        if (count > 0) {
            if (count > 3) {
                tabItemWidth = (screenWidth - DensityUtil.dip2px(context, 30.0F)) / 3;
            } else {
                tabItemWidth = screenWidth / count;
            }
            ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) tabGridView.getLayoutParams();
            params.width = tabItemWidth * adapter.getCount();
            tabGridView.setLayoutParams(params);
            tabGridView.setNumColumns(adapter.getCount());
        }
    }
    
    /**
     * Scrolls so the left edge sits at the middle of the previous tab, leaving half of that tab
     * visible. With 330 px tabs, position 3 scrolls to 2 * 330 + 165 = 825, while tab 3 starts at
     * 990; position 0 scrolls to the start.
     */
    private void scrollTabTo(int position) {
        if (position < 0) {
            return;
        }
        
        if (position == 0) {
            tabScrollView.smoothScrollTo(0, 0);
        } else {
            int positionX = (position - 1) * tabItemWidth + tabItemWidth / 2;
            tabScrollView.smoothScrollTo(positionX, 0);
        }
    }
    
    /**
     * Waits for the given delay so the grid can lay out first, then scrolls to the tab, colours
     * its text as selected and resets the previously selected tab to normal.
     */
    private void selectTab(final int position, long delay) {
        currentPosition = position;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTabTo(position);
                View tab = getTabView(position, tabGridView);
                TextView tv = (TextView) tab.findViewById(R.id.item_mall_tab);
                tv.setTextColor(getResources().getColor(R.color.home_tab_text_selected));
                if (selectedTab != null) {
                    selectedTab.setTextColor(getResources().getColor(R.color.home_tab_text_normal));
                }
                selectedTab = tv;
            }
        }, delay);
    }
    
    /**
     * Returns the on-screen child when the position falls within the checked range; otherwise it
     * asks the adapter for a new view that is not attached to the grid.
     */
    private View getTabView(int position, GridView grid) {
        int firstIndex = grid.getFirstVisiblePosition();
        int lastIndex = grid.getChildCount() - 1;
        
        if (position >= firstIndex && position <= lastIndex) {
            return grid.getChildAt(position - firstIndex);
        } else {
            return grid.getAdapter().getView(position, null, grid);
        }
    }
    
    /**
     * Reopens the page named by the "from" extra before finishing.
     */
    @Override
    public void onBackClick() {
        ActivitiesActivity.openSourcePage(context, fromSource);
        finish();
    }

    @Override
    public void onCloseClick() {
        
    }

    @Override
    public void onNaviItemClick(int position) {
        
    }

    @Override
    public void onActionClick() {
        
    }
}
