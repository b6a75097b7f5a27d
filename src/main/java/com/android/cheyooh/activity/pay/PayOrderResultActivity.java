/*
 * Shows the outcome of a payment from a state code passed in the intent, plus an optional
 * advertisement image. Each refreshOnResume call shows a tip dialog, starts an ad request as
 * NetTask id 1 on a new thread, and sets the result text from the state. The first ad that has a
 * picture URL is loaded with Glide and opens through ActivityUtil when tapped. Logged-in users can
 * open the order manager, and the title bar's back action opens the confirm-order screen; both
 * start their target with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
 */
package com.android.cheyooh.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.user.UserMallOrderListActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.order.AdPayResultAdsRequest;
import com.android.cheyooh.f.b.xmlresult.AdListResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;

/**
 * 支付结果
 *
 */
public class PayOrderResultActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {
    TitleBarLayout titleBar;

    /**
     * 支付结果／说明文本
     */
    TextView resultText, warnText;

    /**
     * 支付结果图／广告图
     */
    ImageView resultImage, adImage;

    /**
     * 查看订单按钮
     */
    Button scanButton;

    /**
     * 商城返回积分
     */
    private int storeScore = 0;

    /**
     * 支付结果：1 支付成功 2 支付失败 3 系统繁忙
     */
    private int payState = 0;

    /**
     * 展示模式
     */
    private int displayMode = 1;

    private String orderId;
    private int payType;

    private ArrayList<AdvertisementModel> adList;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default, so payState stays 0 and showPayResult
        // leaves the success text.
        if(bundle != null){
            storeScore = bundle.getInt("pay_store_score");
            payState = bundle.getInt("pay_store_state");
            orderId = bundle.getString("pay_order_id");
            payType = bundle.getInt("pay_type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payorder_result;
    }

    @Override
    protected void initView() {
        resultImage = (ImageView) findViewById(R.id.pay_result_image);
        resultText = (TextView) findViewById(R.id.pay_result_text);
        warnText = (TextView) findViewById(R.id.pay_result_warn);
        scanButton = (Button) findViewById(R.id.pay_result_btn_scan);
        adImage = (ImageView) findViewById(R.id.iv_order_result_ad);

        // The order button is shown only to logged-in users.
        if (UserInfo.isLogin(context)) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }

        scanButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        titleBar = (TitleBarLayout)findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {
        // Each call shows the dialog again and starts another ad request.
        DialogUtils.showOneButtonDialog(context,
                "温馨提示", context.getResources().getString(R.string.pay_wz_agency_tip),
                "知道了~");
        loadAdvertisements();
        showPayResult(payState);
    }

    private void loadAdvertisements() {
        //开始请求广告数据
        AdPayResultAdsRequest adRequest = new AdPayResultAdsRequest();
        // onTaskRunSuccessful checks id 1. Errors and cancels are ignored, so the ad image stays
        // as laid out.
        NetTask adTask = new NetTask(context, adRequest, 1);
        adTask.setCallback(this);

        Thread thread = new Thread(adTask);
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_result_btn_scan:
                Intent intent = new Intent();
                intent.setClass(context, AgencyOrderManagerActivity.class);
                //订单页面的开始页面
                int startPage = 0;
                // Example: state 1 (success) or 3 (busy) opens the order manager at page 1; state
                // 2 (failure) or any other value opens it at page 0.
                if(payState == 1 || payState == 3)
                    startPage = 1;
                intent.putExtra(AgencyOrderManagerActivity.EXTRA_START_PAGE, startPage);
                intent.putExtra(UserMallOrderListActivity.fromKey, "PayOrderResultActivity");

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    public void onActionClick() {

    }

    @Override
    public void onBackClick() {
        // navigateToConfirmOrder needs an Activity, so context is cast.
        navigateToConfirmOrder((Activity)context);
    }

    /***
     * 返回到确认订单界面
     * @param activity 调用此方法的activity
     */
    public static void navigateToConfirmOrder(Activity activity) {
        Intent intent = new Intent(activity, ViolateAgencyConfirmOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("pay_request_back", 0);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onNaviItemClick(int position) {

    }

    private void showPayResult(int result) {
        // The success text is set first, so any code other than 2 or 3 shows it; code 3 also
        // reveals the warning text.
        resultText.setText("恭喜，您的订单支付成功");
        switch (result) {
            case 1:
                resultText.setText("恭喜，您的订单支付成功");
                break;

            case 2:
                resultText.setText("抱歉，您的订单支付失败");
                break;

            case 3:
                resultText.setText("系统繁忙，正在等待处理");
                warnText.setVisibility(View.VISIBLE);
                break;

            default:
                break;

        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine request) {
        if (taskId == 1) {
            AdListResultData data = (AdListResultData) request.getResultData();
            if (data == null || data.getErrorCode() != 0) {
                // 请求出错

                return;
            }

            adList = data.getAdList();
            final AdvertisementModel adModel;
            // Only the first ad is used, both for the image and for the click.
            if (adList != null && adList.size() > 0) {
                adModel = adList.get(0);
                String imageUrl = adModel.getPicUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Glide is called only on the main thread with a non-null context; otherwise
                    // the ad is skipped.
                    if (!Util.isOnMainThread()
                            || context == null) {
                        //在子线程中不加载
                        return;
                    }

                    Glide.with(context).load(imageUrl).crossFade().into(adImage);
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click reads adList again, and each ad response replaces adList.
                            ActivityUtil.handleAdClick(context, adList.get(0), "ad_cpc_statistics_v5");
                        }
                    });
                }

            }

        }

    }

    @Override
    public void onTaskRunError(int id) {
    }

    @Override
    public void onTaskRunCanceled(int id) {

    }
}
