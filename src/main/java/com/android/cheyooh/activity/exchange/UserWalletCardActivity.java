/*
 * Lists the signed-in user's wallet cards in a pinned-header list and routes a tapped card to the
 * screen that redeems it. Loading runs a card list NetTask (id 1) on a new thread, and its result
 * either refills the shared cardList behind the adapter or turns the wait view into an empty or
 * retry state. Tapping a usable type "5" card asks which car to use, then runs a violation query
 * (id 2) whose result opens the order confirmation. Type "6" opens a web page, and other open
 * cards go to ExChangePageActivity, whose RESULT_OK triggers a reload.
 */
package com.android.cheyooh.activity.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.card.CardListAdapter;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.request.card.CardListRequest;
import com.android.cheyooh.engine.violate.AgencyOrderTask;
import com.android.cheyooh.result.card.CardListResult;
import com.android.cheyooh.f.b.violate.WzAgencyResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserWalletCardActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    private PinnedHeaderListView cardListView;
    private CardListAdapter cardListAdapter;
    private List<WalletCardModel> cardList;
    private View waitView;
    private TextView waitTextView;
    private ProgressBar waitProgressBar;

    /**
     * Set when a usable type "5" card is tapped, and read when the violation query (task 2)
     * succeeds to pass on the card number and value.
     */
    private WalletCardModel selectedCard;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_user_wallet_card;
    }

    @Override
    protected void initData() {

    }

    /**
     * 展示加载等待图标
     *
     * @param empty 列表是否为空
     */
    private void showWaitView(boolean empty, int emptyResId) {
        waitView.setVisibility(View.VISIBLE);
        waitProgressBar.setVisibility(View.GONE);
        waitTextView.setVisibility(View.VISIBLE);
        // The same button serves both states, so each call resets its image and click handler.
        View button = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
        if (!empty) {
            waitTextView.setText(R.string.loading_failed_retry);
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.wait_view_retry);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry switches the wait view back to a spinner and hides the button before
                    // reloading, so the next result can set it again.
                    waitProgressBar.setVisibility(View.VISIBLE);
                    waitTextView.setText(R.string.ptrl_refreshing_please_wait);
                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);
                    loadCardList();
                }
            });
        } else {
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.agency_listview_empty);
            // 空的时候按钮不响应点击
            button.setOnClickListener(null);
            waitTextView.setText(emptyResId);
        }
    }

    @Override
    protected void initView() {
        waitView = findViewById(R.id.wait_view_layout);
        waitTextView = (TextView) findViewById(R.id.wait_view_layout_textview);
        waitProgressBar = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
        waitView.setVisibility(View.VISIBLE);
        cardListView = (PinnedHeaderListView) findViewById(R.id.lv_user_wallet_card);
        cardListView.setOnItemClickListener(this);
        // The header is inflated with the list as parent for layout params but not attached;
        // PinnedHeaderListView receives it directly.
        cardListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.card_list_section, cardListView, false));
        cardListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the card list itself, while shown, moves its pinned header to match the
                // first visible row.
                if (view.getVisibility() == View.GONE || !(view instanceof PinnedHeaderListView)) {
                    return;
                }
                // 配置头部view
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }
        });

        // The adapter is handed this list, and later loads clear and refill the same object before
        // notifying the adapter.
        if (cardList == null) {
            cardList = new ArrayList<WalletCardModel>();
        }
        cardListAdapter = new CardListAdapter(context, cardList, 0);
        cardListView.setAdapter(cardListAdapter);
        // 请求数据
        loadCardList();
    }

    private void loadCardList() {
        // The list is fetched for the stored user's mobile number; task id 1 routes the result to
        // the list branch of the callbacks.
        CardListRequest cardlistReq = new CardListRequest("Html_usercard_list", UserInfo.getUserInfo(context).getMobile());
        NetTask cardlistTask = new NetTask(this, cardlistReq, 1);
        cardlistTask.setCallback(this);
        new Thread(cardlistTask).start();
    }

    @Override
    protected void refreshOnResume() {

    }

    @Override
    protected void initListener() {
        // 设置titlebar
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WalletCardModel card = cardList.get(position);
        // Used cards cannot be opened.
        if (card.getCardState() == CardListAdapter.STATE_USED) {
            return;
        }
        // Only usable cards take the special paths for types "5" and "6"; every other card
        // goes to the recharge page.
        if ("5".equals(card.getCardType()) && card.getCardState() == CardListAdapter.STATE_USABLE) {
            // 代办卡
            selectedCard = cardList.get(position);
            // The card remembered just above is paired with the violation result later; this call
            // decides which car plate to query.
            chooseCarPlate();
        } else if ("6".equals(card.getCardType()) && card.getCardState() == CardListAdapter.STATE_USABLE) {
            //抵用抽奖卡
            Intent intent = new Intent();
            intent.setClass(this, ActivitiesActivity.class);
            // Type "6" cards open this fixed page in ActivitiesActivity; the card itself is not
            // passed along.
            intent.putExtra("url", "https://draw.example/wap/financing_task/draw.aspx");
            startActivity(intent);

        } else {
            // 充值卡
            ExChangePageActivity.launch(this, 1, card);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the recharge launch; after a successful recharge, the reload
        // waits one second before fetching the list again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 充值页面的返回只有充值成功后才有
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCardList();
                }
            }, 1000);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onNaviItemClick(int index) {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        // The task id picks the branch: 1 is the card list load, and 2 is the violation query
        // started by requestViolations.
        if (taskId == 1) {
            CardListResult result = (CardListResult) netEngine.getResultData();
            if (result.getResultCode() == 0) {
                // A successful but empty list shows the empty state; any non-zero result code
                // shows the retry state.
                if (result.getCards() != null && result.getCards().size() != 0) {
                    waitView.setVisibility(View.GONE);
                    // Clearing first replaces the previous cards instead of appending duplicates
                    // after a reload.
                    cardList.clear();
                    cardList.addAll(result.getCards());
                    cardListAdapter.notifyDataSetChanged();
                } else {
                    showWaitView(true, R.string.hint_cardlist_none);
                }
            } else {
                showWaitView(false, 0);
            }
        } else if (taskId == 2) {
            // The loading dialog opened by requestViolations is closed before the result is
            // examined.
            LoadingDialog.hideLoadingDialog();
            WzAgencyResultData wzAgencyResult = (WzAgencyResultData) netEngine.getResultData();
            if (wzAgencyResult.getResultCode() == 0 || context == null) {
                ArrayList violations = wzAgencyResult.getViolations();
                Intent it = new Intent(context, ViolateAgencyConfirmOrderActivity.class);
                // Card number and value are attached only when there are violations, which are
                // sorted in place by ViolationComparator; otherwise the confirmation screen opens
                // with no extras.
                if (violations != null && violations.size() > 0) {
                    Collections.sort(violations, new ViolationComparator());
                    it.putExtra(ViolateAgencyConfirmOrderActivity.SELECTED_VIOLATE_KEY, violations);
                    it.putExtra("card_no", selectedCard.getCardNo());
                    it.putExtra("card_value", selectedCard.getCatValues());
                    startActivity(it);
                } else {
                    startActivity(it);
                }
            } else {
                // Falls back to a fixed message when the server gives none.
                if (wzAgencyResult.getResultMessage() == null) {
                    ToastUtils.showToast(context, "获取违章代办信息异常");
                } else {
                    ToastUtils.showToast(context, wzAgencyResult.getResultMessage());
                }
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Closes any loading dialog left by a violation query; only a failed card list load also
        // switches to the retry state.
        LoadingDialog.hideLoadingDialog();
        if (taskId == 1) {
            showWaitView(false, 0);
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        LoadingDialog.hideLoadingDialog();
        if (taskId == 1) {
            showWaitView(false, 0);
        }
    }

    private void chooseCarPlate() {
        List<UserCarInfo> carinfos = UserCarDatabase.getInstance(context).getAllCars();
        // Without saved cars there is no plate to query, so the user is offered AddCarActivity;
        // cancel does nothing.
        if (carinfos == null || carinfos.size() <= 0) {
            Resources resources = context.getResources();
            // 还未添加车辆，先添加车辆
            DialogUtils.showTwoButtonDialog(context, resources.getString(R.string.never_add_car), resources.getString(android.R.string.ok), resources.getString(android.R.string.cancel),
                    new DialogUtils.OnButtonClickListener() {

                        @Override
                        public void confirmClick() {
                            Intent intent = new Intent(UserWalletCardActivity.this.context, AddCarActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public void cancleClick() {
                        }
                    });
        } else {
            if (carinfos.size() == 1) {
                // 只有一辆车，查询用户违章信息，设置查询结果返回
                requestViolations(carinfos.get(0).getLpn());
            } else if (carinfos.size() > 1) {
                // The content is set after show(), because an AlertDialog builds its window
                // content during show() and would replace a layout set earlier.
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
                dialog.show();
                dialog.getWindow().setContentView(R.layout.dialog_check_car);

                ListView lvlpn = (ListView) dialog.getWindow().findViewById(R.id.lv_lpn_list);
                // Plates keep the order of carinfos, so a row position maps straight to its plate.
                final ArrayList<String> plates = new ArrayList<>();
                for (UserCarInfo carinfo : carinfos) {
                    plates.add(carinfo.getLpn());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_check_car, R.id.tv_lpn, plates);
                lvlpn.setAdapter(adapter);
                lvlpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String lpn = plates.get(position);
                        requestViolations(lpn);
                        // The query starts before the picker closes; the cancel area only closes
                        // it.
                        dialog.dismiss();
                    }
                });

                RelativeLayout layoutCancelPay = (RelativeLayout) dialog.getWindow().findViewById(R.id.layout_cancel_pay);
                layoutCancelPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Opens a loading dialog that the task 2 result, error or cancel callback closes, then queries
     * violations for the plate as task 2 on a new thread.
     */
    private void requestViolations(String lpn) {
        LoadingDialog.createLoadingDialog(context);

        // 先查询用户违章
        AgencyOrderTask orderTask = new AgencyOrderTask(lpn, 1);
        NetTask task = new NetTask(UserWalletCardActivity.this.context, orderTask, 2);
        task.setCallback(UserWalletCardActivity.this);
        new Thread(task).start();
    }
}
