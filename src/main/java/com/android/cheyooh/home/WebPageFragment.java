/*
 * Hosts a single web page in a WebView, with a shared wait view for loading and error states.
 * Subclasses pick the page and sharing through initData. afterViewsCreated configures the WebView
 * and loads url; clients then set loadFailed on errors, and onPageFinished uses it to show either
 * the page or a retry view. Links are routed by type: package downloads, external payment apps, or
 * loading in place. The back key and back button walk the WebView history, and the share button
 * sends url with a launcher icon written to app storage.
 */
package com.android.cheyooh.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.PlatformListFakeActivity.OnShareButtonClickListener;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.R;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.net.task.AdCpcRequester;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AppPaths;
import com.android.cheyooh.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 加载网页的Fragment
 */
public class WebPageFragment extends BaseFragment implements OnClickListener {
    protected View rootView;
    protected View loadingView;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected TextView loadingText;

    protected ImageView backButton;
    protected ImageView shareButton;

    /**
     * Set when a load error is reported or the page title contains "error". onPageFinished reads
     * it to choose between the page and the retry view, and it is cleared before every new load.
     */
    protected boolean loadFailed;

    private TextView titleView;

    /**
     * Last URL reported by onPageFinished. The reload button prefers it over url, so a retry
     * reopens the page the user had navigated to.
     */
    protected String currentUrl;

    protected String logTag = "WelfareFragment";
    /**
     * The share button is offered only when url differs from this value.
     */
    protected String defaultUrl = "https://d.cheyibai.net/che100/wap/financing_task/index.aspx";

    /**
     * Page to open, set by subclasses in initData. initListeners and setupWebView read it, so it
     * must be set before they run.
     */
    protected String url;

    /**
     * When false, the share button is never made visible.
     */
    protected boolean shareEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welfare_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View rootView) {
        this.rootView = rootView;
        initLoadingView(rootView);
        webView = (WebView) rootView.findViewById(R.id.browser_layout_webview);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
    }

    /**
     * Writes to titleView, so it works only after initViews has run.
     */
    protected void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Puts this fragment's reload handler back on the button, replacing any listener
     * showErrorState attached.
     */
    private void showLoading() {
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.VISIBLE);
        ((TextView) loadingView.findViewById(R.id.wait_view_layout_textview))
                .setText(R.string.loading_wait);
        loadingView.findViewById(R.id.wait_view_layout_button).setOnClickListener(this);
    }

    private void initLoadingView(View rootView) {
        loadingView = rootView.findViewById(R.id.wait_view_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.wait_view_layout_progress_bar);
        loadingText = (TextView) rootView.findViewById(R.id.wait_view_layout_textview);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showErrorState(boolean isRetry, int tips) {
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        final ImageView sourceImg = (ImageView) loadingView
                .findViewById(R.id.wait_view_layout_button);

        // A tips value of 10 shows a fixed text message with the no-data image, whatever isRetry
        // is.
        if (tips == 10) {
            loadingText.setText("您的操作系统版本过低，暂时无法使用该服务");
            sourceImg.setVisibility(View.VISIBLE);
            sourceImg.setBackgroundResource(R.drawable.no_data);
        } else {

            // With isRetry false, the retry listener replaces onClick on the button; tapping it
            // calls afterViewsCreated, which reloads url rather than currentUrl.
            if (!isRetry) {
                loadingText.setText(R.string.loading_failed_retry);
                sourceImg.setVisibility(View.VISIBLE);
                sourceImg.setBackgroundResource(R.drawable.wait_view_retry);
                sourceImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        loadingText.setText(R.string.ptrl_refreshing_please_wait);
                        loadingView.findViewById(R.id.wait_view_layout_button).setVisibility(
                                View.GONE);
                        loadingView.setOnClickListener(null);
                        afterViewsCreated();
                    }
                });
            } else {
                // With isRetry true, tips must be a string resource id.
                sourceImg.setVisibility(View.VISIBLE);
                sourceImg.setBackgroundResource(R.drawable.no_data);
                sourceImg.setOnClickListener(null);
                loadingText.setText(tips);
            }
        }
    }

    @Override
    protected void initListeners(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.iv_go_back);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_share);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The same rule is applied again in onPageFinished. NewsFragment sets shareEnabled to
        // false, so its share button never appears.
        if (!defaultUrl.equals(url) && shareEnabled) {
            shareButton.setVisibility(View.VISIBLE);
        }
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected void afterViewsCreated() {
        // Cleared so a failure from an earlier attempt does not mark the new load as failed.
        loadFailed = false;
        setupWebView();
    }

    /**
     * Reapplies all settings, clients and the key listener to the same WebView, then loads url.
     * The retry path calls it again through afterViewsCreated.
     */
    private void setupWebView() {
        // 设置webview支持js
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationDatabasePath(context.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE)
                .getPath());
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        // 支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 设置webview自适应手机屏幕
        settings.setUseWideViewPort(true);
        // No cache, so each load is fetched from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // 设置http与https混合内容访问策略（api 21+）：兼容模式，放行图片等被动内容，拦截脚本等主动内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Focus lets the WebView receive key events, which the back-key listener below depends on.
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!TextUtils.isEmpty(url)) {
                    ActivityUtil.downloadFile(getActivity(), url);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link ending in .apk is downloaded, payment-app schemes are handed to an
                // external app, and anything else loads in this WebView. True is always returned,
                // so the WebView never navigates on its own.
                if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
                    ActivityUtil.downloadFile(getActivity(), url);
                } else if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("alipays://")
                        || url.startsWith("mqqapi://")) {
                    // startActivity throws when no installed app handles the scheme; the exception
                    // is swallowed and the current page stays.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // 防止crash
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Remembered so the reload button can reopen this page.
                currentUrl = url;
                if (!loadFailed) {
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    showErrorState(false, -1);
                }
                // Once there is history, the back button replaces the share button. On the first
                // page, share follows the same rule as in initListeners.
                if (webView.canGoBack()) {
                    shareButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    if (!defaultUrl.equals(WebPageFragment.this.url) && shareEnabled) {
                        shareButton.setVisibility(View.VISIBLE);
                    }
                    backButton.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 证书错误时由默认实现取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only flags the failure; the error view is shown when onPageFinished runs.
                loadFailed = true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title containing "error" in any letter case, such as "404 Error", also counts
                // as a failed load.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadFailed = true;
                }
            }
        });
        webView.loadUrl(url);
        LogUtil.log("raoraorao", "加载地址：" + url);
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is posted to backHandler instead of calling goBack directly. Returning
                // false when there is no history lets the host handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    // 网页可后退时，返回键用于网页后退
                    backHandler.sendEmptyMessage(1);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Message 1 means step back in the WebView history; other messages are ignored.
     */
    private Handler backHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                goBack();
                break;

            default:
                break;
            }
        }
    };

    private void goBack() {
        webView.goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_go_back:
            if (webView.canGoBack()) {
                webView.goBack();
            }
            break;
        case R.id.iv_share:
            // Shares url with fixed string resources and an empty picture URL.
            shareContent(getString(R.string.not_manage_money_and_ignore_you),
                    getString(R.string.financial_activities_day),
                    "", url);
            break;
        case R.id.wait_view_layout_button:
            // reload
            loadFailed = false;
            if (TextUtils.isEmpty(currentUrl)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(currentUrl);
            }
            // show loading
            showLoading();
            break;

        default:
            break;
        }
    }

    /**
     * The launcher icon path is attached only when getShareImagePath returns one. A tap on a share
     * target logs and sends a statistics request with fixed arguments.
     */
    private void shareContent(String title,String detail,String pic,String url){
        InfoDetailData shareDetailData = new InfoDetailData();
        shareDetailData.setTitle(title);
        shareDetailData.setSharedetail(detail);
        shareDetailData.setShareurl(url);
        shareDetailData.setShareimage(pic);

        Uri.parse(this.url);
        String shareImagePath = getShareImagePath();
        if (!TextUtils.isEmpty(shareImagePath)) {
            shareDetailData.setShareImagePath(shareImagePath);
        }
        ActivityUtil.shareInfoWithListener(getActivity(), shareDetailData, new OnShareButtonClickListener() {
            @Override
            public void onClick(View view, List<Object> tag) {
                LogUtil.log("raoraorao", "分享成功");
                AdCpcRequester.requestAdCpcWithCmd(
                        getActivity(), "11", "11", "福利分享", "Welfare_share_count");
            }
        });
    }

    /**
     * Returns the path of a launcher-icon PNG in the image directory. An existing file is reused;
     * otherwise the drawable is decoded and written there first.
     */
    private String getShareImagePath() {
        String shareImagePath = null;
        File dir = new File(AppPaths.IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(AppPaths.IMAGE_DIR + "/ic_launcher_new.png");
        if (file.exists()) {
            shareImagePath = AppPaths.IMAGE_DIR + "/ic_launcher_new.png";
            return shareImagePath;
        }
        Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_new);
        // If an Exception is thrown here, shareImagePath is still null, so the caller shares
        // without an image path.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return shareImagePath;
        } catch (Throwable t) {
            // 其他错误时仍返回图片路径
            return AppPaths.IMAGE_DIR + "/ic_launcher_new.png";
        }
        shareImagePath = AppPaths.IMAGE_DIR + "/ic_launcher_new.png";
        return shareImagePath;
    }
}
