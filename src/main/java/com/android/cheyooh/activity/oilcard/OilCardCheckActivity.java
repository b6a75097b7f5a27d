/*
 * Lists the user's oil cards and returns the tapped one to the caller. initView shows the wait
 * view and calls loadOilOrders, which runs an OilCardListRequest as NetTask type 17. A successful
 * result hides the wait view and attaches the cards to the adapter, while an error or a non-zero
 * code turns the wait view into a retry prompt. Tapping a card finishes with result code 3 and the
 * card under "oil_card_model", and back finishes with result code 4. The add-card row opens
 * AddOilCardActivity with request code 2, and the list is reloaded when that activity returns
 * result code 2.
 */
package com.android.cheyooh.activity.oilcard;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.a.oilcard.OilCardAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.request.oil.OilCardListRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.oilcard.xml.OilCardListParser;
import com.android.cheyooh.view.systembar.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 选择油卡页面
 */
public class OilCardCheckActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,NetTask.NetTaskCallback{
    private ImageView backButton;

    private ListView cardListView;
    private RelativeLayout addCardLayout;
    private OilCardAdapter adapter;
    /**
     * This is the same list given to the adapter; onItemClick indexes it by position, so the two
     * must stay in step.
     */
    private ArrayList<OilOrderModel> orderList;

    private View waitView;
    private ProgressBar progressBar;
    private TextView waitTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oil_card_check;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        waitView = findViewById(R.id.wait_view_layout);
        progressBar = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
        waitTextView = (TextView) findViewById(R.id.wait_view_layout_textview);
        waitView.setVisibility(View.VISIBLE);

        backButton = (ImageView)findViewById(R.id.iv_go_back);
        backButton.setOnClickListener(this);

        cardListView = (ListView)findViewById(R.id.lv_card_list);
        addCardLayout = (RelativeLayout)findViewById(R.id.rl_add_card);
        addCardLayout.setOnClickListener(this);
        cardListView.setOnItemClickListener(this);
        loadOilOrders();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void applyImmersiveBars(View layout) {
        //透明状态栏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        layout.setFitsSystemWindows(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_c6c6c6);
    }

    private void initAdapter() {
        // The adapter is created once and reused when loadOilOrders runs again after a retry or an
        // added card.
        if (adapter == null) {
            adapter = new OilCardAdapter(this);
        }
    }

    private void loadOilOrders() {
        // The wait view returns to its progress state on each load, including reloads after a
        // retry or an added card.
        showWaitView();
        initAdapter();
        OilCardListRequest request = new OilCardListRequest();
        NetTask task = new NetTask(context, request, 17);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshOnResume() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                setResult(4);
                finish();
                break;
            case R.id.rl_add_card:
                Intent intent = new Intent(this, AddOilCardActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(4);
        super.onBackPressed();
    }

    /**
     * With success false, the text becomes the retry message and the button's click resets the
     * wait view and reloads. With success true, the button shows the no-data image and
     * errorTextResID is shown as text. Both callers in this class pass false and -1, so the
     * resource id is not read on that path.
     */
    private void showLoadResult(boolean success, int errorTextResID) {
        progressBar.setVisibility(View.GONE);
        waitTextView.setVisibility(View.VISIBLE);
        ImageView retryButton = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
        if (!success) {
            waitTextView.setText(R.string.loading_failed_retry);
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setBackgroundResource(R.drawable.wait_view_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    waitTextView.setText(R.string.ptrl_refreshing_please_wait);

                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);

                    loadOilOrders();
                }
            });
        } else {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setBackgroundResource(R.drawable.no_data);
            retryButton.setOnClickListener(null);
            waitTextView.setText(errorTextResID);
        }
    }

    private void showWaitView() {
        progressBar.setVisibility(View.VISIBLE);
        waitTextView.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.VISIBLE);
        waitTextView.setText(R.string.loading_wait);
    }

    @Override
    public void onTaskRunSuccessful(int taskType, BaseNetEngine engine) {
        switch (taskType) {
            case 17:
                OilCardListParser oilCardListParser = (OilCardListParser)engine.getResultData();
                if (oilCardListParser != null && oilCardListParser.getErrorCode() == 0) {
                    waitView.setVisibility(View.GONE);
                    orderList = oilCardListParser.getCards();
                    // An empty card list hides the wait view without attaching the adapter, so the
                    // list view keeps whatever it showed before.
                    if (orderList.size() > 0) {
                        adapter.setList(orderList);
                        cardListView.setAdapter(adapter);
                    }
                } else {
                    showLoadResult(false, -1);
                }
                break;
        }
    }

    @Override
    public void onTaskRunError(int taskType) {
        switch (taskType) {
            case 17:
                showLoadResult(false, -1);
                break;
        }
    }

    @Override
    public void onTaskRunCanceled(int taskType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 comes from AddOilCardActivity after a card is added; leaving that screen
        // any other way keeps the current list.
        if (requestCode == 2 && resultCode == 2) {
            loadOilOrders();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // The tapped card goes back to the caller with result code 3; position indexes orderList,
        // the list last given to the adapter.
        intent.putExtra("oil_card_model", orderList.get(position));
        setResult(3, intent);
        finish();
    }
}
