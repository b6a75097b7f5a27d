/*
 * Lists the user's replies in a pull-to-refresh list, loading them page by page with
 * UserReplyListRequest on a background NetTask. The first load starts when the fragment becomes
 * visible and has no adapter yet. Pulling the header reloads from page 0, and pulling the footer
 * fetches pageIndex and appends it. The headerRefreshing, footerRefreshing and reloading flags
 * tell onTaskRunSuccessful which kind of request a reply answers, and the reply's page count
 * decides whether footer loading stays on. Until data arrives a wait view covers the list, and it
 * later shows a retry button or a no-data image; tapping an item opens either the article detail
 * or the original thread.
 */
package com.android.cheyooh.fragment2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.user.ReplyModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.user.ReplyListAdapter;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.activity.user.MyThreadsActivity;
import com.android.cheyooh.activity.user.OriginThreadsActivity;
import com.android.cheyooh.f.a.user.UserReplyListRequest;
import com.android.cheyooh.f.b.wallet.ReplyListResponse;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ReplyListFragment extends Fragment implements AdapterView.OnItemClickListener, NetTask.NetTaskCallback, RefreshingListener {
    /**
     * Set in onAttach; the host must be a MyThreadsActivity, which also receives setLoading(false)
     * after a good reply.
     */
    private MyThreadsActivity activity;
    private View rootView;
    private PullToRefreshListView listView;
    private ReplyListAdapter adapter;
    private ArrayList<ReplyModel> replies;
    private View waitView;
    private ProgressBar progressBar;
    private TextView waitText;
    private NetTask taskRunner;
    /**
     * The page the next footer load asks for; set to 1 after a first page is shown and raised by
     * one for each page appended.
     */
    private int pageIndex = 0;
    private boolean headerRefreshing = false;
    private boolean footerRefreshing = false;
    /**
     * Selects the branch in onTaskRunSuccessful that replaces the list instead of appending to it.
     */
    private boolean reloading = false;
    /**
     * The last value passed to setUserVisibleHint; it gates the host's loading indicator.
     */
    private boolean visible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MyThreadsActivity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // adapter stays null until a non-empty first page arrives, so becoming visible again after
        // an empty or failed load asks again.
        if (visible && adapter == null) {
            loadReplies(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A cached view may still have its old parent, and adding a view that already has a parent
        // throws, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.thread_reply_layout, null);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached view is released, and the pending task is cancelled with its callback
        // cleared, so no reply reaches a destroyed fragment.
        rootView = null;
        if (taskRunner != null) {
            taskRunner.cancel();
            taskRunner.setCallback(null);
            taskRunner = null;
        }
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.infomation_layout_listview);
        waitView = view.findViewById(R.id.wait_view_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.wait_view_layout_progress_bar);
        waitText = (TextView) view.findViewById(R.id.wait_view_layout_textview);

        // Both ends start enabled; onTaskRunSuccessful turns the footer off once the last page has
        // been loaded.
        listView.needToRefreshOnFooter(true);
        listView.needToRefreshOnHeader(true);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);

        showWaitView();
    }

    private void loadReplies(boolean refresh) {
        LogUtil.info("ReplyFragment ", "loadData");
        // refresh asks for page 0; otherwise pageIndex is used. After the first page and one
        // appended page, pageIndex is 2.
        int index = refresh ? 0 : pageIndex;
        UserReplyListRequest request = new UserReplyListRequest(index);
        // Each call replaces taskRunner, so onDestroy cancels only the most recent request.
        taskRunner = new NetTask(activity, request, 1);
        taskRunner.setCallback(this);
        new Thread(taskRunner).start();
    }

    public void showWaitView() {
        listView.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
    }

    /**
     * With isNodata false, a retry icon reloads from page 0; with true, the no-data image shows
     * resId as text and has no click action.
     */
    private void showWaitError(boolean isNodata, int resId) {
        progressBar.setVisibility(View.GONE);
        waitText.setVisibility(View.VISIBLE);
        ImageView button = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
        if (!isNodata) {
            waitText.setText(R.string.load_faild_please_try_again);
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.wait_view_retry);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the spinner and hides the button before reloading, so the retry
                    // cannot be tapped twice.
                    progressBar.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ptrl_refreshing_please_wait);
                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);
                    loadReplies(true);
                }
            });
        } else {
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.no_data);
            button.setOnClickListener(null);
            waitText.setText(resId);
        }
    }


    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        LogUtil.info("ReplyFragment ", "onTaskRunSuccessful");

        switch (taskId) {
        case 1: {
            ReplyListResponse response = (ReplyListResponse) engine.getResultData();
            // On a nonzero code, any active pull is ended, and the wait view switches to retry
            // only when no list has been shown yet.
            if (response.getResultCode() != 0) {
                String error = response.getErrorMessage();
                if (TextUtils.isEmpty(error)) {
                    Toast.makeText(activity, R.string.load_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }

                if (footerRefreshing) {
                    listView.footerRefreshError();
                    footerRefreshing = false;
                }

                if (headerRefreshing) {
                    listView.headerRefreshingCompleted();
                    headerRefreshing = false;
                }

                if (adapter == null) {
                    showWaitError(false, -1);
                }
                break;
            }

            // Tells the host to stop its loading indicator, but only while this page is visible.
            if (visible) {
                activity.setLoading(false);
            }

            ArrayList<ReplyModel> result = response.getReplies();
            // With an adapter present and no header pull, the reply is either a footer append or a
            // reload that replaces the list; otherwise it is a first load or a header refresh, and
            // both rebuild the list from page 0.
            if (adapter != null && !headerRefreshing) {
                if (footerRefreshing && result != null) {
                    MobclickAgent.onEvent(activity, "z4_2_5_3_3_1");
                    // Appends to the list already shown and moves pageIndex past the page just
                    // added.
                    replies.addAll(result);
                    adapter.setList(replies);
                    adapter.notifyDataSetChanged();
                    listView.footerRefreshingCompleted();
                    footerRefreshing = false;
                    pageIndex++;
                } else if (reloading) {
                    if (result == null || result.size() == 0) {
                        showWaitError(true, R.string.no_reply);
                    } else {
                        replies = result;
                        adapter = new ReplyListAdapter(activity, replies);
                        listView.setAdapter(adapter);
                        pageIndex = 1;
                    }
                    reloading = false;
                }
            } else {
                // An empty first page shows the no-data view and leaves adapter null.
                if (result == null || result.size() == 0) {
                    showWaitError(true, R.string.no_reply);
                } else {
                    MobclickAgent.onEvent(activity, "z4_2_5_3_1");
                    replies = result;
                    adapter = new ReplyListAdapter(activity, replies);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    waitView.setVisibility(View.GONE);
                    // Page 0 is now shown, so the next footer load asks for page 1.
                    pageIndex = 1;
                }
                if (headerRefreshing) {
                    MobclickAgent.onEvent(activity, "z4_2_5_3_2_1");
                    listView.headerRefreshingCompleted();
                    headerRefreshing = false;
                }
            }

            // Page indices start at 0, so index 2 of 3 pages is the last and footer loading stops.
            // It is turned back on when more pages exist.
            if (response.getPageIndex() + 1 >= response.getPageCount()) {
                listView.needToRefreshOnFooter(false);
            } else {
                listView.needToRefreshOnFooter(true);
            }
            break;
        }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Any task error ends whichever pull is active and puts the wait view into its retry
        // state.
        if (footerRefreshing) {
            listView.footerRefreshError();
            footerRefreshing = false;
        }
        if (headerRefreshing) {
            listView.headerRefreshingCompleted();
            headerRefreshing = false;
        }
        showWaitError(false, -1);
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReplyModel reply = replies.get(position);
        // An empty author alias opens the article detail; otherwise the reply's original thread
        // opens with its title and comment id.
        if (TextUtils.isEmpty(reply.getAuthorAlias())) {
            MobclickAgent.onEvent(activity, "z4_2_5_3_4");
            Intent intent = new Intent(activity, InformationDetailActivity.class);
            // The comment count is joined to the threads string for display; a count of 5 gives
            // "5" followed by that text.
            intent.putExtra("comments_size", reply.getCommensNum() + getString(R.string.threads));
            intent.putExtra("from", 2);
            intent.putExtra("information_id", replies.get(position).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, OriginThreadsActivity.class);
            intent.putExtra("info_title", reply.getTitle());
            intent.putExtra("comment_id", reply.getCommentId());
            intent.putExtra("info_id", reply.getId());
            intent.putExtra("comments_size", reply.getCommensNum() + getString(R.string.threads));
            startActivity(intent);
        }

    }

    @Override
    public void onHeaderRefreshing() {
        // Set before the request, so the reply is handled by the header-refresh branch.
        headerRefreshing = true;
        MobclickAgent.onEvent(activity, "z4_2_5_3_2");
        loadReplies(true);

    }

    @Override
    public void onFooterRefreshing() {
        // Set before the request so the reply is appended; the request asks for pageIndex, the
        // page after the last one appended.
        footerRefreshing = true;
        MobclickAgent.onEvent(activity, "z4_2_5_3_3");
        loadReplies(false);

    }
}
