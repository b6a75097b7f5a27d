/*
 * Shows a web page whose link and title are read from static fields of CarQuotesMainActivity. The
 * root view is inflated once and reused, and each onStart calls loadUrl, which loads the page only
 * if a link is available and nothing has been loaded yet. Otherwise a retry message appears in the
 * wait view, and tapping that view asks the host activity to load the quotes title again. The wait
 * view covers the page until the first page finishes loading, and the back key steps through web
 * history before leaving the screen.
 */
package com.android.cheyooh.car.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;

/**
 * FragmentName: RecommendFragment.<br/>
 * FragmentFunction: 限时优惠。<br/>
 * PackageName: com.android.cheyooh.car.select<br/>
 */
public class RecommendFragment extends QuoteBaseFragment {

    private WebView webView;
    private View waitView;
    private TextView waitText;
    /**
     * An empty url means no page has been loaded yet; once it is set, later loadUrl calls skip
     * loading.
     */
    private String url = "";
    private String title = "";
    private ProgressBar progressBar;

    public RecommendFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept root view is detached from its previous parent so it can be attached again
        // without rebuilding the WebView.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            inflateView(inflater, R.layout.fragment_recommend_layout);
            setupViews(rootView);
            setTitleBar(getString(R.string.quotes_reduce_price));
        }
        return rootView;
    }

    private void setupViews(View view) {
        initWebView(view);
        initWaitView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a link that becomes available after the first start is picked up
        // the next time the fragment starts.
        loadUrl();
    }

    public void loadUrl() {
        // All three conditions must hold: a link on the activity, no page loaded yet, and a
        // WebView that exists.
        if (!TextUtils.isEmpty(CarQuotesMainActivity.priceZoneLink) && TextUtils.isEmpty(url) && webView != null) {
            title = CarQuotesMainActivity.priceZoneTitle;
            url = CarQuotesMainActivity.priceZoneLink;
            webView.loadUrl(url);
            setTitleBar(title);
        } else {
            // This branch also runs once a page is already loaded; the retry text is seen only
            // while the wait view is still visible.
            if (progressBar != null && waitText != null) {
                progressBar.setVisibility(View.GONE);
                waitText.setVisibility(View.VISIBLE);
                waitText.setText(getString(R.string.loading_failed_retry));
            }
        }
    }

    private void initWaitView(View view) {
        waitView = view.findViewById(R.id.wait_view_layout);
        waitText = (TextView) view.findViewById(R.id.wait_view_layout_textview);
        progressBar = (ProgressBar) view.findViewById(R.id.wait_view_layout_progress_bar);
        waitView.setVisibility(View.VISIBLE);
        waitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry works only inside CarQuotesMainActivity; the spinner replaces the message
                // while the title data is requested again.
                if (getActivity() instanceof CarQuotesMainActivity) {
                    progressBar.setVisibility(View.VISIBLE);
                    waitText.setVisibility(View.GONE);
                    ((CarQuotesMainActivity) getActivity()).loadQuotesTitle();
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.browser_layout_webview);
        WebSettings settings = webView.getSettings();
        // enable javascript.
        settings.setJavaScriptEnabled(true);
        // enable database.
        settings.setDatabaseEnabled(true);
        // Geolocation data is stored in a private app directory named "database".
        settings.setGeolocationDatabasePath(activity.getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode makes pages start zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Download requests are received and dropped, so tapping a link to a file does nothing.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The first finished page hides the wait view, which then stays hidden on later
                // navigation.
                if (waitView.getVisibility() == View.VISIBLE) {
                    waitView.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Confirming the result and returning true means no JavaScript alert dialog is
                // ever shown, while the page's script continues.
                result.confirm();
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;
                // Only the key-down event of the back key is consumed; other keys and the key-up
                // event are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // With no web history left, the back press is handed to the host activity.
                        getActivity().onBackPressed();
                    }
                    res = true;
                } else {
                    res = false;
                }

                return res;
            }
        });
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }
}
