/*
 * Hosts a WebView that loads the page given by the "url" extra and shows that page's own title in
 * the header. Links with http or https load inside the view; any other scheme is handed to the
 * system as an ACTION_VIEW intent. Back first walks the WebView history. Only when there is no
 * history does it close the screen, and it reopens the home page if the screen was opened from the
 * splash screen or a push.
 */
package com.android.cheyooh.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.push.PushReceiver;
import com.android.cheyooh.util.LogUtil;

/**
 * The in-app web page that ads, pushes and menus open: extras "url", "from" (the page that opened it),
 * "AD_ID" and "imageUrl".
 */
public class ActivitiesActivity extends BaseActivity {

    private WebView webView;
    private TextView titleText;
    private String url;
    private String from;

    /**
     * Back from a page that the splash ad or a push opened: the home page was not below it, so it opens.
     */
    public static void openSourcePage(Context context, String from) {
        // from is matched against the simple class names of LoadingActivity and PushReceiver; any
        // other value, including null, opens nothing.
        if (LoadingActivity.class.getSimpleName().equals(from)
                || PushReceiver.class.getSimpleName().equals(from)) {
            Intent intent = new Intent(context, HomePageActivity.class);
            // CLEAR_TOP reuses an existing home page, and NEW_TASK lets this start from a
            // non-activity context such as the push receiver.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activities;
    }

    @Override
    protected void initData() {
        // Without extras, url stays null and nothing loads.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            from = bundle.getString("from");
        }
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.activities_title);
        webView = (WebView) findViewById(R.id.activities_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load web links itself.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                // Other schemes are opened by an installed app; when no app can open the link, the
                // failure is logged and the link is still consumed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    LogUtil.w("ActivitiesActivity", "no app for " + link);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header follows the title of whichever page is loaded.
                titleText.setText(title);
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activities_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void refreshOnResume() {
    }

    private void close() {
        openSourcePage(this, from);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
