/*
 * Loads the user's thread list one page at a time through UserThreadListRequest and shows it in a
 * pull-to-refresh list, with a wait view shown until the first page arrives. Requests run as
 * NetTask runnables on new threads and report back through the NetTask callbacks with task type 1.
 * The headerRefreshing and footerRefreshing flags are set before a request and read in the
 * callback to choose whether the response replaces the list or is appended to it. The page counter
 * is shared between these paths. Tapping a row opens one of two detail screens, depending on
 * whether the thread has an author alias.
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

import com.android.cheyooh.Models.user.ThreadModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.user.ThreadListAdapter;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.activity.user.OriginThreadsActivity;
import com.android.cheyooh.f.b.wallet.ThreadListResponse;
import com.android.cheyooh.f.a.user.UserThreadListRequest;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own row-click listener, network-task callback and pull-to-refresh listener, so all
 * three flows meet in this one instance.
 */
public class ThreadReplyFragment extends Fragment implements AdapterView.OnItemClickListener, NetTask.NetTaskCallback, RefreshingListener {
    private PullToRefreshListView listView;
    private ThreadListAdapter adapter;
    /**
     * Backing list handed to the adapter; replaced on a first or header load and grown in place by
     * footer loads.
     */
    private ArrayList<ThreadModel> threads;
    private Activity activity;
    private View rootView;
    private View waitView;
    private ProgressBar progressBar;
    private TextView waitText;

    /**
     * Only the most recent request is kept, so onDestroy can cancel only that one.
     */
    private NetTask loader;
    /**
     * Index of the next page the footer requests. After the first page (index 0) loads it becomes
     * 1, and each appended page adds one; for example, a footer load of page 1 leaves it at 2.
     */
    private int page = 0;
    private boolean headerRefreshing = false;
    private boolean footerRefreshing = false;
    private boolean reloading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. It must be detached from its old
        // parent before it is returned, or adding it to the new container fails because a view can
        // have only one parent.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.thread_reply_layout, null);
            bindViews(rootView);
            // The first load runs only when the view is first inflated; later re-creations show
            // the data already loaded.
            loadThreads(true);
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

        // Clearing the cached view makes the next onCreateView inflate and load again.
        rootView = null;

        if (loader != null) {
            // The callback is cleared along with the cancel so that no result is delivered to this
            // fragment after it is destroyed.
            loader.cancel();
            loader.setCallback(null);
            loader = null;
        }
    }

    private void bindViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.infomation_layout_listview);
        waitView = rootView.findViewById(R.id.wait_view_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.wait_view_layout_progress_bar);
        waitText = (TextView) rootView.findViewById(R.id.wait_view_layout_textview);

        listView.needToRefreshOnFooter(true);
        listView.needToRefreshOnHeader(true);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The list stays hidden behind the wait view until a successful response with data makes
        // it visible.
        listView.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
    }

    private void loadThreads(boolean reload) {
        // A reload always asks for page 0 and ignores the counter. A footer load asks for the
        // current counter value.
        int requstPage = page;
        if (reload) {
            requstPage = 0;
            MobclickAgent.onEvent(activity, "z4_2_5_1");
        }
        UserThreadListRequest request = new UserThreadListRequest(requstPage);
        // Task type 1 is the value onTaskRunSuccessful checks before it handles the response.
        loader = new NetTask(activity, request, 1);
        loader.setCallback(this);
        new Thread(loader).start();
    }

    /**
     * With noData false this shows the failure text and a retry button, and messageId is not used
     * (callers pass -1). With noData true it shows the no-data image and the given message, and
     * the button does nothing.
     */
    private void showEmptyState(boolean noData, int messageId) {
        progressBar.setVisibility(View.GONE);
        waitText.setVisibility(View.VISIBLE);

        ImageView button = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);

        if (!noData) {
            waitText.setText(R.string.load_faild_please_try_again);
            button.setVisibility(View.VISIBLE);

            button.setBackgroundResource(R.drawable.wait_view_retry);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry click restores the spinner and hides the button before reloading
                    // page 0.
                    progressBar.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ptrl_refreshing_please_wait);
                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);

                    loadThreads(true);
                }
            });
        } else {
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.no_data);
            button.setOnClickListener(null);

            waitText.setText(messageId);
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskType, BaseNetEngine request) {
        if (taskType == 1 /* 文章列表 */) {
            ThreadListResponse response = (ThreadListResponse) request.getResultData();

            // A nonzero error code ends any refresh animation in progress. The retry screen
            // appears only when no adapter exists yet, meaning nothing has been shown so far.
            if (response.getErrorCode() != 0) {
                String errorMessage = response.getErrorMessage();
                if (TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(activity, R.string.load_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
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
                    showEmptyState(false, -1);
                }

                return;
            }

            ArrayList<ThreadModel> list = response.getThreads();
            // A missing adapter means this is the first load; together with a header refresh, this
            // is the case where the response replaces the whole list.
            if (adapter == null || headerRefreshing) {
                if (list != null && list.size() != 0) {
                    MobclickAgent.onEvent(activity, "4_2_5_2_1");

                    threads = list;
                    adapter = new ThreadListAdapter(activity, threads);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    waitView.setVisibility(View.GONE);
                    // Page 0 has just been shown, so the next footer request is page 1.
                    page = 1;
                } else {
                    showEmptyState(true, R.string.no_thread);
                }

                // The header animation is finished even when the refreshed result is empty.
                if (headerRefreshing) {
                    MobclickAgent.onEvent(activity, "z4_2_5_2_2_1");
                    listView.headerRefreshingCompleted();
                    headerRefreshing = false;
                }
            } else if (footerRefreshing && list != null) {
                MobclickAgent.onEvent(activity, "z4_2_5_2_3_1");
                // threads is the same list the adapter holds, so it is appended and then passed
                // back before notifying.
                threads.addAll(list);
                adapter.setList(threads);
                adapter.notifyDataSetChanged();
                listView.footerRefreshingCompleted();
                footerRefreshing = false;
                page++;
            } else if (reloading) {
                if (list != null && list.size() != 0) {
                    threads = list;
                    adapter = new ThreadListAdapter(activity, threads);
                    listView.setAdapter(adapter);
                    page = 1;
                } else {
                    showEmptyState(true, R.string.no_thread);
                }

                reloading = false;
            }

            // The page index is zero-based. For example, index 2 with a page count of 3 is the
            // last page, so loading from the footer is turned off. It is turned back on when more
            // pages exist.
            if ((response.getPageIndex() + 1) >= response.getPageCount()) {
                listView.needToRefreshOnFooter(false);
            } else {
                listView.needToRefreshOnFooter(true);
            }
        }
    }

    @Override
    public void onTaskRunError(int taskType) {
        // Every network failure shows the retry screen, even when a list is already visible.
        if (footerRefreshing) {
            listView.footerRefreshError();
            footerRefreshing = false;
        }
        if (headerRefreshing) {
            listView.headerRefreshingCompleted();
            headerRefreshing = false;
        }
        showEmptyState(false, -1);
    }

    @Override
    public void onTaskRunCanceled(int taskType) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The clicked position is used directly as the index into threads.
        ThreadModel thread = threads.get(position);
        String authorName = thread.getAuthorAlias();

        // An empty author alias opens the information detail screen with from=2. Otherwise the
        // original-thread screen opens with the title and comment id. Both pass the reply count
        // joined to the threads label text.
        if (TextUtils.isEmpty(authorName)) {
            MobclickAgent.onEvent(activity, "z4_2_5_2_4");
            Intent intent = new Intent(activity, InformationDetailActivity.class);
            intent.putExtra("comments_size", thread.getThreadsNum() + getString(R.string.threads));
            intent.putExtra("from", 2);
            intent.putExtra("information_id", thread.getId());
            startActivity(intent);
        } else {
            MobclickAgent.onEvent(activity, "z4_2_5_2_5");
            Intent intent = new Intent(activity, OriginThreadsActivity.class);
            intent.putExtra("info_title", thread.getTitle());
            intent.putExtra("comment_id", thread.getCommentId());
            intent.putExtra("info_id", thread.getId());
            intent.putExtra("comments_size", thread.getThreadsNum() + getString(R.string.threads));
            startActivity(intent);
        }
    }

    @Override
    public void onHeaderRefreshing() {
        // The flag is set before the request starts so that the response takes the
        // replace-and-complete path.
        headerRefreshing = true;
        MobclickAgent.onEvent(activity, "z4_2_5_2_2");
        loadThreads(true);
    }

    @Override
    public void onFooterRefreshing() {
        // The flag is set before the request so that the response is appended and the page counter
        // is advanced.
        footerRefreshing = true;
        MobclickAgent.onEvent(activity, "z4_2_5_2_3");
        loadThreads(false);
    }

}
