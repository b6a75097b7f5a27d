/*
 * Shows a mall store, product or comment page in a WebView and turns special links in that page
 * into native actions. The page model, html5Model, comes either as a serialized extra or from a
 * network lookup by POI id (task 3 for a store, task 4 for a product). That lookup replaces the
 * model and then loads the page. MallWebViewClient hands dial links to the dialer, and routes URLs
 * carrying "cheyoohaction=mall" to the pay, detail, map or gallery screens. The share and collect
 * buttons read html5Model, and NetTask results come back through onTaskRunSuccessful, which keeps
 * the model's collect state and the button image in step (task 2 checks the state, task 1 toggles
 * it).
 */
package com.android.cheyooh.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.mall.MallH5ActionModel;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.GalleryActivity;
import com.android.cheyooh.activity.pay.PaySubmitOrderActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.mall.PoiInfoRequest;
import com.android.cheyooh.net.response.mall.CollectResponse;
import com.android.cheyooh.net.response.mall.CollectStateResponse;
import com.android.cheyooh.net.response.mall.PoiInfoResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.dialog.HintDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * NetTask results are routed by task id: 1 toggles collect, 2 reads the collect state, 3 is a
 * store POI lookup and 4 is a product POI lookup.
 */
public class MallActionActivity extends BaseActivity implements OnClickListener, DownloadListener, PlatformActionListener, NetTask.NetTaskCallback {
	/**
	 * Holds the current page's model, which is null until initData or a POI response sets it.
	 * Buttons, title, sharing, collecting and ShareInfoTask all read or write this one instance.
	 */
	private MallHTML5Model html5Model;
	
	private WebView webView;
	private LoadingDataView loadingView;
	private ImageView shareButton;
	private ImageView collectButton;
	private View collectProgressBar;

	/**
	 * Only the POI lookup task is kept in this field, so onDestroy can cancel only that one. The
	 * collect tasks live in local variables.
	 */
	private NetTask netTask;

	/**
	 * Set from the "from" extra and handed to ActivitiesActivity.openSourcePage when the back
	 * button is pressed. It becomes null if the extra is absent.
	 */
	private String fromSource = "";

	@Override
	protected int getLayoutId() {
		return R.layout.mall_action_activity;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			fromSource = intent.getStringExtra("from");
			// The extra key "atctionType" is the same one openDetailPage writes, so a detail page
			// opened from inside the WebView comes back through this branch.
			String actionType = intent.getStringExtra("atctionType");
			if ("detail".equals(actionType) || "comment".equals(actionType)) {
				// A ClassCastException is caught here, which leaves html5Model null.
				Serializable serializable = intent.getSerializableExtra("store_product_comment_html5");
				if (serializable != null) {
					try {
						html5Model = (MallHTML5Model)serializable;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The action type is kept on the model so that updateShareButtons can hide sharing
				// and collecting for "comment".
				html5Model.setActionType(actionType);
			} else if ("get_poiInfo".equals(actionType)) {
				String type = intent.getStringExtra("type");
				// For type "store" and poiId "12", this builds "&type=store&poi_id=12".
				String params = new StringBuffer().append("&type=").append(type)
						.append("&poi_id=").append(intent.getStringExtra("poiId")).toString();
				PoiInfoRequest poiRequest = new PoiInfoRequest(params);
				// A type other than "store" or "product" creates no task, so nothing is loaded and
				// the buttons stay hidden.
				if ("store".equals(type)) {
					netTask = new NetTask(this, poiRequest, 3);
				} else if ("product".equals(type)) {
					netTask = new NetTask(this, poiRequest, 4);
				}
				if (netTask != null) {
					netTask.setCallback(this);
					new Thread(netTask).start();
				}
			}
		}
	}

	@Override
	protected void initView() {
		loadingView = (LoadingDataView) findViewById(R.id.mall_action_activity_loading);

		shareButton = (ImageView)findViewById(R.id.title_share);
		collectButton = (ImageView)findViewById(R.id.title_collect);
		shareButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		// While the POI lookup is pending html5Model is null, so both buttons start hidden. The
		// branches for task 3 and task 4 show them again.
		updateShareButtons();
		initWebView();

		if (html5Model != null && !TextUtils.isEmpty(html5Model.getUrl())) {
			LogUtil.debug("mall action", html5Model.getOpenUrl(this));
			// Network images are held back until onPageFinished clears this flag.
			webView.getSettings().setBlockNetworkImage(true);
			webView.loadUrl(html5Model.getOpenUrl(this));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.mall_action_activity_webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Geolocation permission data is stored in the app-private "database" directory.
		webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setDownloadListener(this);
		webView.setWebViewClient(new MallWebViewClient());
		webView.setWebChromeClient(new MallChromeClient());
	}

	@Override
	protected void initListener() {
		// collectProgressBar is looked up here rather than in initView, and showCollectProgress
		// needs it.
		collectProgressBar = findViewById(R.id.title_collect_progressBar);
		initBackButton();
		updateTitle();
		// This does nothing while html5Model is null. The POI result handlers call it again once
		// the model exists.
		fetchCollectState();
	}

	@Override
	protected void refreshOnResume() {}

	@Override
	public void onClick(View v) {
		// The share fields may have been filled in by ShareInfoTask after the page started
		// loading.
		if (v.getId() == R.id.title_share) {
			// 分享
			shareContent(html5Model.getName(), html5Model.getShareDetail(), html5Model.getShareImageUrl(), html5Model.getOpenShareUrl());
		} else if (v.getId() == R.id.title_collect) {
			// 收藏
			toggleCollect(html5Model.getCollectState());
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		if (!TextUtils.isEmpty(url)) {
			// Any non-empty download URL from the page is passed to ActivityUtil.downloadFile.
			ActivityUtil.downloadFile(this, url);
		}
	}

	private void updateTitle() {
		TextView titleTextView = (TextView)findViewById(R.id.title_text);
		if (html5Model != null) {
			String type = html5Model.getType();
			// The comment title matches any type that contains "comment", while the other titles
			// need an exact match. With no match the title is left unchanged.
			if (type.contains("comment")) {
				titleTextView.setText(R.string.mall_html5_comment_detial);
			} else if ("store".equals(type)) {
				titleTextView.setText(R.string.mall_html5_store_detial);
			} else if ("product".equals(type)) {
				titleTextView.setText(R.string.mall_html5_product_detial);
			} else if ("package".equals(type)) {
				titleTextView.setText(R.string.mall_html5_package_detial);
			}
		}
	}

	private void updateShareButtons() {
		// Both buttons are hidden when there is no model, when the page is a comment, or when the
		// type is "package".
		if (html5Model == null 
				|| "comment".equals(html5Model.getActionType()) || "package".equals(html5Model.getType())) {
			shareButton.setVisibility(View.GONE);
			collectButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.VISIBLE);
		}
	}

	/** 解析html5请求参数 */
	private String parseActionType(String url) {
		// Returns the text between "&type=" and "&param=". For
		// "...cheyoohaction=mall&type=map&param={...}" it returns "map". It returns null if either
		// tag is missing, and it expects "&type=" to come before "&param=".
		String actionType = null;
		String tag_type = "&type=";
		String tag_param = "&param=";
		int splitIndex1 = url.indexOf(tag_type);
		int splitIndex2 = url.indexOf(tag_param);
		if (splitIndex1 != -1 && splitIndex2 != -1) {
			actionType = url.substring(splitIndex1 + tag_type.length(), splitIndex2);
		}
		return actionType;
	}
	private MallHTML5Model parseHtml5Model(String url) {
		MallHTML5Model html5Model = null;
		// The JSON runs from the first "{" to the first "}", inclusive, so only a flat object is
		// kept whole. For "&param={"id":"5"}" the result is {"id":"5"}. A malformed object is
		// logged and the method returns null.
		int jsonStartIndex = url.indexOf("{");
		int jsonEndIndex = url.indexOf("}");
		if (jsonStartIndex != -1 && jsonEndIndex != -1) {
			String json = url.substring(jsonStartIndex, ++jsonEndIndex);
			Gson gson = new Gson();
			try {
				html5Model = gson.fromJson(json, MallHTML5Model.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return html5Model;
	}
	private OrderPayModel parseOrderPayModel(String url) {
		OrderPayModel model = null;
		int jsonStartIndex = url.indexOf("{");
		int jsonEndIndex = url.indexOf("}");
		if (jsonStartIndex != -1 && jsonEndIndex != -1) {
			String json = url.substring(jsonStartIndex, ++jsonEndIndex);
			try {
				// Missing keys give "" from optString and NaN from optDouble, so a pay model is
				// still built from a partial object.
				JSONObject jsonObj = new JSONObject(json);
				model = new OrderPayModel(jsonObj.optString("store_id"), 
						jsonObj.optString("product_id"), jsonObj.optString("name"), jsonObj.optDouble("uprice"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model;
	}
	private MallH5ActionModel parseH5ActionModel(String url) {
		MallH5ActionModel actionModel = null;
		int jsonStartIndex = url.indexOf("{");
		int jsonEndIndex = url.indexOf("}");
		if (jsonStartIndex != -1 && jsonEndIndex != -1) {
			String json = url.substring(jsonStartIndex, ++jsonEndIndex);
			Gson gson = new Gson();
			try {
				actionModel =  gson.fromJson(json, MallH5ActionModel.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return actionModel;
	}
	
	private boolean handleMallUrl(WebView view, String url) {
		boolean isHandled = false;
		String flag = "cheyoohaction=mall";
		if (url.contains(flag)) {
			// 响应优惠商城事件
			try {
				// Decoding first turns encoded characters back into the literal "{", "}" and "&"
				// that the parsers search for. For example, %7B becomes "{".
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String actionType = parseActionType(url);
			// A flagged URL without a type returns false, so the WebView loads it as a normal
			// link.
			if (actionType == null) {
				return false;
			}
			if ("pay".equals(actionType)) {
				// 打开支付页面
				OrderPayModel payModel = parseOrderPayModel(url);
				if (payModel != null) {
					Intent intent = new Intent(context, PaySubmitOrderActivity.class);
					intent.putExtra("submit_pay_model", payModel);
					startActivity(intent);
				}
				// The URL counts as handled even when parsing fails, so the WebView never
				// navigates to an action URL.
				isHandled = true;
			} else if ("detail".equals(actionType) || "comment".equals(actionType)) {
				// 跳转到下一页
				MallHTML5Model html5Model = parseHtml5Model(url);
				if (html5Model != null) {
					// The next page inherits the current page's share detail. ShareInfoTask only
					// fills share fields that are empty, so this value is kept.
					html5Model.setShareDetail(this.html5Model.getShareDetail());
					html5Model.setActionType(actionType);
					openDetailPage(html5Model);
				}
				isHandled = true;
			}
			
			// The JSON is parsed again as an action model for every action type, but only "map"
			// and "images" use it.
			MallH5ActionModel actionModel = parseH5ActionModel(url);
			if (actionModel != null) {
				if ("map".equals(actionType)) {
					String title = actionModel.getStore_name();
					StoreModel store = new StoreModel();
					store.setName(title);
					store.setLng(actionModel.getLng());
					store.setLat(actionModel.getLat());
					openMap(store);
					isHandled = true;
				} else if ("images".equals(actionType)) {
					String spId = actionModel.getId();
					openGallery(actionModel.getType(), spId);
					isHandled = true;
				}
			}
		}
		return isHandled;
	}

	/** 打开详情页面 */
	private void openDetailPage(MallHTML5Model model) {
		// Starts a new instance of this activity, using the same two extra keys that initData
		// reads.
		Intent intent = new Intent();
		intent.setClass(this, MallActionActivity.class);
		intent.putExtra("atctionType", model.getActionType());
		intent.putExtra("store_product_comment_html5", model);
		startActivity(intent);
	}
	/** 商家、商品、包活动评论的图片画廊，点击事件打开采用此函数打开图片画廊 */
	private void openGallery(String spType, String spId) {
		Intent intent = new Intent();
		intent.setClass(this, GalleryActivity.class);
		intent.putExtra("gallery_type", "mall_images");
		intent.putExtra("spType", spType);
		intent.putExtra("spId", spId);
		startActivity(intent);
	}
	/** 打开地图，显示商家的地理位置 */
	private void openMap(StoreModel model) {
		// The store is handed over through a static setter, not through the intent.
		MallMapActivity.setStore(model);
		startActivity(new Intent(this, MallMapActivity.class));
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// The share callbacks only log the outcome.
		LogUtil.info("MallActionActivity", "share onCancel");
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		LogUtil.info("MallActionActivity", "分享成功");
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		LogUtil.info("MallActionActivity", "share onError");
	}

	private void shareContent(String title, String sharecontent, String sharePicture, String shareUrl) {
		InfoDetailData data = new InfoDetailData();
		data.setTitle(title);
		data.setSharedetail(sharecontent);
		data.setShareurl(shareUrl);
		data.setShareimage(sharePicture);
		// Passes the collected share fields to ActivityUtil.shareInfo.
		ActivityUtil.shareInfo(this, data, true);
	}

	private void initBackButton() {
		((ImageView) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the page named by fromSource, then closes this one.
				ActivitiesActivity.openSourcePage(context, fromSource);
				finish();
			}
		});
	}

	/**
	 * 从一串字符串中提取电话号码
	 * @param url Wap页面Url
	 * @return 返回电话号码，未找到，返回null
	 */
	private String extractPhoneNumber(String url) {
		String[] patterns = { "wtai://wp/mc;", "callto:", "tel:" };
		String phoneNumber = null;
		for (String pattern : patterns) {
			int patternStartIndex = url.indexOf(pattern);
			if (patternStartIndex != -1) {
				phoneNumber = url.substring(patternStartIndex + pattern.length());
				break;
			}
		}
		return phoneNumber;
	}

	/** 获取商品收藏状态 */
	private void fetchCollectState() {
		// Runs only for a logged-in user on a page that has a model, as task id 2.
		if (UserInfo.isLogin(this) && html5Model != null) {
			String params = html5Model.getMallDetectCollectNetEngineParam();
			BaseNetEngine beEngine = new BaseNetEngine("mall_detect_collect", new CollectStateResponse(
					"mall_detect_collect"), params);
			NetTask netTask = new NetTask(this, beEngine, 2);
			netTask.setCallback(this);
			new Thread(netTask).start();
		}
	}

	/** 点击收藏或者取消收藏 */
	private void toggleCollect(String state) {
		// A user who is not logged in is sent to the login screen, and the collect state stays as
		// it was.
		if (!UserInfo.isLogin(this)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, UserLoginActivity.class));
		} else {
			String params = html5Model.getMallCollectNetEngineParam();
			// State "0" means the item is not collected, so the request sends action=1 to add it.
			// Any other state, including null, sends action=0 to remove it.
			if ("0".equals(state)) {
				// 点击收藏
				params = new StringBuffer(params).append("&action=").append("1").toString();
			} else {
				// 取消收藏
				params = new StringBuffer(params).append("&action=").append("0").toString();
			}

			BaseNetEngine beEngine = new BaseNetEngine("mall_collect", new CollectResponse(
					"mall_collect"), params);
			NetTask netTask = new NetTask(this, beEngine, 1);
			netTask.setCallback(this);
			new Thread(netTask).start();

			// 显示收藏进度条
			showCollectProgress(true);
		}
	}

	/** 显示收藏进度条 */
	private void showCollectProgress(boolean enable) {
		if (enable) {
			// 显示收藏进度条
			collectProgressBar.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.GONE);
		} else {
			// 显示收藏按钮
			collectProgressBar.setVisibility(View.GONE);
			collectButton.setVisibility(View.VISIBLE);
		}
	}

	private class MallWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isHandled = false;
			// Phone links are checked before mall actions. Returning false lets the WebView load
			// the URL itself.
			String phoneNum = extractPhoneNumber(url);
			if (phoneNum != null) {
				// 拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isHandled = true;
			} else {
				isHandled = handleMallUrl(view, url);
			}
			return isHandled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingView.showLoading();
			// When the model has no name, the same URL is fetched again in the background to read
			// the share fields. This repeats on every page start until a name is set.
			if (html5Model != null && html5Model.getName() == null) {
				new ShareInfoTask().execute(url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingView.setVisibility(View.GONE);
			// Lifts the image block set before loadUrl, so images load once the page has finished.
			webView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

	}

	/**
	 * 定义一个WebChromeClient，处理定位权限请求和JavaScript提示框
	 */
	private class MallChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			final TextDialog dialog = new TextDialog(MallActionActivity.this);
			dialog.showTitle(R.string.tip);
			dialog.setContent("\"" + origin + "\"" + getString(R.string.dialog_text_use_location));
			dialog.showButton1(getString(R.string.dialog_text_refuse), new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The third argument to invoke tells the WebView whether to keep the answer
					// for later requests. Refusing keeps nothing, and allowing keeps the grant.
					callback.invoke(origin, false, false);
					dialog.dismiss();
				}
			});
			dialog.showButton2(getString(R.string.dialog_text_allow), new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.invoke(origin, true, true);
					dialog.dismiss();
				}
			});
			// No dialog is shown while the activity is finishing, and in that case the callback is
			// never invoked from here.
			if (!isFinishing()) {
				dialog.show();
			}
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		/** 重写此方法可以拦截JavaScript提示框 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			final HintDialog dialog = new HintDialog(MallActionActivity.this);
			dialog.setContent(message);
			dialog.showTitle(getString(R.string.tip));
			dialog.setOnClickListener(getString(R.string.confirm), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			// The JsResult is cancelled at once, so the page's script goes on without waiting for
			// the dialog. Returning true stops the WebView from showing its own alert.
			result.cancel();
			if (!isFinishing())
				dialog.show();
			// 返回true,弹窗也不会被触发
			return true;
		}

	}

	/**
	 * Downloads the page again with Jsoup and reads the "value" attributes of the elements with
	 * ids mall_share_title, mall_share_address and mall_share_image inside the body's first div.
	 * It only fills model fields that are still empty, and it writes html5Model from a background
	 * thread.
	 */
	class ShareInfoTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				Document doc = Jsoup.connect(params[0]).get();
				Element bodyElement = doc.body();
				Element rootElement = bodyElement.getElementsByTag("div").first();
				Elements eles = rootElement.children();
				// The share elements are only looked for when that div has at least three child
				// elements.
				if (eles.size() >= 3) {
					// 商品展示标题
					Element shareTitleElement = rootElement.getElementById("mall_share_title");
					if (shareTitleElement != null && TextUtils.isEmpty(html5Model.getName())) {
						String shareTitle = shareTitleElement.attr("value");
						html5Model.setName(shareTitle);
					}

					// 商品展示内容：店面地址等
					Element sharedetailElement = rootElement.getElementById("mall_share_address");
					if (sharedetailElement != null && TextUtils.isEmpty(html5Model.getShareDetail())) {
						String sharedetail = sharedetailElement.attr("value");
						html5Model.setShareDetail(sharedetail);
					}
					
					Element shareImageElement = rootElement.getElementById("mall_share_image");
					if (shareImageElement != null && TextUtils.isEmpty(html5Model.getShareImageUrl())) {
						String shareImage = shareImageElement.attr("value");
						html5Model.setShareImageUrl(shareImage);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	@Override
	protected void onDestroy() {
		// The callback is cleared before cancelling, so a late result cannot reach the destroyed
		// activity. Collect tasks are not tracked and are not cancelled here.
		if (netTask != null && netTask.isRunning()) {
			netTask.setCallback(null);
			netTask.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
		if (2 == taskId) {
			// 检测收藏状态
			CollectStateResponse request = (CollectStateResponse) engine.getResultData();
			if (request.getErrorCode() == 0) {
				// Any state other than "0" is treated as collected and stored as "1".
				if ("0".equals(request.getCollectState())) {
					// 0,未收藏
					html5Model.setCollectState("0");
					collectButton.setImageResource(R.drawable.mall_store_detail_collect);
				} else {
					// 1,收藏
					html5Model.setCollectState("1");
					collectButton.setImageResource(R.drawable.mall_store_detail_collect_pressed);
				}
			}
		} else if (1 == taskId) {
			// 收藏或取消收藏
			CollectResponse request = (CollectResponse) engine.getResultData();
			if (request.getErrorCode() == 0) {
				// On success the state flips from the value held before the request: "1" becomes
				// "0", and anything else becomes "1".
				if ("1".equals(html5Model.getCollectState())) {
					// 取消收藏
					html5Model.setCollectState("0");
					collectButton.setImageResource(R.drawable.mall_store_detail_collect);
					Toast.makeText(this, R.string.user_collect_cancel_success, Toast.LENGTH_SHORT).show();
				} else {
					// 收藏
					html5Model.setCollectState("1");
					collectButton.setImageResource(R.drawable.mall_store_detail_collect_pressed);
					Toast.makeText(this, R.string.user_collect_success, Toast.LENGTH_SHORT).show();
				}
			} else {
				// On failure the state is left unchanged, and the current state picks which
				// failure message to show.
				if ("1".equals(html5Model.getCollectState())) {
					// 取消收藏
					Toast.makeText(this, R.string.user_collect_cancel_fail, Toast.LENGTH_SHORT).show();
				} else {
					// 收藏
					Toast.makeText(this, R.string.user_collect_fail, Toast.LENGTH_SHORT).show();
				}
			}
			showCollectProgress(false);
		} else if (3 == taskId) {
			// 商家详情页面
			PoiInfoResponse response = (PoiInfoResponse)engine.getResultData();
			if (response.getErrorCode() == 0) {
				StoreModel store = response.getStore();
				// A fresh model replaces any earlier one, and the store address becomes the share
				// detail.
				html5Model = new MallHTML5Model();
				html5Model.setActionType("detail");
				html5Model.setType("store");
				html5Model.setStoreId(store.getId());
				html5Model.setUrl(store.getLink_url());
				html5Model.setShareImageUrl(store.getFrontImg());
				html5Model.setName(store.getName());
				html5Model.setShareDetail(store.getAddr());
				// The page loads only when the response has a link URL. The steps of initView and
				// initListener are then repeated for the new model.
				if (!TextUtils.isEmpty(html5Model.getUrl())) {
					webView.getSettings().setBlockNetworkImage(true);
					webView.loadUrl(html5Model.getOpenUrl(this));
					loadingView.showLoading();
					updateShareButtons();
					updateTitle();
					fetchCollectState();
				}
			}
		} else if (4 == taskId) {
			// 商品详情页面
			PoiInfoResponse response = (PoiInfoResponse)engine.getResultData();
			if (response.getErrorCode() == 0) {
				ProductModel product = response.getProduct();
				// The product model gets no share detail, and because a name is set, ShareInfoTask
				// will not run to fill one in.
				html5Model = new MallHTML5Model();
				html5Model.setActionType("detail");
				html5Model.setType("product");
				html5Model.setProductId(product.getId());
				html5Model.setStoreId(product.getStoreId());
				html5Model.setUrl(product.getLink_url());
				html5Model.setShareImageUrl(product.getFrontImg());
				html5Model.setName(product.getName());
				if (!TextUtils.isEmpty(html5Model.getUrl())) {
					webView.getSettings().setBlockNetworkImage(true);
					webView.loadUrl(html5Model.getOpenUrl(this));
					loadingView.showLoading();
					updateShareButtons();
					updateTitle();
					fetchCollectState();
				}
			}
		}
	}

	@Override
	public void onTaskRunError(int taskId) {
		// Only task 1 reports errors. Failures of tasks 2, 3 and 4 leave the screen as it is, with
		// no message.
		if (1 == taskId) {
			// 收藏或取消收藏
			if ("1".equals(html5Model.getCollectState())) {
				// 取消收藏
				Toast.makeText(this, R.string.user_collect_cancel_fail, Toast.LENGTH_SHORT).show();
			} else {
				// 收藏
				Toast.makeText(this, R.string.user_collect_fail, Toast.LENGTH_SHORT).show();
			}
			showCollectProgress(false);
		}
	}

	@Override
	public void onTaskRunCanceled(int taskId) {

	}

}
