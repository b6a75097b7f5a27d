/*
 * Fetches the picture list for one car series, shows it in a grid, and opens the gallery at the
 * tapped picture. initView reads the intent, builds the LoadingView and the grid, then starts
 * CarImagesRequest. onTaskRunSuccessful binds the returned list or shows the error view, whose
 * retry restarts the request. The askPriceInfo and source tab received from the caller are passed
 * on to the gallery.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.cheyooh.Models.car.AskCarPriceInfoModel;
import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.GalleryActivity;
import com.android.cheyooh.adapter.car.CarImagesAdapter;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.car.CarImagesRequest;
import com.android.cheyooh.net.response.car.CarImagesResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CarImagesActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetTask.NetTaskCallback, LoadingView.IReloadDataDelegate, TitleBarLayout
        .TitleBarListener {

    private String carId;
    /**
     * Received from the launching intent and possibly null; it is only forwarded to the gallery.
     */
    private AskCarPriceInfoModel askPriceInfo;

    private GridView imageGrid;
    private ArrayList<PicModel> picList;
    private CarImagesAdapter imageAdapter;

    private LoadingView loadingView;

    /**
     * Defaults to TAB_SELECT_CAR when absent; it selects the analytics event id and is forwarded
     * to the gallery.
     */
    private int fromSource;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_images;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        readIntent();
        // readIntent must come before loadImages so that the request carries carId, and
        // createLoadingView also binds the grid that bindImages fills later.
        createLoadingView(findViewById(R.id.activity_car_images_layout));
        loadImages();
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {

    }

    /**
     * Also the retry path through reloadData; the reply comes back in onTaskRunSuccessful or
     * onTaskRunError.
     */
    private void loadImages() {
        loadingView.showLoadingView();
        ActivityUtil.startTask(this, new CarImagesRequest(carId), this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        carId = intent.getStringExtra("id");
        askPriceInfo = (AskCarPriceInfoModel) intent.getSerializableExtra("askPriceInfoModel");
        fromSource = intent.getIntExtra("from", CarQuotesMainActivity.TAB_SELECT_CAR);
    }

    /**
     * Uses picList, which onTaskRunSuccessful has already checked is non-empty before calling.
     */
    private void bindImages() {
        imageAdapter = new CarImagesAdapter(this, picList);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Besides creating the LoadingView, this finds the grid and registers the activity as its item
     * click listener.
     */
    private void createLoadingView(View contentView) {
        loadingView = new LoadingView(this, contentView, this);
        imageGrid = (GridView) findViewById(R.id.gv_car_images);
        imageGrid.setOnItemClickListener(CarImagesActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    @Override
    public void reloadData() {
        loadImages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This branch tests TAB_AUTO_SELECT: a matching source sends z5_1_4_1_1, and any other
        // source sends z5_2_4_1_1.
        if (fromSource == CarQuotesMainActivity.TAB_AUTO_SELECT) {
            MobclickAgent.onEvent(this, "z5_1_4_1_1");
        } else {
            MobclickAgent.onEvent(this, "z5_2_4_1_1");
        }
        Intent intent = new Intent(this, GalleryActivity.class);
        // The gallery index is one-based: tapping the first cell, position 0, sends current_index
        // 1.
        intent.putExtra("current_index", position + 1);
        intent.putExtra("information_id", id);
        intent.putExtra("gallery_type", "car_images");
        // The full list goes along as a parcelable array together with the tapped item's id.
        intent.putParcelableArrayListExtra("images", picList);
        intent.putExtra("askPriceInfoModel", askPriceInfo);
        intent.putExtra("from", fromSource);// 入场来源需要传，根据来源给友盟多加事件数据
        startActivity(intent);
    }

    @Override
    public void onTaskRunSuccessful(int taskCode, BaseNetEngine engine) {
        CarImagesResponse response = (CarImagesResponse) engine.getResultData();
        // Result code 0 with a null or empty list is handled like a non-zero code and shows the
        // error view.
        if (response.getResultCode() == 0) {
            picList = response.getPicList();
            if (picList != null && picList.size() > 0) {
                bindImages();
                loadingView.hideLoadingView();
            } else {
                showLoadError();
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public void onTaskRunError(int taskCode) {
        showLoadError();
    }

    @Override
    public void onTaskRunCanceled(int taskCode) {

    }

    /**
     * Shows the LoadingView's error state; its retry calls reloadData, which repeats loadImages.
     */
    private void showLoadError() {
        loadingView.showErrorView(null, -1);
    }
}
