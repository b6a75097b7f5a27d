/*
 * Shows a paged, pull-to-refresh list of either stores or products for one mall sub-category,
 * switched by the title bar's left and right tabs. A category panel and a sort panel in the
 * FilterTabView set subCategoryId and secondFilterId. Each header or footer refresh sets page and
 * calls requestData, which runs a StoreListRequest or ProductListRequest through that tab's
 * reusable NetTask on a new thread. onTaskRunSuccessful then replaces, appends to or clears the
 * active tab's adapter, according to the isHeaderRefreshing and isFooterRefreshing flags. The
 * filter panels need the static MallCategorysActivity.categoryResult; when it is null it is
 * fetched first, and setupFilters runs again once it arrives.
 */
package com.android.cheyooh.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.mall.ProductAdapter;
import com.android.cheyooh.a.mall.StoreCardAdapter;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.mall.CategoryRequest;
import com.android.cheyooh.net.request.mall.ProductListRequest;
import com.android.cheyooh.net.request.mall.StoreListRequest;
import com.android.cheyooh.net.response.mall.CategoryResult;
import com.android.cheyooh.net.response.mall.ProductResult;
import com.android.cheyooh.net.response.mall.StoreResult;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.service.LocationService;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.filter.FilterTabView;
import com.android.cheyooh.view.filter.FilterViewOneColumn;
import com.android.cheyooh.view.filter.FilterViewTwoColumn;
import com.android.cheyooh.view.filter.OnFilterItemClickListener;
import com.android.cheyooh.view.titlebar.TabTitleBarLayout;

import java.util.ArrayList;

public class MallCategoryListActivity extends BaseActivity implements View.OnClickListener, 
        NetTask.NetTaskCallback, RefreshingListener, TabTitleBarLayout.TabTitleBarListener {

    /**
     * Task codes given to NetTask and matched in onTaskRunSuccessful to tell store replies from
     * product replies; that dispatch relies on them differing from each other and from
     * MallCategorysActivity.categoryTaskType (3).
     */
    private static int storeTaskType = 1;
    
    private static int productTaskType = 2;
    
    StoreCardAdapter storeAdapter;
    
    /**
     * Holds only the most recent store page, not the accumulated list, so after two footer loads
     * onRightBtnClick passes just the third page's items to the map.
     */
    StoreResult storeResult;
    
    ProductAdapter productAdapter;
    
    ProductResult productResult;
    
    StoreListRequest storeRequest;
    
    ProductListRequest productRequest;
    
    NetTask storeTask;
    
    NetTask productTask;
    
    private FilterTabView filterTabView;
    
    private FilterViewTwoColumn twoColumnFilterView;
    
    private FilterViewOneColumn oneColumnFilterView;
    
    private ArrayList<FilterItemModel> filterItems;
    
    private PullToRefreshListView listView;
    
    private TabTitleBarLayout titleBarLayout;
    
    private LinearLayout waitViewLayout;
    
    /**
     * Chooses which request requestData builds, which adapter is shown, and which task replies
     * onTaskRunSuccessful accepts.
     */
    private boolean isStoreTab = true;
    
    /**
     * Set by onHeaderRefreshing and onFooterRefreshing before a request; onTaskRunSuccessful reads
     * them to replace or append, and hideLoading or showEmpty clears them.
     */
    private boolean isHeaderRefreshing = false;
    
    private boolean isFooterRefreshing = false;
    
    private String fromSource = "";
    
    private ArrayList<View> filterViews = new ArrayList<View>();
    
    /**
     * One-based page number: a header refresh resets it to 1 and a footer refresh increments it
     * before the request is built.
     */
    private int page = 1;
    
    /**
     * Used when the intent carries no current_subcategory_id extra.
     */
    private String subCategoryId = "1";
    
    /**
     * Mark the cached list of a tab as stale, so switching to that tab reloads it instead of
     * reusing its adapter; each flag is cleared when a reply for its own tab arrives.
     */
    private boolean isStoreFilterChanged = false;
    private boolean isProductFilterChanged = false;
    private static final int DEFAULT_SORT_ID = 1;
    /**
     * Sort id parsed from the chosen sort item's id; updateFilterData resets it whenever the tab
     * changes.
     */
    private int secondFilterId = DEFAULT_SORT_ID;
    
    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The other extras are read only when the sub-category id is present; Bundle.getString
            // returns null for a missing "from" key, so fromSource can become null here.
            if (extras.containsKey("current_subcategory_id")) {
                subCategoryId = extras.getString("current_subcategory_id");
                fromSource = extras.getString("from");
                isStoreTab = extras.getBoolean("current_subcategory_tab", true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_catelist;
    }

    @Override
    protected void initView() {
        waitViewLayout = (LinearLayout) findViewById(R.id.wait_view_layout);
        
        filterTabView = (FilterTabView) findViewById(R.id.filter_view);
        twoColumnFilterView = new FilterViewTwoColumn(this);
        oneColumnFilterView = new FilterViewOneColumn(this);
        
        titleBarLayout = (TabTitleBarLayout) findViewById(R.id.tab_title_layout);
        titleBarLayout.setTabTitleBarListener(this);
        
        filterItems = new ArrayList<FilterItemModel>();
        // Seeded with the store sort options; when the activity opens on the product tab,
        // refreshTabState swaps in the product options through updateFilterData.
        filterItems = FilterItemModel.arrayToFilterList(getResources().getStringArray(R.array.mall_intelligent_filter_store));
        oneColumnFilterView.setModeles(filterItems);
        
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        listView.needToRefreshOnHeader(true);
        listView.needToRefreshOnFooter(false); //false时footer不显示
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
        
        // Must run after listView and titleBarLayout are assigned, because it uses both and starts
        // the first request.
        refreshTabState();
        
        LocationService.startLocationService(this);
    }
    
    /**
     * Builds a MallHTML5Model from the tapped store or product and opens it; an item with an empty
     * link URL opens nothing.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MallHTML5Model obj = null;
            
            if (isStoreTab) {
                if (storeAdapter != null && storeAdapter.getCount() >= position) {
                    StoreModel store = (StoreModel) storeAdapter.getItem(position);
                    if (!TextUtils.isEmpty(store.getLink_url())) {
                        obj = new MallHTML5Model();
                        obj.setActionType("detail");
                        obj.setType("store");
                        obj.setStoreId(store.getId());
                        obj.setUrl(store.getLink_url());
                        obj.setShareImageUrl(store.getFrontImg());
                        obj.setName(store.getName());
                        obj.setShareDetail(store.getAddr());
                    }
                }
            } else {
                if (productAdapter != null && productAdapter.getCount() >= position) {
                    ProductModel product = (ProductModel) productAdapter.getItem(position);
                    if (!TextUtils.isEmpty(product.getLink_url())) {
                        obj = new MallHTML5Model();
                        obj.setActionType("detail");
                        obj.setType("product");
                        obj.setStoreId(product.getStoreId());
                        obj.setUrl(product.getLink_url());
                        obj.setProductId(product.getId());
                        obj.setShareImageUrl(product.getFrontImg());
                        obj.setName(product.getName());
                    }
                }
            }
            
            if (obj != null) {
                openAction(obj);
            }
        }
    };

    /**
     * Passes the action type under the key "atctionType", spelled as it stands, and the whole
     * model under "store_product_comment_html5" for MallActionActivity to read.
     */
    private void openAction(MallHTML5Model obj) {
        Intent intent = new Intent();
        intent.setClass(this, MallActionActivity.class);
        intent.putExtra("atctionType", obj.getActionType());
        intent.putExtra("store_product_comment_html5", obj);
        startActivity(intent);
    }

    @Override
    protected void initListener() {
        
    }

    @Override
    protected void refreshOnResume() {
        
    }
    
    /**
     * Both branches start a page-1 request and show the wait view; they differ only in the
     * selected tab, whether the map button shows and which sort options are loaded.
     */
    private void refreshTabState() {
        setupFilters();
        
        if (isStoreTab) {
            onHeaderRefreshing();
            showLoading();
            
            titleBarLayout.showRightView();
            titleBarLayout.setTabLeftSelected();
            updateFilterData(true);
        } else {
            onHeaderRefreshing();
            showLoading();
            
            titleBarLayout.setTabRightSelected();
            titleBarLayout.hideRightView();
            updateFilterData(false);
        }
        showLoading();
    }
    
    private void setupFilters() {
        // Without cached categories this call only starts the category request; its reply in
        // onTaskRunSuccessful stores the result and calls setupFilters again to build the panels.
        if (MallCategorysActivity.categoryResult == null) {
            CategoryRequest request = new CategoryRequest(context);
            NetTask task = new NetTask(context, request, MallCategorysActivity.categoryTaskType);
            task.setCallback(this);
            new Thread(task).start();
        } else if (filterViews.size() <= 0 && MallCategorysActivity.categoryResult.getCategories() != null) {
            twoColumnFilterView.updateResultData(MallCategorysActivity.categoryResult, subCategoryId);
            
            filterViews.add(twoColumnFilterView);
            filterViews.add(oneColumnFilterView);
            
            ArrayList<String> titleList = new ArrayList<String>();
            // The tab title comes from the caller when given; otherwise it is looked up from the
            // cached categories by subCategoryId.
            String subCategoryTitle = getIntent().getStringExtra("current_subcategory_title");
            if (TextUtils.isEmpty(subCategoryTitle)) {
                titleList.add(MallCategorysActivity.categoryResult.getCategoryName(subCategoryId));
            } else {
                titleList.add(subCategoryTitle);
            }
            titleList.add(getString(R.string.mall_intelligent_default));
            filterTabView.setValue(titleList, filterViews);
            
            twoColumnFilterView.setOnFilterItemClickListener(new OnFilterItemClickListener() {
                @Override
                public void OnFilterItemClick(FilterItemModel obj) {
                    // 品类变化list全部需要刷新
                    isStoreFilterChanged = true;
                    isProductFilterChanged = true;
                    onFilterSelected(twoColumnFilterView, obj);
                }
            });
            
            // A sort change reloads only the current tab; the other tab gets its sort reset to the
            // default by updateFilterData when the user switches to it.
            oneColumnFilterView.setOnFilterItemClickListener(new OnFilterItemClickListener() {
                @Override
                public void OnFilterItemClick(FilterItemModel obj) {
                    onFilterSelected(oneColumnFilterView, obj);
                }
            });
        }
    }

    /**
     * Closes the open panel, updates that panel's tab title, stores the chosen id by panel index,
     * then reloads from page 1. For example, picking a sort item with id "3" sets secondFilterId
     * to 3; an id that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    private void onFilterSelected(View view, FilterItemModel obj) {
        filterTabView.onPressBack();
        
        // 更新标签
        int index = indexOfFilterView(view);
        if (index >= 0) {
            String value = filterTabView.getTitle(index);
            if (!value.equals(obj.getNum())) {
                filterTabView.setTitle(obj.getName(), index);
            }
        }
        
        // An index of -1 (view not in filterViews) changes neither id, but the reload below still
        // runs.
        switch (index) {
            case 0: // filter
                subCategoryId = obj.getId();
                break;
            case 1: // sort
                secondFilterId = Integer.valueOf(obj.getId());
                break;
            default:
                break;
        }
        onHeaderRefreshing();
        showLoading();
    }

    // 上拉刷新
    @Override
    public void onFooterRefreshing() {
        page++;
        isFooterRefreshing = true;
        requestData();
    }
    // 下拉刷新
    @Override
    public void onHeaderRefreshing() {
        page = 1;
        isHeaderRefreshing = true;
        requestData();
    }
    
    /**
     * Builds a new request on every call so the current category, sort and page are sent, and
     * reuses the tab's NetTask by swapping its engine before running it on a fresh thread.
     */
    private void requestData() {
        if (isStoreTab) {
            storeRequest = new StoreListRequest(context, subCategoryId, secondFilterId, page);
            if (storeTask == null) {
                storeTask = new NetTask(this, storeRequest, storeTaskType);
                storeTask.setCallback(this);
            } else {
                storeTask.setEngine(storeRequest);
            }
            
            new Thread(storeTask).start();
        } else {
            productRequest = new ProductListRequest(context, subCategoryId, secondFilterId, page);
            if (productTask == null) {
                productTask = new NetTask(this, productRequest, productTaskType);
                productTask.setCallback(this);
            } else {
                productTask.setEngine(productRequest);
            }
            
            new Thread(productTask).start();
        }
    }
    
    /**
     * Compares by identity, so only the exact panel instances added in setupFilters match; any
     * other view gives -1.
     */
    private int indexOfFilterView(View view) {
        for (int i=0; i<filterViews.size(); i++) {
            if (filterViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Retry reloads from the first page with the current filters, for example after a network error.
        case R.id.wait_view_layout_button:
            hideLoading();
            onHeaderRefreshing();
            break;
        }
    }

    @Override
    public void onTaskRunCanceled(int taskCode) {
        hideLoading();
    }

    /**
     * A reply is used only if its tab is still active, so a store reply that lands after switching
     * to products is dropped and its stale flag stays set. For example, a header load of 10 items
     * replaces the list, then a footer load of 10 more appends to it, and hasMore decides whether
     * the footer stays enabled.
     */
    @Override
    public void onTaskRunSuccessful(int taskCode, BaseNetEngine netEngine) {
        if (taskCode == storeTaskType && isStoreTab) {
            if (storeAdapter == null) {
                storeAdapter = new StoreCardAdapter(context);
            }
            
            storeResult = (StoreResult) netEngine.getResultData();
            
            isStoreFilterChanged = false;
            
            if (storeResult.getItems() != null && storeResult.getItems().size() > 0) {
                if (isHeaderRefreshing) {
                    storeAdapter.setData(storeResult.getItems());
                    listView.setAdapter(storeAdapter);
                }
                
                if (isFooterRefreshing) {
                    storeAdapter.appendData(storeResult.getItems());
                }
                listView.needToRefreshOnFooter(storeResult.hasMore());
                hideLoading();
            } else if (isFooterRefreshing) {
                // An empty page after a footer load keeps the loaded items and ends paging.
                listView.needToRefreshOnFooter(false);
                hideLoading();
            } else {
                // An empty page from a header load clears the adapter.
                storeAdapter.clear();
                showEmpty(null);
            }
        } else if (taskCode == productTaskType && !isStoreTab) {
            if (productAdapter == null) {
                productAdapter = new ProductAdapter(context);
            }
            
            productResult = (ProductResult) netEngine.getResultData();
            
            isProductFilterChanged = false;
            
            if (productResult.getItems() != null && productResult.getItems().size() > 0) {
                if (isHeaderRefreshing) {
                    productAdapter.setData(productResult.getItems());
                    listView.setAdapter(productAdapter);                    
                }
                
                if (isFooterRefreshing) {
                    productAdapter.appendData(productResult.getItems());
                }
                listView.needToRefreshOnFooter(productResult.hasMore());
                hideLoading();
            } else if (isFooterRefreshing) {
                listView.needToRefreshOnFooter(false);
                hideLoading();
            } else {
                productAdapter.clear();
                showEmpty(null);
            }
        } else if (taskCode == MallCategorysActivity.categoryTaskType) {
            MallCategorysActivity.categoryResult = (CategoryResult) netEngine.getResultData();
            setupFilters();
        }
    }

    /**
     * Any failed task, including the category request, shows the retry view; its button leads to
     * onClick.
     */
    @Override
    public void onTaskRunError(int taskCode) {
        showNetError();
    }
    
    /**
     * When a filter panel is open, onPressBack closes it and returns true, so back only closes the
     * panel; otherwise the source page is opened and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (!filterTabView.onPressBack()) {
            ActivitiesActivity.openSourcePage(context, fromSource);
            finish();
        }
    }
    
    private void showLoading() {
        waitViewLayout.setVisibility(View.VISIBLE);
        TextView errorView = (TextView) waitViewLayout.findViewById(R.id.wait_view_layout_textview);
        errorView.setText(getString(R.string.loading_wait));
    }
    
    /**
     * Detaches the adapter so no list shows behind the error, hides the progress bar and shows the
     * retry button wired to onClick.
     */
    private void showNetError() {
        waitViewLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(null);

        TextView errorView = (TextView) waitViewLayout.findViewById(R.id.wait_view_layout_textview);
        View progressView = waitViewLayout.findViewById(R.id.wait_view_layout_progress_bar);
        ImageView retryBtn = (ImageView) waitViewLayout.findViewById(R.id.wait_view_layout_button);

        progressView.setVisibility(View.GONE);
        retryBtn.setBackgroundResource(R.drawable.wait_view_retry);
        retryBtn.setVisibility(View.VISIBLE);
        retryBtn.setOnClickListener(this);
        errorView.setText(getString(R.string.net_error_retry));
    }
    
    /**
     * Ends whichever refresh animation is running and clears its flag, so the next reply is not
     * treated as a header or footer load.
     */
    private void hideLoading() {
        if (isHeaderRefreshing) {
            listView.headerRefreshingCompleted();
            isHeaderRefreshing = false;
        }
        if (isFooterRefreshing) {
            listView.footerRefreshingCompleted();
            isFooterRefreshing = false;
        }
        waitViewLayout.setVisibility(View.GONE);
    }
    
    /**
     * A null hint falls back to the default no-result string.
     */
    private void showEmpty(String emptyHint) {
        if (emptyHint == null)
            emptyHint = getString(R.string.mall_no_result);

        waitViewLayout.setVisibility(View.VISIBLE);
        // Both refresh spinners are stopped here and their flags cleared.
        listView.headerRefreshingCompleted();
        isHeaderRefreshing = false;
        if (isFooterRefreshing) {
            listView.footerRefreshingCompleted();
            isFooterRefreshing = false;
        }
        // The adapter is detached, but its items are kept, so a later tab switch can still check
        // its count.
        listView.setAdapter(null);

        TextView errorView = (TextView) waitViewLayout.findViewById(R.id.wait_view_layout_textview);
        View progressView = waitViewLayout.findViewById(R.id.wait_view_layout_progress_bar);

        progressView.setVisibility(View.GONE);
        errorView.setText(emptyHint);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Only the store tab passes stores to the map, through a static setter; the product tab hides
     * this button.
     */
    @Override
    public void onRightBtnClick() {
        Intent mapIntent = new Intent(context, MallMapActivity.class);
        if (isStoreTab && storeResult != null && storeResult.getItems() != null && storeResult.getItems().size() > 0) {
            MallMapActivity.setStoreList(storeResult.getItems());
        }
        startActivity(mapIntent);
    }

    @Override
    public void onRightOfBtnClick() {
        Intent searchIntent = new Intent(context, MallSearchActivity.class);
        startActivity(searchIntent);
    }

    /**
     * Does nothing when the store tab is already active. updateFilterData runs first because it
     * may mark the lists stale; the cached adapter is reused only if still fresh, otherwise page 1
     * is reloaded.
     */
    @Override
    public void onTabViewLeft() {
        if (!isStoreTab) {
            isStoreTab = true;
            updateFilterData(true);
            if (!isStoreFilterChanged && storeAdapter != null) { 
                if (storeAdapter.getCount() > 0) {
                    listView.setAdapter(storeAdapter);
                    hideLoading();
                } else {
                    showEmpty(null);
                }
            } else {
                showLoading();
                onHeaderRefreshing();
            }
            filterTabView.onPressBack();
            titleBarLayout.showRightView();
            titleBarLayout.setTabLeftSelected();
        }
    }

    /**
     * Mirrors onTabViewLeft for the product tab, checking isProductFilterChanged and
     * productAdapter instead.
     */
    @Override
    public void onTabViewRight() {
        if (isStoreTab) {
            isStoreTab = false;
            updateFilterData(false);
            
            if (!isProductFilterChanged && productAdapter != null) {
                if (productAdapter.getCount() > 0) {
                    listView.setAdapter(productAdapter);
                    hideLoading();
                } else {
                    showEmpty(null);
                }
            } else {
                showLoading();
                onHeaderRefreshing();
            }
            filterTabView.onPressBack();
            titleBarLayout.setTabRightSelected();
            titleBarLayout.hideRightView();
        }
    }
    
    /**
     * Loads the store or product sort options into the sort panel; the array's first entry becomes
     * the sort tab title at index 1, so the array must not be empty.
     */
    public void updateFilterData(boolean isStore){
        String[] res = null;
        if (isStore) {
            res = getResources().getStringArray(R.array.mall_intelligent_filter_store);
        }else {
            res = getResources().getStringArray(R.array.mall_intelligent_filter_product);
        }
        filterItems = FilterItemModel.arrayToFilterList(res);
        filterTabView.setTitle(res[0], 1);
        oneColumnFilterView.setModeles(filterItems);
        // The sort id goes back to the default it starts with; a changed sort makes both cached
        // lists reload.
        if (secondFilterId != DEFAULT_SORT_ID) {
            secondFilterId = DEFAULT_SORT_ID;
            isStoreFilterChanged = true;
            isProductFilterChanged = true;
        }
    }
    
    @Override
    protected void onDestroy() {
        if (storeTask != null) {
            storeTask.cancel();
        }
        if (productTask != null) {
            productTask.cancel();
        }
        super.onDestroy();
    }
}
