/*
 * Shows a rules page in a WebView, taking the address and title from the optional "rule_url" and
 * "rule_title" extras. initData settles the address before initView loads it, and initListener
 * sets the title, falling back to a string resource when none was given.
 */
package com.android.cheyooh.activity.license;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.android.cheyooh.view.titlebar.TitleBarLayout.TitleBarListener;

public class DriverLicenseRuleActivity extends BaseActivity implements TitleBarListener {

	private String ruleUrl = "http://html.rules-site.example/rules/";
	private String ruleTitle = null;
	@Override
	protected int getLayoutId() {
		return R.layout.driver_license_rule_activity;
	}

	@Override
	protected void initData() {
		Intent intent = this.getIntent();
		if(intent != null){
			ruleUrl = intent.getStringExtra("rule_url");
			ruleTitle = intent.getStringExtra("rule_title");
		}
		// A missing, empty or non-"http" value falls back to the default address; "https"
		// addresses pass because they start with "http".
		if(TextUtils.isEmpty(ruleUrl) || !ruleUrl.startsWith("http")){
			ruleUrl = "http://html.rules-site.example/rules/";
		}
	}

	@Override
	protected void initView() {
		WebView webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView instead of another app; returning true marks the
				// load as handled here.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(ruleUrl);
	}

	@Override
	protected void initListener() {
		TitleBarLayout titleBar = (TitleBarLayout) this.findViewById(R.id.titleBar);
		titleBar.setTitleBarListener(this);
		titleBar.showNavigation(false);
		if(TextUtils.isEmpty(ruleTitle)){
			titleBar.setTitleText(R.string.driver_license_rule);
		}else{
			titleBar.setTitleText(ruleTitle);
		}
	}

	@Override
	protected void refreshOnResume() {

	}

	@Override
	public void onBackClick() {
		// Back closes the screen directly.
		finish();
	}

	@Override
	public void onCloseClick() {
	}

	@Override
	public void onActionClick() {
	}

	@Override
	public void onNaviItemClick(int id) {
	}

}
