/*
 * Shows saved push messages in a pinned-header list, split into a violation-message group and a
 * group for all other messages, each preceded by a synthetic header row. refreshOnResume gets the
 * repository, rebuilds the combined list and hands it to refreshList, which switches between the
 * list and an empty-state hint and either creates or updates the adapter. The same rebuild runs on
 * each resume after the first, and whenever the new-push broadcast arrives through a receiver
 * registered in initView and unregistered in onDestroy. Tapping a row opens a screen chosen by the
 * message's content type. The title bar action clears all messages after confirmation.
 */
package com.android.cheyooh.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MsgCenterActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TitleBarLayout.TitleBarListener {

    /**
     * Set true in initView and cleared by the first onResume, which then skips refreshOnResume;
     * every later resume rebuilds the list.
     */
    private boolean skipResumeRefresh = false;
    private View waitView;
    private TitleBarLayout titleBar;
    private PushListAdapter messageAdapter;
    private ArrayList<PushModel> pushList;
    private PinnedHeaderListView pinnedListView;
    /**
     * Assigned only in refreshOnResume; onItemClick and the clear dialog both use it, so they rely
     * on at least one refresh having run.
     */
    private PushRepository pushDataManager;

    private TextDialog clearDialog;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_center;
    }

    @Override
    protected void initData() {
    }

    /**
     * Guards both register and unregister, so the receiver is registered at most once and
     * unregistered only while registered.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void initView() {
        // The receiver stays registered until onDestroy, so a new-push broadcast rebuilds the list
        // even while the activity is in the background.
        registerNewPushReceiver();
        skipResumeRefresh = true;
        waitView = findViewById(R.id.wait_view_layout);
        // The shared wait layout doubles as the empty state: its spinner is hidden and its text
        // replaced with the no-message hint.
        findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.wait_view_layout_textview);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.no_message_hint);
        pinnedListView = (PinnedHeaderListView) findViewById(R.id.msg_center_pinned_header_listview);
        pinnedListView.setOnItemClickListener(this);
        // Starts in the empty state; refreshList switches to the list once messages exist.
        waitView.setVisibility(View.VISIBLE);
        pinnedListView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {
        pushDataManager = PushRepository.getInstance(this);
        pushList = buildPushList();
        refreshList();
    }

    /**
     * Example: 2 violation pushes and 3 others give [type 2 header, wz, wz, type 3 header, o, o,
     * o], 7 rows. A null or empty group adds no header at all. Each header is inserted into the
     * list the repository returned before that list is appended.
     */
    private ArrayList<PushModel> buildPushList() {
        ArrayList<PushModel> allPushList = new ArrayList<PushModel>();
        ArrayList<PushModel> wzPushList = pushDataManager.queryWzPushes();
        ArrayList<PushModel> notWzPushList = pushDataManager.queryNonWzPushes();
        if (wzPushList != null && wzPushList.size() > 0) {
            PushModel wzHeader = new PushModel();
            // Header rows are plain PushModel entries with only the type set: 2 for the violation
            // group and 3 for the other group.
            wzHeader.setType(2);
            wzPushList.add(0, wzHeader);
            allPushList.addAll(wzPushList);
        }
        if (notWzPushList != null && notWzPushList.size() > 0) {
            PushModel header = new PushModel();
            header.setType(3);
            notWzPushList.add(0, header);
            allPushList.addAll(notWzPushList);
        }
        return allPushList;
    }

    /**
     * A null or empty list shows the hint and hides the clear action. Otherwise the adapter and
     * its scroll listener are created on the first call only. Later calls just swap the adapter's
     * list and notify it.
     */
    private void refreshList() {
        if (pushList == null || pushList.size() == 0) {
            pinnedListView.setVisibility(View.GONE);
            waitView.setVisibility(View.VISIBLE);
            titleBar.showActionButton(false);
        } else {
            pinnedListView.setVisibility(View.VISIBLE);
            waitView.setVisibility(View.GONE);
            titleBar.showActionButton(true);
            if (messageAdapter == null) {
                messageAdapter = new PushListAdapter(this, pushList);
                pinnedListView.setAdapter(messageAdapter);
                pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // On each scroll the pinned header is repositioned for the first visible
                        // row; this is skipped while the list is hidden.
                        if (view.getVisibility() != View.GONE) {
                            if (view instanceof PinnedHeaderListView) {
                                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
                            }
                        }
                    }
                });
            } else {
                messageAdapter.setList(pushList);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipResumeRefresh) {
            skipResumeRefresh = false;
        } else {
            refreshOnResume();
        }
    }

    @Override
    public void onDestroy() {
        unregisterNewPushReceiver();
        super.onDestroy();
    }

    private void registerNewPushReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter("com.cheyooh.newpush");
            registerReceiver(newPushReceiver, intentFilter);
        }
    }

    private void unregisterNewPushReceiver() {
        // Setting the receiver to null after unregistering turns repeated calls into no-ops.
        if (newPushReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(newPushReceiver);
            newPushReceiver = null;
        }
    }

    private BroadcastReceiver newPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action is read, compared without regard to case; the rebuild takes all its
            // data from the repository.
            if ("com.cheyooh.newpush".equalsIgnoreCase(intent.getAction())) {
                refreshOnResume();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes pushList directly, so header rows are items too.
        PushModel pushModel = pushList.get(position);
        MobclickAgent.onEvent(context, "z4_2_4", "点击某条消息查看");
        MobclickAgent.onEvent(context, "z4_2_4_1", pushModel.getTitle());
        // Types 1 to 3 open a screen and mark the message read by its msg_id. Type 4 goes to the
        // ad click handler with click type 1 and the message URL. Type 5 opens the violation list
        // with the extras. Neither type 4 nor type 5 updates read state here.
        if (pushModel.getContentType() == 1) {
            Intent intent = new Intent(this, MsgContentActivity.class);
            intent.putExtra("title", pushModel.getTitle());
            intent.putExtra("content", pushModel.getMessage());
            startActivity(intent);
            pushDataManager.updateReadState(pushModel.getExtras().getMsg_id(), true); // 修改消息为已读
            MobclickAgent.onEvent(this, "4_3_3_1" + pushModel.getTitle());
        } else if (pushModel.getContentType() == 2) {
            Intent intent = new Intent(this, ActivitiesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", pushModel.getExtras().getUrl());
            intent.putExtras(bundle);
            startActivity(intent);
            MobclickAgent.onEvent(this, "4_3_3_1" + pushModel.getTitle());
            pushDataManager.updateReadState(pushModel.getExtras().getMsg_id(), true);
        } else if (pushModel.getContentType() == 3) {
            Intent intent = new Intent(this, InformationDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("information_id", pushModel.getExtras().getContent_id());
            bundle.putInt("from", 2);
            intent.putExtras(bundle);
            startActivity(intent);
            MobclickAgent.onEvent(this, "4_3_3_1" + pushModel.getTitle());
            pushDataManager.updateReadState(pushModel.getExtras().getMsg_id(), true);
        } else if (pushModel.getContentType() == 4) {
            AdvertisementModel model = new AdvertisementModel();
            model.setClickType(1);
            model.setLinkUrl(pushModel.getExtras().getUrl());
            ActivityUtil.handleAdClick(context, model, "ad_cpc_statistics");
        } else if (pushModel.getContentType() == 5) {
            PushExtrasModel extras = pushModel.getExtras();
            if (extras != null) {
                Intent intent = new Intent(context, WZInfoActivity.class);
                intent.putExtra("pushextrasmodel", extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(context, "z4_2_4", "点击返回");
        finish();
    }

    @Override
    public void onNaviItemClick(int index) {

    }

    @Override
    public void onActionClick() {
        showClearDialog(context);
    }

    /**
     * The dialog is built once and reused. refreshList shows the action button only in the same
     * call that ensures the adapter exists, so messageAdapter is set by the time confirm runs.
     * Confirm empties the in-memory list, shows the hint, clears the repository and hides the
     * action.
     */
    protected void showClearDialog(Context context) {
        if (clearDialog == null) {
            clearDialog = new TextDialog(context);
            clearDialog.showTitle(R.string.tip)
                    .setContent(R.string.msg_clean)
                    .showButton1(getString(R.string.confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clearDialog.cancel();
                                    if (pushList != null && pushList.size() >= 0) {
                                        pushList.clear();
                                        messageAdapter.setList(pushList);
                                        pinnedListView.setVisibility(View.GONE);
                                        waitView.setVisibility(View.VISIBLE);
                                        pushDataManager.clearAll();
                                        titleBar.showActionButton(false);
                                    }
                                }
                            })
                    .showButton2(getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clearDialog.cancel();
                                }
                            });
        }
        clearDialog.show();
    }
}
