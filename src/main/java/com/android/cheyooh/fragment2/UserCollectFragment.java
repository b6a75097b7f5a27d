/*
 * Shows a paged list of the user's saved items of one kind, either products, stores or news as
 * chosen by collectType, and supports a multi-select edit mode for deleting them. Two NetTasks are
 * each created once and then reused by swapping in a new request: loader (type 0) fetches pages
 * and deleteLoader (type 1) deletes the selected ids. A successful delete clears the adapter and
 * reloads page 1. A page-1 response replaces the list, and any later page is appended through the
 * adapter. The host must be a UserCollectActivity, which is told about each change of edit mode.
 */
package com.android.cheyooh.fragment2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Models.user.CollectEnum;
import com.android.cheyooh.Models.user.CollectionNewsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.user.CollectListAdapter;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.activity.mall.MallActionActivity;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.f.a.user.UserCollectionRequest;
import com.android.cheyooh.net.result.ApiResponse;
import com.android.cheyooh.f.b.wallet.CollectListResponse;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.interfaces.IUserCollectModel;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserCollectFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetTask.NetTaskCallback, RefreshingListener {
    private UserCollectActivity activity;
    private View rootView;
    private PullToRefreshListView listView;
    private CollectListAdapter adapter;
    private LoadingDataView loadingView;

    /**
     * currentPage and totalPages come from the last successful list response; they are used to
     * compute the next footer page and to decide whether the footer stays enabled.
     */
    private int currentPage;
    private int totalPages;

    /**
     * Null until the first page arrives. It is replaced by every page-1 response, and onItemClick
     * reads it by position.
     */
    private List<IUserCollectModel> items;

    private NetTask loader; /* 列表数据网络加载 */
    private NetTask deleteLoader; /* 删除网络加载 */

    private boolean footerRefreshing = false;
    private boolean headerRefreshing = false;
    
    private String collectType;
    
    private View bottomLayout;
    private Button deleteButton;
    private CheckBox selectAllBox;
    
    
    /**
     * bindViews passes this value to the adapter, and each list and delete request sends it, so it
     * should be set before the view is created.
     */
    public void setCollectType(String collectType){
    	this.collectType = collectType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a UserCollectActivity; any other
        // host throws ClassCastException.
        this.activity = (UserCollectActivity) activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated and page 1 is loaded, with the loading view shown, only the first
        // time. Later calls reuse the view and detach it from any old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_collect_fragment,
                    container, false);
            bindViews(rootView);
            loadPage(1, true);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Reports false until an adapter exists.
     */
    public boolean isEditMode() {
    	if(adapter != null){
    		return adapter.isEditMode();
    	}
        return false;
    }
    
    /**
     * Does nothing while the list is empty. The toggle turns pull-to-refresh off when entering edit
     * mode and back on when leaving it. The footer is re-enabled only while more pages remain.
     */
    public void toggleEditMode() {
    	if (items == null || items.size() <= 0) {
			return;
		}
    	
    	// The activity receives the negation of the adapter's current mode, which is the mode
    	// about to be entered, before the adapter itself changes.
    	activity.setEditMode(!adapter.isEditMode());
    	
		// This branch tests the old mode, so true here means edit mode is being left.
		if (adapter.isEditMode()) {
			MobclickAgent.onEvent(activity, "z4_2_6_1", "删除某条记录");
			adapter.setEditMode(false);
			bottomLayout.setVisibility(View.GONE);
			
			listView.needToRefreshOnHeader(true);
			if (currentPage < totalPages) {
				listView.needToRefreshOnFooter(true);
	        }
		} else {
			MobclickAgent.onEvent(activity, "z4_2_6_1", "取消删除");
			adapter.setEditMode(true);
			bottomLayout.setVisibility(View.VISIBLE);
			
			listView.needToRefreshOnHeader(false);
			listView.needToRefreshOnFooter(false);
		}
    }
    
    private void bindViews(View rootView) {
        loadingView = (LoadingDataView) rootView.findViewById(R.id.loading_layout);
        View emptyView = rootView.findViewById(R.id.user_collect_fragment_emptyView);
        
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.user_collect_fragment_listView);
        listView.setEmptyView(emptyView);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.needToRefreshOnHeader(true);
        listView.needToRefreshOnFooter(true);
        // On first creation items is still null, so the adapter starts empty and gets its data
        // later through setList.
        adapter = new CollectListAdapter(activity, items, collectType);
        listView.setAdapter(adapter);

        bottomLayout = rootView.findViewById(R.id.bottomLayout);
        deleteButton = (Button) rootView.findViewById(R.id.user_collect_fragment_deleteBtn);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.user_collect_fragment_selectAll);
        
        deleteButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        
    }

	@Override
    public void onClick(View v) {
		if (v.getId() == R.id.user_collect_fragment_deleteBtn) {
			// The selected ids are read before edit mode is left and the checks are cleared. With
			// nothing selected the button does nothing.
			if(adapter.getSelectedCount() > 0){
				deleteCollections(adapter.getSelectedIds());
				toggleEditMode();
				adapter.setAllChecked(false);
			}
		} else if (v.getId() == R.id.user_collect_fragment_selectAll) {
			// The select-all box's new state is applied to every row.
			setAllChecked(selectAllBox.isChecked());
		}
    }
	
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
    	// In edit mode a row click only flips that row's checkbox and never opens a detail screen.
    	if(adapter.isEditMode()){
    		View view = v.findViewById(R.id.user_collect_list_item_check);
    		if(view != null){
    			CheckBox box = ((CheckBox) view);
    			box.setChecked(!box.isChecked());
    		}
    		return;
    	}
    	
    	// collectType decides which model type each element of items is cast to and which screen
    	// opens.
    	if (CollectEnum.COLLECTION_PRODUCT.getValue().equals(collectType)) {
			ProductModel productModel = (ProductModel) items.get(position);
			if(productModel != null){
				MallHTML5Model mall = new MallHTML5Model();
				mall.setType("product");
				mall.setStoreId(productModel.getStoreId());
				mall.setProductId(productModel.getId());
				mall.setUrl(productModel.getLink_url());
				openMallDetail(mall);
			}
		} else if (CollectEnum.COLLECTION_STORE.getValue().equals(collectType)) {
			StoreModel storeModel = (StoreModel) items.get(position);
			if(storeModel != null){
				MallHTML5Model mall = new MallHTML5Model();
				mall.setType("store");
				mall.setStoreId(storeModel.getId());
				mall.setUrl(storeModel.getLink_url());
				openMallDetail(mall);
			}
		} else if (CollectEnum.COLLECTION_NEWS.getValue().equals(collectType)) {
			CollectionNewsModel model = (CollectionNewsModel) items.get(position);
			MobclickAgent.onEvent(activity, "z4_2_6_4", model.getId() + model.getTitle());
			if(model != null){
				Intent intent = new Intent(activity, InformationDetailActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("information_id", model.getId());
		        // The news screen receives the reply count as its comments_size string.
		        bundle.putString("comments_size", model.getReplies());
		        intent.putExtras(bundle);
		        startActivity(intent);
			}
		}
    }

    /**
     * Opens the mall screen in detail mode and passes the model under the
     * store_product_comment_html5 key.
     */
    private void openMallDetail(MallHTML5Model data) {
		Intent intent = new Intent();
        intent.setClass(activity, MallActionActivity.class);
        intent.putExtra("atctionType", "detail");
        intent.putExtra("store_product_comment_html5", data);
        startActivity(intent);
	}
    
    @Override
    public void onTaskRunSuccessful(int taskType, BaseNetEngine request) {
    	if(taskType == 0 /* 收藏列表 */){
    		CollectListResponse response = (CollectListResponse) request.getResultData();
    		// The loading view is hidden before the error check, so it disappears even when the
    		// response carries an error code and nothing else changes.
    		loadingView.setVisibility(View.GONE);
    		if(response.getErrorCode() != 0){
    			return;
    		}
    		
    		// The list is chosen by collectType. An unrecognized type leaves it null, and the
    		// adapter is then left as it was.
    		ArrayList list = null;
    		if (CollectEnum.COLLECTION_PRODUCT.getValue().equals(collectType)) {
    			list = response.getProductList();
    		} else if (CollectEnum.COLLECTION_STORE.getValue().equals(collectType)) {
    			list = response.getStoreList();
    		} else if (CollectEnum.COLLECTION_NEWS.getValue().equals(collectType)) {
    			list = response.getNewsList();
    		}

    		if (list != null) {
                // A response for page 1 replaces the data, and any other page is appended. For
                // example, a header pull or the reload after a delete replaces the list, while a
                // footer load of page 3 adds to it.
                if(response.getPage() == 1){
                    items = list;
                    adapter.setList(items);
                }else{
                    adapter.addList(list);
                }
            }
            
            if(headerRefreshing){
            	listView.headerRefreshingCompleted();
                headerRefreshing = false;
            }
            
            if(footerRefreshing){
            	listView.footerRefreshingCompleted();
                footerRefreshing = false;
            }
    		
            currentPage = response.getPage();
            totalPages = response.getPageCount();
            
            // With page 2 of 2 the footer is turned off. With page 1 of 3 it is turned back on,
            // but only if it is currently off.
            if (currentPage >= totalPages) {
    			listView.needToRefreshOnFooter(false);
            } else if (!listView.isRefreshOnFooter()) {
            	listView.needToRefreshOnFooter(true);
            }
            
    	}else if(taskType == 1){
    		ApiResponse response = (ApiResponse) request.getResultData();
    		// After a successful delete the adapter is emptied and page 1 is reloaded with the
    		// loading view. A failed delete shows nothing.
    		if(response.getErrorCode() == 0){
    			Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show();
    			adapter.setList(null);
    			loadPage(1, true);
    		}
    	}
    }

    @Override
    public void onTaskRunError(int taskType) {
        // Only list-request failures end the pull animations; a failed delete is ignored.
        if(taskType == 0){
            if(headerRefreshing){
                listView.headerRefreshingCompleted();
                headerRefreshing = false;
            }
            
            if(footerRefreshing){
                listView.footerRefreshingCompleted();
                footerRefreshing = false;
            }
        }
    }

    @Override
    public void onTaskRunCanceled(int taskType) {
        if(taskType == 0){
            if(headerRefreshing){
                listView.headerRefreshingCompleted();
                headerRefreshing = false;
            }
            
            if(footerRefreshing){
                listView.footerRefreshingCompleted();
                footerRefreshing = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only tasks that are still running are cancelled, and each has its callback cleared
        // first. super.onDestroy runs after both are handled.
        if (loader != null && loader.isRunning()) {
            loader.setCallback(null);
            loader.cancel();
            loader = null;
        }
        
        if (deleteLoader != null && deleteLoader.isRunning()) {
            deleteLoader.setCallback(null);
            deleteLoader.cancel();
            deleteLoader = null;
        }
        
        super.onDestroy();
    }

    @Override
    public void onHeaderRefreshing() {
    	// The guard stops a second page-1 request while one is in flight. The analytics event is
    	// still logged on every pull.
    	if(!headerRefreshing){
    		headerRefreshing = true;
    		loadPage(1, false);
    	}
    	MobclickAgent.onEvent(activity, "z4_2_6_3");
    }

    @Override
    public void onFooterRefreshing() {
    	if(!footerRefreshing){
    		footerRefreshing = true;
    		// The footer asks for the page after the last loaded one; for example, a currentPage
    		// of 2 requests page 3.
    		loadPage(currentPage + 1, false);
    	}
    }

	private void setAllChecked(boolean check) {
		adapter.setAllChecked(check);
		// The adapter is notified so that every visible checkbox is redrawn.
		adapter.notifyDataSetChanged();
	}
    
	/**
	 * 获取收藏列表
	 * 
	 * @param page
	 * 			页码
	 * @param isShowLoading
	 * 			是否显示loading view
	 */
    private void loadPage(int page, boolean isShowLoading) {
    	// Pull refreshes pass false because the list shows its own indicator. Only the first load
    	// and the reload after a delete show the full loading view.
    	if(isShowLoading){
    		loadingView.showLoading();
    	}
    	
        UserCollectionRequest request = new UserCollectionRequest(activity, collectType, page, null);
        // A single task is created and then reused; each later call swaps in the new request and
        // runs it on a fresh thread.
        if (loader == null) {
            loader = new NetTask(activity, request, 0);
            loader.setCallback(this);
        } else {
            loader.setEngine(request);
        }

        new Thread(loader).start();
    }
    
    /**
     * 批量删除收藏
     * 
     * @param ids
     *            需要删除的收藏id
     */
    private void deleteCollections(String ids) {
    	String uName = UserInfo.getUserLogInName(activity);
    	// The collect type, the selected ids and the login name are joined into the query that
    	// goes with the user_cancel_collection action.
    	String query = "&type=" + collectType + "&ids=" + ids + "&userName=" + uName;
    	BaseNetEngine request = new BaseNetEngine("user_cancel_collection", new ApiResponse("user_cancel_collection"), query);
        if (deleteLoader == null) {
            // Task type 1 sends the result to the delete branch of onTaskRunSuccessful.
            deleteLoader = new NetTask(activity, request, 1);
            deleteLoader.setCallback(this);
        } else {
            deleteLoader.setEngine(request);
        }
        
        new Thread(deleteLoader).start();
    }
}
