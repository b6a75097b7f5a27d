/*
 * Shows the stores matching a search string passed in the launching Intent, as a paged
 * pull-to-refresh list filtered by a category tab and a sort tab. initView wires the list and the
 * filters, then loadStores sends page 0. loadStores builds the query parameters from the search
 * text, the two selected filters and the app-wide location, and runs a NetTask of type 1 on a new
 * thread. onTaskRunSuccessful replaces the adapter list for a first page and appends for later
 * pages, while a type 2 result fills the category filter and is cached in the static
 * MallCategorysActivity.categoryResult for reuse. Header refresh and any filter change reload from
 * page 0; footer refresh asks for the page after currentPage.
 */
package com.android.cheyooh.activity.mall;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.a.mall.StoreResultAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.mall.CategoryRequest;
import com.android.cheyooh.net.request.mall.StoreSearchRequest;
import com.android.cheyooh.net.response.mall.CategoryResult;
import com.android.cheyooh.net.parser.mall.StoreSearchResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.filter.FilterTabView;
import com.android.cheyooh.view.filter.FilterViewOneColumn;
import com.android.cheyooh.view.filter.FilterViewTwoColumn;
import com.android.cheyooh.view.filter.OnFilterItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索返回结果列表页面
 */
public class MallSearchResultActivity extends BaseActivity implements View.OnClickListener, StoreResultAdapter.StoreClickListener,
        NetTask.NetTaskCallback, RefreshingListener, LoadingDataView.OnLoadingDataListener {

    /**
     * Search text read from the "searhValue" Intent extra; when it is empty, initView leaves the
     * title text unset and loadStores sends no request.
     */
    private String searchValue;
    private StoreResultAdapter adapter;
    private StoreSearchResult searchResult;
    /**
     * The search request in flight, if any; it is kept so a newer request or onDestroy can detach
     * and cancel it.
     */
    private NetTask searchTask;
    private PullToRefreshListView listView;
    private List<StoreModel> storeList;
    /**
     * Page index last reported by the server; onFooterRefreshing requests currentPage + 1.
     */
    private int currentPage = 0;
    private View emptyView;

    // 筛选项相关控制
    private FilterTabView filterTabView;
    private FilterViewTwoColumn categoryFilterView;
    private FilterViewOneColumn sortFilterView;
    private FilterItemModel categoryFilter; // 选中的分类筛选项
    private FilterItemModel sortFilter;   // 选中的排序筛选项

    private LoadingDataView loadingView;
    /**
     * Set when a pull gesture started the current load, so both the success and the error callback
     * end the matching refresh animation.
     */
    private boolean headerRefreshing = false;
    private boolean footerRefreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_search_result_activity;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        searchValue = intent.getStringExtra("searhValue");
    }

    @Override
    protected void initView() {
        loadingView = (LoadingDataView) findViewById(R.id.loading_data_view);

        emptyView = findViewById(R.id.mall_search_result_empty_view);

        listView = (PullToRefreshListView) findViewById(R.id.mall_search_result_listview);
        listView.setRefreshListener(this);
        // Both pull directions start enabled; onTaskRunSuccessful turns footer loading off once
        // the last page has arrived.
        listView.needToRefreshOnFooter(true);
        listView.needToRefreshOnHeader(true);

        // The adapter starts with no list; the first successful search fills it through setList.
        adapter = new StoreResultAdapter(this, null);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        TextView result = (TextView) findViewById(R.id.mall_search_result_text);
        if (!TextUtils.isEmpty(searchValue)) {
            result.setText(searchValue);
        }
        result.setOnClickListener(this);
        ImageView showOnMap = (ImageView) findViewById(R.id.mall_search_result_map_btn);
        showOnMap.setOnClickListener(this);

        initFilterViews();
        // Page 0 is requested only after the filters exist, and with both filters still null, so
        // no sub_cateId or smart_sort is sent.
        loadStores(0);

    }

    @Override
    protected void initListener() {
        bindBackButton();
    }

    @Override
    protected void refreshOnResume() {

    }

    /**
     * 初始化筛选View
     */
    private void initFilterViews() {
        filterTabView = (FilterTabView) findViewById(R.id.mall_search_result_tabMenu);
        // 创建筛选项
        categoryFilterView = new FilterViewTwoColumn(this);
        sortFilterView = new FilterViewOneColumn(this);
        ArrayList<FilterItemModel> modeles = FilterItemModel.arrayToFilterList(getResources().getStringArray(R.array.mall_intelligent_filter_store));
        sortFilterView.setModeles(modeles);
        // Categories are fetched at most once while the static cache holds a result: a cached
        // result from this or another activity is used directly, otherwise a type 2 task fetches
        // it and onTaskRunSuccessful stores it there.
        if (MallCategorysActivity.categoryResult != null) {
            categoryFilterView.updateResultData(MallCategorysActivity.categoryResult, getString(R.string.mall_all_service));
        } else {
            CategoryRequest request = new CategoryRequest(this);
            NetTask task = new NetTask(this, request, 2);
            task.setCallback(this);
            new Thread(task).start();
        }

        ArrayList<View> views = new ArrayList<View>();
        views.add(categoryFilterView);
        views.add(sortFilterView);
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.mall_all_service));
        titles.add(getString(R.string.mall_intelligent_default));

        // Titles and views are paired by position, so tab 0 is the category filter and tab 1 the
        // sort filter; onFilterSelected relies on that order.
        filterTabView.setValue(titles, views);
        categoryFilterView.setOnFilterItemClickListener(new OnFilterItemClickListener() {
            @Override
            public void OnFilterItemClick(FilterItemModel model) {
                onFilterSelected(0, model);
            }
        });

        sortFilterView.setOnFilterItemClickListener(new OnFilterItemClickListener() {
            @Override
            public void OnFilterItemClick(FilterItemModel model) {
                onFilterSelected(1, model);
            }
        });


    }

    /**
     * 加载商家信息
     *
     * @param pageIndex 第几页
     */
    private void loadStores(int pageIndex) {
        if (!TextUtils.isEmpty(searchValue)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("query", searchValue);
            params.put("pageIndex", pageIndex + "");
            // The ids of the selected FilterItemModels travel as sub_cateId and smart_sort, and
            // coordinates are added only when the app has a location.
            if (categoryFilter != null) {
                params.put("sub_cateId", categoryFilter.getId()); //筛选参数字段2
            }
            if (sortFilter != null) {
                params.put("smart_sort", sortFilter.getId());//筛选参数字段1
            }
            if (CheyoohApp.location != null) {
                params.put("lng", CheyoohApp.location.getLongitude() + "");
                params.put("lat", CheyoohApp.location.getLatitude() + "");
            }
            StoreSearchRequest request = new StoreSearchRequest(params);
            // Detaching the callback before cancelling keeps a superseded request, such as page 2
            // when a new filter asks for page 0, from delivering its stores into the list.
            if (searchTask != null && searchTask.isRunning()) {
                searchTask.setCallback(null);
                searchTask.cancel();
            }
            searchTask = new NetTask(this, request, 1);
            searchTask.setCallback(this);
            new Thread(searchTask).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the search text finishes the activity, returning to the screen that launched
            // it.
            case R.id.mall_search_result_text:
                finish();
                break;
            case R.id.mall_search_result_map_btn:
                openMap();
                break;
        }
    }

    private void openMap() {
        List<StoreModel> list = null;

        try {
            // The adapter's list is cast to ArrayList for the static handoff to MallMapActivity;
            // if the cast throws, the trace is printed and null is handed over instead.
            list = (ArrayList<StoreModel>) adapter.getList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MallMapActivity.setStoreList((ArrayList<StoreModel>) list);
        Intent intent = new Intent(this, MallMapActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStoreClick(StoreModel store) {
        MallHTML5Model model = new MallHTML5Model();
        model.setActionType("detail");
        model.setType("store");
        model.setStoreId(store.getId());
        model.setUrl(store.getLink_url());
        model.setShareImageUrl(store.getFrontImg());
        model.setName(store.getName());
        model.setShareDetail(store.getAddr());
        // Store detail opens MallActionActivity with a "detail" action and the model under
        // "store_product_comment_html5"; the share fields reuse the store's front image and
        // address.
        final Intent intent = new Intent();
        intent.setClass(this, MallActionActivity.class);
        intent.putExtra("atctionType", "detail");
        intent.putExtra("store_product_comment_html5", model);
        startActivity(intent);
    }

    @Override
    public void onProductClick(StoreModel store, ProductModel product) {
        // Like onStoreClick but typed "product": it adds the product id and uses the product name,
        // while the url, share image and address still come from the store.
        MallHTML5Model model = new MallHTML5Model();
        model.setActionType("detail");
        model.setType("product");
        model.setStoreId(store.getId());
        model.setUrl(store.getLink_url());
        model.setProductId(product.getId());
        model.setShareImageUrl(store.getFrontImg());
        model.setName(product.getName());
        model.setShareDetail(store.getAddr());

        final Intent intent = new Intent();
        intent.setClass(this, MallActionActivity.class);
        intent.putExtra("atctionType", "detail");
        intent.putExtra("store_product_comment_html5", model);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // With the callback detached before the cancel, a late result can no longer call back into
        // this finished activity.
        if (searchTask != null && searchTask.isRunning()) {
            searchTask.setCallback(null);
            searchTask.cancel();
            searchTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRunSuccessful(int taskType, BaseNetEngine engine) {
        // Type 2 is the category fetch started in initFilterViews; type 1 is any search started by
        // loadStores.
        if (2 == taskType) {
            MallCategorysActivity.categoryResult = (CategoryResult) engine.getResultData();
            categoryFilterView.updateResultData(MallCategorysActivity.categoryResult, getString(R.string.mall_all_service));
        } else if (1 == taskType) {
            loadingView.setVisibility(View.GONE);
            searchResult = (StoreSearchResult) engine.getResultData();
            // Only an error code of 0 updates the list; any other code leaves the list, the empty
            // view and the refresh animations as they are, with only the loading view hidden.
            if (searchResult.getErrorCode() == 0) {
                // Server page 0 or 1 counts as a first page, so the list is replaced and the empty
                // view toggled. For example, a filter change that returns page 1 with no stores
                // shows the empty view, while page 3 is appended without touching it.
                if (searchResult.getPageIndex() <= 1) {
                    currentPage = searchResult.getPageIndex();
                    storeList = searchResult.getStoreList();
                    if (storeList == null || storeList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.setList(storeList);
                } else {
                    currentPage = searchResult.getPageIndex();
                    adapter.addList(searchResult.getStoreList());
                }
                // Footer loading stays on while more pages exist: pageIndex 2 of pageCount 3 keeps
                // it on, and pageIndex 3 of 3 turns it off.
                if (searchResult.getPageIndex() >= searchResult.getPageCount()) {
                    listView.needToRefreshOnFooter(false);
                } else {
                    listView.needToRefreshOnFooter(true);
                }
                if (headerRefreshing){
                    listView.headerRefreshingCompleted();
                }

                if (footerRefreshing){
                    listView.footerRefreshingCompleted();
                }
            }
        }
    }

    @Override
    public void onTaskRunError(int taskType) {
        // Only a failed search shows the load error; a failed category fetch leaves the results.
        if (1 == taskType) {
            loadingView.showLoadError();
            if (headerRefreshing) {
                listView.headerRefreshingCompleted();
            }
            if (footerRefreshing) {
                listView.footerRefreshingCompleted();
            }
        }
    }

    @Override
    public void onTaskRunCanceled(int taskType) {
    }


    /**
     * 选中筛选项后的处理
     *
     * @param tabIndex 是第几个tab
     * @param model    筛选项
     */
    private void onFilterSelected(int tabIndex, FilterItemModel model) {
        filterTabView.onPressBack();
        if (tabIndex >= 0) {
            // The tab title becomes the chosen item's name unless the current title equals the
            // item's getNum() value.
            if (!filterTabView.getTitle(tabIndex).equals(model.getNum())) {
                filterTabView.setTitle(model.getName(), tabIndex);
            }
        }
        // Only the filter of the touched tab is replaced; the other keeps its earlier choice, and
        // the reload starts again from page 0 with both.
        if (tabIndex == 0) {
            categoryFilter = model;
        } else {
            sortFilter = model;
        }
		loadStores(0);
    }

    private void bindBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onReload(View loadingView) {

    }

    @Override
    public void onHeaderRefreshing() {
        // Pulling down reloads page 0 with the current filters; the flag is read when the result
        // arrives.
        loadStores(0);
        headerRefreshing = true;
    }

    @Override
    public void onFooterRefreshing() {
        // Pulling up asks for the next page; for example, after page 2 has arrived, page 3 is
        // requested.
        loadStores(currentPage+1);
        footerRefreshing = true;
    }


}
