/*
 * Reads the article id, comment count and origin from the intent extras, then asks the server for
 * the article detail and loads its share URL into a JavaScript-enabled WebView, with a LoadingView
 * covering the layout until then. The detail request and the collect request share one NetTask
 * callback and are told apart by task id. The comment count label is refreshed from the comments
 * screen's result, and finish checks the origin before closing.
 */
package com.android.cheyooh.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.CollectAddRequest;
import com.android.cheyooh.net.request.ad.InfoDetailRequest;
import com.android.cheyooh.net.response.ad.InfoDetailResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * One news article (bundle information_id): its detail is fetched (m=information_detail) and the
 * article page shown. The bottom bar opens its comments (CommontsListActivity, which returns the
 * new comment count as size), collects it and shares it. Bundle comments_size is the comment count
 * to show first; from tells where it was opened: FROM_PUSH (a notification outside the app) opens
 * the home page when the article is left.
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {

    public static final int FROM_PUSH = 8193;

    /**
     * Task ids for the shared NetTask callback; REQUEST_COMMENTS shares the value 1 with
     * TASK_COLLECT but lives in the separate activity-result code space.
     */
    private static final int TASK_DETAIL = 0;
    private static final int TASK_COLLECT = 1;
    private static final int REQUEST_COMMENTS = 1;

    private String informationId;
    private String commentsSize;
    private int from;
    /**
     * Set by the detail response; sharing does nothing until it is non-null.
     */
    private InfoDetailData detail;

    private TitleBarLayout titleBar;
    private WebView webView;
    private TextView commentsView;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            informationId = extras.getString("information_id");
            commentsSize = extras.getString("comments_size");
            // Without extras informationId stays null, which loadDetail turns into the error view,
            // and from stays 0, which never matches FROM_PUSH.
            from = extras.getInt("from", 0);
        }
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.information_detail);
        webView = (WebView) findViewById(R.id.info_detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        commentsView = (TextView) findViewById(R.id.info_detail_comments);
        // Shows the count passed in by the opener before any request returns.
        showCommentsSize();
        loadingView = new LoadingView(this, findViewById(R.id.info_detail_layout), this);
        loadDetail();
    }

    @Override
    protected void initListener() {
        titleBar.setTitleBarListener(this);
        commentsView.setOnClickListener(this);
        findViewById(R.id.info_detail_collect).setOnClickListener(this);
        findViewById(R.id.info_detail_share).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    private void showCommentsSize() {
        commentsView.setText(TextUtils.isEmpty(commentsSize) ? getString(R.string.comment)
                : commentsSize);
    }

    private void loadDetail() {
        // With no id there is nothing to ask for, so the error view shows at once and no task
        // starts; reloadData ends here again.
        if (TextUtils.isEmpty(informationId)) {
            loadingView.showErrorView(null, -1);
            return;
        }
        loadingView.showLoadingView();
        ActivityUtil.startTaskWithCode(this, new InfoDetailRequest(informationId), this, TASK_DETAIL);
    }

    @Override
    public void reloadData() {
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info_detail_comments) {
            Intent intent = new Intent(this, CommontsListActivity.class);
            intent.putExtra("information_id", informationId);
            // The current count is passed as size; the comments screen sends its new value back
            // under the same key.
            intent.putExtra("size", commentsSize);
            startActivityForResult(intent, REQUEST_COMMENTS);
        } else if (id == R.id.info_detail_collect) {
            ActivityUtil.startTaskWithCode(this, new CollectAddRequest("news", informationId), this,
                    TASK_COLLECT);
        } else if (id == R.id.info_detail_share) {
            if (detail != null) {
                ActivityUtil.shareInfoDefault(this, detail);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying a size changes the label; a cancelled return or a missing
        // size keeps the old count.
        if (requestCode == REQUEST_COMMENTS && resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("size") != null) {
            commentsSize = data.getStringExtra("size");
            showCommentsSize();
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        if (taskId == TASK_DETAIL) {
            InfoDetailResult result = (InfoDetailResult) engine.getResultData();
            detail = result.getDetail();
            // The page shown is the share URL, so a response without one counts as a failure just
            // like a non-zero error code or a missing detail.
            if (result.getErrorCode() != 0 || detail == null || TextUtils.isEmpty(detail.getShareurl())) {
                loadingView.showErrorView(null, -1);
                return;
            }
            loadingView.hideLoadingView();
            if (!TextUtils.isEmpty(detail.getTitle())) {
                // The article's title replaces the generic title only when it is present.
                titleBar.setTitleText(detail.getTitle());
            }
            webView.loadUrl(detail.getShareurl());
        } else if (taskId == TASK_COLLECT) {
            // The collect outcome depends only on the response's error code.
            boolean ok = engine.getResultData().getErrorCode() == 0;
            Toast.makeText(this, ok ? R.string.user_collect_success : R.string.user_collect_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // A failed detail load gets the error view with its reload; any other failed task, here
        // only collect, gets a toast and leaves the page as it is.
        if (taskId == TASK_DETAIL) {
            loadingView.showErrorView(null, -1);
        } else {
            Toast.makeText(this, R.string.net_error_please_check, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    public void finish() {
        // When opened from a push and this is the only activity in its task, the home page is
        // started first so that leaving the article does not leave the app.
        if (from == FROM_PUSH && isTaskRoot()) {
            startActivity(new Intent(this, HomePageActivity.class));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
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
}
