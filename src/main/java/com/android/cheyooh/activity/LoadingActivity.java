/*
 * Launch screen. A deep-link VIEW intent is forwarded straight to a web page or to the wallet card
 * screen. Otherwise the first launch of a new version shows a guide pager, and later launches ask
 * the server (request code 1) which startup ad source to use and store the answer in adType. Each
 * source has its own request code and branch in onTaskRunSuccessful, and all of them converge on
 * navigateNext, which runs a signature check and then goes home. Timers, network callbacks and
 * click handlers race to leave, so finishLoading's synchronized canNavigate gate and the adClicked
 * flag stop a second or unwanted navigation. The own startup ad is cached as one image file plus
 * its metadata in the "home_setting" preferences, so the next launch can show it before the
 * network answers.
 */
package com.android.cheyooh.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.cheyooh.R;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.adhub.AdHubRep;
import com.android.cheyooh.Models.inmobi.InmobiModel;
import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.Models.toutiao.ToutiaoProto;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.adapter.guide.GuidePagerAdapter;
import com.android.cheyooh.check.AppChecker;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ChannelStatsRequest;
import com.android.cheyooh.net.request.ad.IflytekAdRequest;
import com.android.cheyooh.net.request.ad.KeyedTimestampRequest;
import com.android.cheyooh.net.request.adhub.AdHubRequest;
import com.android.cheyooh.net.request.config.AdSwitchRequest;
import com.android.cheyooh.net.request.inmobi.InmobiRequest;
import com.android.cheyooh.f.a.toutiao.ToutiaoBidRequest;
import com.android.cheyooh.net.response.ad.AdCategoryResult;
import com.android.cheyooh.net.response.ad.AdTrackingResult;
import com.android.cheyooh.net.response.adhub.AdHubResponse;
import com.android.cheyooh.net.response.config.ConfigResponse;
import com.android.cheyooh.net.response.inmobi.InmobiResponse;
import com.android.cheyooh.f.b.toutiao.ToutiaoBidResultData;
import com.android.cheyooh.net.task.AdCpcRequester;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.service.CheyoohService;
import com.android.cheyooh.service.LocationService;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AdRequestUtil;
import com.android.cheyooh.util.AppPaths;
import com.android.cheyooh.util.image.BitmapUtil;
import com.android.cheyooh.util.DeviceInfoUtil;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.viewpager.SildeViewPager;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 *
 */
public class LoadingActivity extends InstrumentedActivity implements
        View.OnClickListener, NetTask.NetTaskCallback {

    private static final String TAG = "LoadingActivity";

    /**
     * One ImageView is shared by every third-party source: Inmobi, AdHub, Toutiao and the
     * location-based list all load into it and attach their own click handling.
     */
    private ImageView inmobiAdView;

    /**
     * Appended to AppPaths.AD_IMG_CACHE_DIR, so only one cached ad image exists at a time, and
     * each new download or load overwrites it.
     */
    private static final String CACHE_FILE_NAME = "/screen_ad_cache.png";

    /**
     * Request code that ensureLoggedIn passes to startActivityForResult.
     */
    private static final int REQUEST_LOGIN = 1;

    /**
     * Static, so it is shared across instances. It posts the auto-navigation timers and guide page
     * changes. Nothing here ever removes its runnables, so every delayed finishLoading eventually
     * runs, and the canNavigate gate is what stops repeats.
     */
    private static Handler mainHandler = new Handler();
    
    private boolean backPressed = false;

    private RelativeLayout baiduAdLayout;

    /**
     * Set once the user taps an ad or the close button. Every timed auto-navigation checks it and
     * does nothing when it is true, which leaves navigation to the click handler.
     */
    private boolean adClicked = false;

    /**
     * Makes startLoading run only once per instance.
     */
    private boolean started = false;

    /**
     * True while the own ad is shown from the disk cache. It decides which model onClick opens,
     * and whether a freshly fetched image goes into the view or is only downloaded for the next
     * launch.
     */
    private boolean showingCachedAd = false;

    private SildeViewPager guideViewPager;

    /**
     * Starts true, becomes false in onResume and true again in onDestroy. Glide loads for
     * third-party ads run only while it is false, so an ad that arrives before the first onResume
     * leaves its view empty, but its finish timer still runs.
     */
    private boolean paused = true;

    /**
     * saveCachedAd writes preferences through this and does nothing while it is null. It is set in
     * onCreate and again in initViews.
     */
    private Application application;

    /**
     * Holds the most recent config, own-ad or channel-stats task so that onDestroy can cancel it.
     * The third-party ad tasks are kept in locals and are never cancelled here.
     */
    private NetTask mTaskRunner;

    /**
     * Cleared by finishLoading after its first navigation. Calls that go to navigateNext directly
     * do not look at it.
     */
    public boolean canNavigate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills ip in the background for buildInmobiRequest. If it is still empty when that
        // request is built, the IP saved under "ip" in home_setting is used instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ip = NetworkUtil.getIpAddress(LoadingActivity.this);
            }
        }).start();

        setContentView(R.layout.activity_loading);
        UserInfo.getOldVersionInfo(this);

        LocationService.start(this);

        application = getApplication();

        Intent intent = getIntent();
        String action = intent.getAction();
        // Only an ACTION_VIEW intent with a data Uri and a known jump_mode takes a shortcut. Each
        // such branch finishes and returns before startLoading, so no config, ad or guide runs. An
        // unknown mode falls through to normal loading.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String jumpMode = uri.getQueryParameter("jump_mode");

                if ("cyb_jump_h5".equals(jumpMode)) {
                    // The url query parameter is passed on as is, and it is null when absent.
                    String url = uri.getQueryParameter("url");
                    Intent intent1 = new Intent();
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setClass(this, ActivitiesActivity.class);
                    intent1.putExtra("url", url);
                    startActivity(intent1);
                    finish();
                    return;
                } else if ("my_cardlist".equals(jumpMode)) {
                    // When not logged in, ensureLoggedIn starts the login screen and this activity
                    // finishes at once, so the wallet page is not opened from here afterwards.
                    if (!ensureLoggedIn()) {
                        finish();
                        return;
                    }

                    Intent intent2 = new Intent(this, UserWalletCardActivity.class);
                    startActivity(intent2);
                    finish();
                    return;
                } else if ("wz_agency".equals(jumpMode)) {
                    // Opens a fixed page in ActivitiesActivity, in a new task like the H5 branch.
                    Intent intent1 = new Intent();
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setClass(this, ActivitiesActivity.class);
                    intent1.putExtra("url", "http://files.app.example/download/daiban/index.html");
                    startActivity(intent1);
                    finish();
                    return;
                }
            }
        }

        startLoading();
    }

    private void startLoading() {
        if (started) {
            return;
        }
        started = true;
        // Read before anything else so that showStartupAd can fall back to the previous ad if the
        // live one is not ready in time. loadCachedAd never returns null.
        cachedAd = loadCachedAd();
        initViews();

        //新版本首先加载新手导航图

        if (adType == -1 && !isNewVersion()) {
            // adType is always still -1 on this call, so the config is requested only when this
            // version has launched before. On a new version the guide replaces the ads. Note that
            // isNewVersion also writes IS_FIRST=true as a side effect, and it runs again in the
            // thread below.
            requestLaunchSwitch();
        }

        // Creates the root, ad-image and icon cache directories that AdImageDownloadTask and
        // BitmapSaveTask write into. Its result is not checked here.
        createCacheDirs();
        CheyoohService.start(this, 0);

        // After a fixed 1.5 s wait, this thread branches on whatever adType is by then. If the
        // config reply with type 1 arrives at 800 ms, requestStartupAd has already been sent and
        // showStartupAd runs here at 1500 ms. If the reply arrives after 1500 ms, adType is still
        // -1, so the thread posts finishLoading and leaves without an ad. For types 2 to 6 this
        // thread does nothing, and the provider's own callback or timer navigates.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isNewVersion()) {
                    // Called on this worker thread. showGuide moves to the UI thread itself for
                    // the view work.
                    showGuide();
                } else {
                    if (adType == -1 || adType == 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finishLoading();
                            }
                        });
                    }

                    if (adType == 1) {
                        // Runs on this worker thread, which is blocked by the sleeps in
                        // waitThenFinish rather than the UI thread.
                        showStartupAd();
                    }

                }
            }
        }.start();

        MobclickAgent.onEvent(LoadingActivity.this, "LoadingPageOpen");

    }

    @Override
    protected void onResume() {
        // Allows the Glide image loads in the third-party show methods.
        paused = false;
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * The raw code-2 reply. It also supplies the display time string for the ad.
     */
    private AdCategoryResult startupAdResponse;

    /**
     * Stays -1 until a config reply with error code 0 arrives. Values 0 to 6 pick a branch in
     * onTaskRunSuccessful, and any other value navigates at once. The startup thread reads it, and
     * onClick handles Inmobi taps only when it equals 3.
     */
    private int adType = -1;

    /**
     * The first ad of the code-2 reply. It is null before the reply arrives or when the reply
     * holds no ad.
     */
    private AdvertisementModel startupAd;

    /**
     * -1 until set. It then holds one of the AD_STATE_* values, written by the code-2 handler and
     * AdImageLoadListener. showStartupAd takes the cache branch for -1, loading and error.
     */
    private int adState = -1;

    /**
     * Built from preferences by loadCachedAd, so it is never null after startLoading. The code-2
     * handler may blank and re-save it.
     */
    private AdvertisementModel cachedAd;

    private void requestLaunchSwitch() {
        // Reply comes back with request code 1. onTaskRunError and onTaskRunCanceled ignore code
        // 1, so on failure only the startup thread's -1 check moves the app on.
        AdSwitchRequest request = new AdSwitchRequest(
                "ad_launch_switch", "fmt=json");
        mTaskRunner = new NetTask(this, request, 1);
        mTaskRunner.setCallback(LoadingActivity.this);
        new Thread(mTaskRunner).start();
    }

    private void showBaiduSplashAd() {
        baiduAdLayout.setVisibility(View.VISIBLE);
        // A package name ending in ".vb" uses a separate ad place id.
        if (getPackageName().endsWith(".vb")) {
            baiduAdId = "BAIDU_AD_PLACE_ID_VB";
        }
        // 创建开屏容器
        new SplashAd(this, baiduAdLayout, baiduSplashListener, baiduAdId,
                true);
    }

    private void requestInmobiAd() {
        // The JSON body comes from buildInmobiRequest, and the reply or failure returns with
        // request code 3.
        InmobiRequest inmobiRequest = new InmobiRequest(buildInmobiRequest());
        NetTask netTask = new NetTask(this, inmobiRequest, 3);
        netTask.setCallback(LoadingActivity.this);
        new Thread(netTask).start();
    }

    private String ip;

    /**
     * Set from the code-3 reply. When it is null, showInmobiAd navigates at once.
     */
    InmobiModel inmobiAd;

    private void showInmobiAd() {

        // The close button appears half a second after the ad view, so the image can show first.
        mCloseButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCloseButton.setVisibility(View.VISIBLE);
            }
        }, 500);

        if (null != inmobiAd) {
            inmobiAdView.setVisibility(View.VISIBLE);
            inmobiAdView.setOnClickListener(this);
            // The image loads only when resumed and on the main thread. Otherwise the view stays
            // empty, and the timer below still navigates after FINISH_DELAY.
            if (!paused && Util.isOnMainThread() && this != null) {
                Glide.with(this).load(inmobiAd.getImgUrl()).into(inmobiAdView);
            }
            // Tracking entries with mt "18" are reported when the ad is shown. onClick reports the
            // entries with mt "8" when it is tapped.
            List<InmobiModel.EventTracking> list = inmobiAd.getEventTrackingList();
            for (InmobiModel.EventTracking event : list) {
                if (event.mt.equals("18")) {
                    List<String> urlList = event.urls;
                    for (int i = 0; i < urlList.size(); i++) {
                        reportTrackingUrl(urlList.get(i));
                    }
                }
            }
            // Auto-navigation after 4.5 s unless the user has tapped the ad or close.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adClicked) {
                        finishLoading();
                    }
                }
            }, FINISH_DELAY);
        } else {
            finishLoading();
        }
    }

    private String buildInmobiRequest() {
        try {
            JSONObject inmobi = new JSONObject();
            JSONObject app = new JSONObject();
            app.put("id", "INMOBI_APP_ID");
            app.put("bundle", "com.android.cheyooh");
            inmobi.put("app", app);
            JSONObject imp = new JSONObject();
            imp.put("native", new JSONObject().put("layout", "0"));
            imp.put("trackertype", "url_ping");
            imp.put("ext", new JSONObject().put("ads", 3));
            inmobi.put("imp", imp);
            JSONObject device = new JSONObject();
            // The raw device id is sent together with its SHA-1 hex (sha1Hex) and MD5
            // (HashUtil.md5).
            String iem = getTelephonyDeviceId(this);
            device.put("iem", iem);
            device.put("o1", sha1Hex(iem));
            device.put("um5", HashUtil.md5(iem));
            // A throwaway WebView is created only to read the default user agent. The value is
            // kept in userAgent for the header in reportTrackingUrl, and the view is destroyed
            // right away.
            WebView webView = new WebView(this);
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            device.put("ua", userAgent);

            SharedPreferences sp = getSharedPreferences("home_setting", 0);
            device.put("ip", TextUtils.isEmpty(ip) ? sp.getString("ip", "") : ip);
            String latitude = sp.getString("latitude", "0");
            String longitude = sp.getString("longitude", "0");
            // Coordinates saved in home_setting are sent only when neither one is the "0" default.
            if (!latitude.equals("0") && !longitude.equals("0")) {
                device.put("geo", new JSONObject().put("lat", Double.valueOf(latitude))
                        .put("lon", Double.valueOf(longitude)).put("accu", 0));
            }
            device.put("carrier", "ChinaUnicom");
            device.put("connectiontype", 2);
            device.put("ext", new JSONObject().put("orientation", 1));

            inmobi.put("device", device);
            if (UserInfo.isLogin(this)) {
                UserInfo userInfo = UserInfo.getUserInfo(this);
                JSONObject user = new JSONObject();
                // Gender 2 maps to "f", and every other value maps to "m".
                user.put("gender", userInfo.getGender() == 2 ? "f" : "m");
                inmobi.put("user", user);
            }
            JSONObject ext = new JSONObject();
            ext.put("responseformat", "json");

            inmobi.put("ext", ext);
            LogUtil.i("InmobiRequest", inmobi.toString());
            return inmobi.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so the Inmobi request is sent with an empty body.
        return "";
    }

    public static String getTelephonyDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager.getDeviceId returns, with no fallback.
        String imei = telephonyManager.getDeviceId();
        return imei;
    }

    public static String sha1Hex(String text) {
        //返回40位字符
        if (text != null) {
            byte[] md5 = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                messageDigest.update(text.getBytes());
                md5 = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return bytesToHex(md5);
        } else {
            return null;
        }
    }

    public static String bytesToHex(byte[] data) {

        String str = "";

        // Each byte is masked with 0xff to treat it as unsigned and padded to two digits. For
        // example, byte -1 becomes 255 and gives "ff", and byte 10 gives "a", which is padded to
        // "0a".
        for (int i = 0; i < data.length; i++) {
            String tmp = Integer.toHexString(data[i] & 0xff);
            if (tmp.length() == 1) {
                str = str + "0" + tmp;
            } else {
                str = str + tmp;
            }
        }

        return str;
    }

    /**
     * Set only by buildInmobiRequest. Before that, tracking requests send an empty User-Agent.
     */
    String userAgent;

    private void reportTrackingUrl(final String url) {
        // Fire-and-forget thread. It makes up to two GET attempts with a fresh client each time
        // and stops at the first 200. Any exception ends all attempts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 2; i > 0; i--) {
                        URLEncoder.encode(url);
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(url);
                        httpGet.addHeader("User-Agent", userAgent == null ? "" : userAgent);
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        int retCode = httpResponse.getStatusLine().getStatusCode();
                        if (retCode == 200) {
                            LogUtil.i("report", url);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Synchronized because the startup thread, mainHandler timers, network callbacks and the Baidu
     * listener can all call it. The gate lets navigateNext run at most once through this path.
     */
    private synchronized void finishLoading() {
        if (canNavigate) {
            navigateNext();
            canNavigate = false;
        }
    }

    private boolean isNewVersion() {
        boolean result = false;
        // A missing last_start_version (null) never equals the current version name, so a fresh
        // install counts as new.
        String CURRENT_VERSION = NetworkUtil.getVersionName(LoadingActivity.this);
        SharedPreferences sp = getSharedPreferences(
                "home_setting", 0);
        String LAST_VERSION = sp.getString(
                "last_start_version", null);
        if (!CURRENT_VERSION.equals(LAST_VERSION)) {
            result = true;
        }
        if (result) {
            // IS_FIRST is set to true every time a new version is detected. It is never set to
            // false here.
            sp.edit().putBoolean("IS_FIRST", true).commit();
        }
        return result;
    }

    /**
     * 保存当前版本
     */
    private void saveCurrentVersion() {
        // Called only when the user leaves the guide by tap or by swipe. Once saved, isNewVersion
        // returns false on later launches.
        String CURRENT_VERSION = NetworkUtil.getVersionName(LoadingActivity.this);
        SharedPreferences sp = getSharedPreferences(
                "home_setting", 0);
        sp.edit().putString("last_start_version", CURRENT_VERSION).commit();
    }

    /**
     * 展示新手指导页面
     */
    private void showGuide() {
        final List<Integer> imageResIds = loadGuideImageIds();
        // With no app_guide_1 drawable, this waits 1 s on the calling worker thread and goes home
        // without calling saveCurrentVersion, so the version stays unsaved.
        if (imageResIds == null || imageResIds.size() == 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            goHome();
            return;
        }
        // The pager and adapter must be built on the UI thread, because this method is called from
        // the startup worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.guide_view).setVisibility(View.VISIBLE);
                guideViewPager = (SildeViewPager) findViewById(R.id.loading_navi_viewPager);
                GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(
                        LoadingActivity.this, imageResIds);
                pagerAdapter.setGuidePageListener(new GuidePagerAdapter.GuidePageListener() {
                    @Override
                    public void onPageClick(boolean isEnter) {
                        // A tap on any page except the enter button moves one page forward. The
                        // enter button saves the version, logs the event and navigates.
                        if (!isEnter) {
                            guideNextPage();
                        } else {
                            saveCurrentVersion();
                            MobclickAgent.onEvent(LoadingActivity.this, "z0_1", "点击进入");
                            navigateNext();
                        }
                    }
                });
                guideViewPager.setAdapter(pagerAdapter);
                // Swiping past the last page has the same effect as the enter button, except for
                // the logged label.
                guideViewPager.setSildeLastPageListener(new SildeViewPager.SildeLastPageListener() {
                    @Override
                    public void sildeLsatPage() {
                        saveCurrentVersion();
                        MobclickAgent.onEvent(LoadingActivity.this, "z0_1", "向左滑动进入");
                        navigateNext();
                    }
                });
            }
        });
    }

    /**
     * 到引导的下一页
     */
    private void guideNextPage() {
        // The pager is null until showGuide's UI runnable has run.
        if (guideViewPager == null) {
            return;
        }
        // The index is read on the caller's thread, and the smooth scroll is posted to the main
        // thread.
        final int nextItem = guideViewPager.getCurrentItem() + 1;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                guideViewPager.setCurrentItem(nextItem, true);
            }
        });
    }

    /**
     * 按顺序加载引导页面
     */
    private List<Integer> loadGuideImageIds() {
        List<Integer> imageResIds = null;
        // Probes app_guide_1, app_guide_2, and so on until getIdentifier returns 0. If app_guide_1
        // to app_guide_3 exist, the list has three ids and the scan stops at 4. A gap ends the
        // scan, so app_guide_3 is skipped when app_guide_2 is missing. The method returns null,
        // not an empty list, when the first image is missing.
        int count = 1;
        int imageResId = getResources().getIdentifier(String.format("app_guide_%s", count),
                "drawable", getPackageName());// 图片资源Id
        while (imageResId != 0) {
            if (imageResIds == null) {
                imageResIds = new ArrayList<Integer>();
            }
            imageResIds.add(imageResId);

            // 图片数量计数
            count++;
            imageResId = getResources().getIdentifier(String.format("app_guide_%s", count),
                    "drawable", getPackageName());
        }

        return imageResIds;
    }

    private void waitThenFinish(long delay) {
        // Sleeps on the calling thread, and a delay of zero or less skips the sleep. It goes to
        // navigateNext directly, so it is not gated by canNavigate, only by adClicked.
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!adClicked) {
            navigateNext();
        }
    }

    private void navigateNext() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A result of 0 from AppChecker.check on the app signature lets the user through.
                // Any other result blocks them with the uninstall dialog. This is wrapped in
                // runOnUiThread so any thread can call it.
                if (AppChecker.check(NetworkUtil.getAppSignature(LoadingActivity.this)) == 0) {
                    goHome();
                } else {
                    showUninstallDialog();
                }
            }
        });
    }

    /**
     * Shows the own startup ad, from the network or from the cached file.
     */
    private ImageView adImageView;

    private Button mCloseButton; //在广告页显示

    protected void initViews() {
        application = getApplication();
        adImageView = (ImageView) findViewById(R.id.loading_iv_ad);
        inmobiAdView = (ImageView) findViewById(R.id.inmobi_ad_layout);
        mCloseButton = (Button) findViewById(R.id.close);
        // Close-button taps and own-ad taps both go to onClick.
        mCloseButton.setOnClickListener(this);
        adImageView.setOnClickListener(this);
        baiduAdLayout = (RelativeLayout) findViewById(R.id.baidu_ad_layout);
    }

    private void requestStartupAd() {
        // The reply returns with request code 2. A failure is ignored, and adState stays -1, so
        // showStartupAd falls back to the cache.
        KeyedTimestampRequest request = new KeyedTimestampRequest(
                "ad_app_startup");
        mTaskRunner = new NetTask(LoadingActivity.this, request, 2);
        mTaskRunner.setCallback(LoadingActivity.this);
        new Thread(mTaskRunner).start();
    }

    private void showStartupAd() {
        // Loaded means AdImageLoadListener has already put the image in the view. The wait is the
        // parsed display time in ms, for example "3" gives 3000. It is 1500 only when startupAd is
        // null, and a failed parse gives 0, which leaves at once.
        if (adState == AD_STATE_LOADED) {
            long delay = 1500L;
            if (null != startupAd) {
                delay = startupAd.getDisplayTime();
            }

            showAdViews();
            waitThenFinish(delay);

        } else if (adState == AD_STATE_EMPTY) {
            waitThenFinish(1000);
        } else {
            // Unset, loading or error all fall back to the previous ad from preferences and the
            // image file.
            showingCachedAd = true;
            //加载缓存图
            if (TextUtils.isEmpty(cachedAd.getPicUrl())) {
                waitThenFinish(1000);
            } else {
                // Decoding and waiting happen off the UI thread in CachedAdShowTask.
                new Thread(new CachedAdShowTask(cachedAd)).start();
            }

        }
    }

    private void showAdViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only visibility changes here. The image was set earlier by AdImageLoadListener.
                adImageView.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            // waitThenFinish runs before adClicked is set, so this direct navigation still
            // happens. Setting the flag afterwards stops the pending timers from running again.
            waitThenFinish(0);
            adClicked = true;
        } else if (id == R.id.loading_iv_ad) {
            AdvertisementModel ad = null;
            // The model has to match the image being shown, either the cached ad or the live one.
            if (showingCachedAd) {
                ad = cachedAd;
            } else {
                ad = startupAd;
            }
            if (ad != null) {
                String url = ad.getLinkUrl();
                // Only http or https links are handled. A tap on any other link is ignored, and
                // the display timer continues.
                if (url != null && url.trim().length() >= 1
                        && url.startsWith("http")) {
                    //根据广告链接跳转至对应页面
                    ActivityUtil.handleAdClickWithStats(this, ad, LoadingActivity.class.getSimpleName(), "ad_cpc_statistics");
                    finish();
                    adClicked = true;
                }
            }
        } else if (id == R.id.inmobi_ad_layout) {
            // This view is shared, but this branch handles only Inmobi taps. The other sources
            // attach their own listener once their image is ready.
            if (adType != 3) {
                return;
            }
            if (null == inmobiAd) {
                return;
            }
            // The Inmobi ad is wrapped as an AdvertisementModel with click type 0 so that the
            // shared click handler can open its landing page.
            AdvertisementModel advertisementModel = new AdvertisementModel();
            advertisementModel.setTitle(inmobiAd.getTitle());
            advertisementModel.setLinkUrl(inmobiAd.getLandingPage());
            advertisementModel.setClickType(0);
            ActivityUtil.handleAdClickWithStats(LoadingActivity.this, advertisementModel, LoadingActivity.class.getSimpleName(), null);
            List<InmobiModel.EventTracking> list = inmobiAd.getEventTrackingList();
            for (InmobiModel.EventTracking event : list) {
                if (event.mt.equals("8")) {
                    List<String> urlList = event.urls;
                    for (int i = 0; i < urlList.size(); i++) {
                        reportTrackingUrl(urlList.get(i));
                    }
                }
            }
            finish();
            adClicked = true;

        }

    }

    private boolean createCacheDirs() {
        String[] dirs = {AppPaths.ROOT_CACHE_DIR, AppPaths.AD_IMG_CACHE_DIR,
                AppPaths.MAIN_ICON_CACHE_DIR};
        File file;
        // Stops at the first directory that is missing and cannot be created, and returns false
        // without trying the rest.
        for (int i = 0; i < dirs.length; i++) {
            file = new File(dirs[i]);
            if (!file.exists() && !file.mkdirs()) {
                LogUtil.i(TAG, "create dir:" + file.getName());
                return false;
            }
        }
        return true;

    }

    public void goHome() {
        SharedPreferences sp = getSharedPreferences(
                "home_setting", 0);
        String currentCity = sp.getString("currentCity", "");
        String currentCode = sp.getString("currentCityCode", "");

        // A saved city name and city code both lead to the home page. Otherwise a channel-stats
        // request is sent and the ShuntActivity screen opens. In both cases this screen finishes.
        if (!TextUtils.isEmpty(currentCity) && !TextUtils.isEmpty(currentCode)) {
            Intent intent;
            intent = new Intent(this, HomePageActivity.class);

            startActivity(intent);

        } else {
            requestCityInfo();
            startActivity(new Intent(this, ShuntActivity.class));
        }
        finish();
    }

    private void requestCityInfo() {
        //渠道统计请求
        ChannelStatsRequest request = new ChannelStatsRequest(this);
        // No callback is registered, so this class never handles the reply. It does replace
        // mTaskRunner, which onDestroy may cancel.
        mTaskRunner = new NetTask(this, request, 1);
        mTaskRunner.setCallback(null);
        new Thread(mTaskRunner).start();
    }

    /**
     * The first ad of the first space from the code-33 reply. showAdHubAd and its click listener
     * read it.
     */
    AdHubRep.SpaceInfoBean.AdResponseBean adHubAdResponse;

    class CacheDeleteTask implements Runnable {

        @Override
        public void run() {
            // Removes only the image file. The caller clears the matching preferences itself.
            String filePath = AppPaths.AD_IMG_CACHE_DIR + CACHE_FILE_NAME;
            File imageFile = new File(filePath);
            try {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class CachedAdShowTask implements Runnable {
        AdvertisementModel ad;

        public CachedAdShowTask(AdvertisementModel ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            // Checked before the file work and again before decoding, so nothing is shown once the
            // activity is leaving.
            if (isFinishing()) {
                return;
            }
            String filePath = AppPaths.AD_IMG_CACHE_DIR + CACHE_FILE_NAME;
            File imageFile = new File(filePath);
            Bitmap bitmap = null;
            if (imageFile.exists()) {
                if (isFinishing()) {
                    return;
                }
                try {
                    bitmap = BitmapFactory.decodeFile(filePath);
                    // A decode that returns null counts as an unusable file, and the app leaves
                    // after 1.5 s.
                    if (bitmap == null) {
                        waitThenFinish(1500);
                        return;
                    }
                } catch (Exception e) {
                    adState = AD_STATE_ERROR;
                    // The download prefers the live ad when one has arrived, so the next launch
                    // caches the newest image.
                    if (startupAd != null) {
                        downloadAdImage(startupAd);
                    } else {
                        downloadAdImage(this.ad);
                    }
                    e.printStackTrace();
                    waitThenFinish(1500);
                    return;
                }
                final Bitmap image = bitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adImageView.setImageBitmap(image);
                        adImageView.setVisibility(View.VISIBLE);
                        mCloseButton.setVisibility(View.VISIBLE);
                    }
                });
                // A zero time, for example after the code-2 handler cleared it, is shown as 1.5 s
                // instead of leaving at once.
                if (ad.getDisplayTime() == 0) {
                    ad.setDisplayTime(1500);
                }
                waitThenFinish(ad.getDisplayTime());
            } else {
                // The preferences point to an ad but the file is missing. The image is fetched for
                // the next launch, and this launch leaves after 1.5 s.
                adState = AD_STATE_ERROR;
                if (startupAd != null) {
                    downloadAdImage(startupAd);
                } else {
                    downloadAdImage(ad);
                }
                waitThenFinish(1500);
            }
        }
    }

    class AdImageDownloadTask implements Runnable {
        AdvertisementModel ad;

        public AdImageDownloadTask(AdvertisementModel ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            LogUtil.i(TAG,
                    "Robin_ DownloadNetImageAndSave start !! url = "
                            + ad.getPicUrl());
            // A null bitmap means the fetch failed, and the task then does nothing, so the old
            // file and preferences stay as they were.
            Bitmap bitmap = BitmapUtil.getHttpBitmap(ad.getPicUrl());

            if (bitmap != null) {
                File dirF = new File(AppPaths.AD_IMG_CACHE_DIR);
                if (!dirF.exists()) {
                    // mkdir creates only the last directory level. The parents come from
                    // createCacheDirs.
                    dirF.mkdir();
                }

                String filePath = AppPaths.AD_IMG_CACHE_DIR + CACHE_FILE_NAME;

                File imageFile = new File(filePath);

                if (imageFile.exists()) {
                    imageFile.delete();
                }
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(
                            imageFile));
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    LogUtil.i(
                            TAG,
                            "Robin_ DownloadNetImageAndSave save image ok "
                                    + imageFile.getPath());

                    // The preferences are updated only once writing the file has started without
                    // error, so they describe the image on disk.
                    saveCachedAd(ad);

                } catch (FileNotFoundException e) {
                    LogUtil.i(TAG,
                            "Robin_ DownloadNetImageAndSave saveBitmap error !!!");
                    e.printStackTrace();

                } finally {
                    if (bos != null) {
                        try {
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtil.i(TAG, "Robin_ DownloadNetImageAndSave end !!");
            }
        }
    }

    class BitmapSaveTask implements Runnable {
        Bitmap bitmap = null;
        String filePath;

        public BitmapSaveTask(Bitmap bitmap, String filePath) {
            this.bitmap = bitmap;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            File dirF = new File(AppPaths.AD_IMG_CACHE_DIR);
            if (!dirF.exists()) {
                dirF.mkdir();
            }

            // Despite its name, filePath is relative to AppPaths.AD_IMG_CACHE_DIR, and callers
            // pass CACHE_FILE_NAME.
            File imageFile = new File(AppPaths.AD_IMG_CACHE_DIR + filePath);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Converts Universal Image Loader events for the own ad into adState values. showStartupAd
     * reads adState later from the startup thread.
     */
    class AdImageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            adState = AD_STATE_ERROR;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      final Bitmap loadedImage) {
            // The image is set only while the activity is not finishing. The file save and
            // metadata save still run.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adImageView.setImageBitmap(loadedImage);
                    }
                });
            }

            // The file is written on a separate thread so the callback returns quickly. The next
            // launch can then show this image from the cache.
            new Thread(new BitmapSaveTask(loadedImage, CACHE_FILE_NAME))
                    .start();

            if (startupAd != null) {
                saveCachedAd(startupAd);
            }
            // Set last, so showStartupAd treats the ad as loaded only after the view, the file
            // save and the metadata save have all started.
            adState = AD_STATE_LOADED;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            adState = AD_STATE_ERROR;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            adState = AD_STATE_LOADING;
        }
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine response) {
        if (requestCode == 2) {
            startupAdResponse = (AdCategoryResult) response.getResultData();
            // Only the first ad of the reply is used.
            startupAd = startupAdResponse.getAd(0);
            if (null != startupAd) {
                String imageUrl = startupAd.getPicUrl();
                LogUtil.i(TAG, "onTaskRunSuccessful => imageUrl" + imageUrl);
                if (TextUtils.isEmpty(imageUrl)) {
                    // An ad with no image counts as an error, so showStartupAd falls back to the
                    // cache.
                    adState = AD_STATE_ERROR;
                } else {
                    // The display time string is converted to ms by parseDisplayTime before it is
                    // saved, for example "2.5" becomes 2500.
                    startupAd.setDisplayTime(parseDisplayTime(startupAdResponse.getDisplayTime()));
                    saveCachedAd(startupAd);
                    // When the URL equals the cached one, nothing is loaded and adState stays -1,
                    // so showStartupAd shows the cached file, which is the same picture.
                    if (!imageUrl.equals(cachedAd.getPicUrl())) {
                        if (!showingCachedAd) {
                            // Not showing the cache yet, so the image goes straight into
                            // adImageView and AdImageLoadListener sets adState.
                            displayAdImage(imageUrl);
                        } else {
                            //如果当前显示的是缓存广告图，下载完成后再换
                            downloadAdImage(startupAd);
                        }
                    }
                }
            } else {
                adState = AD_STATE_EMPTY;
                if (cachedAd != null) {
                    // With no ad on the server, the cached file is deleted and the saved metadata
                    // is blanked: click type -1, null URLs, display time 0.
                    new Thread(new CacheDeleteTask()).start();
                    //清除原先广告类型和缓存进行保存
                    cachedAd.setClickType(-1);
                    cachedAd.setPicUrl(null);
                    cachedAd.setLinkUrl(null);
                    cachedAd.setDisplayTime(0);
                    saveCachedAd(cachedAd);
                } else {
                    saveCachedAd(new AdvertisementModel(null, -1, null,
                            null));
                }

            }

        } else if (requestCode == 1) {
            ConfigResponse cr = (ConfigResponse) response.getResultData();
            // A non-zero error code leaves adType at -1, so the startup thread navigates after 1.5
            // s.
            if (cr.getErrorCode() == 0) {
                adType = cr.getAdType();
                // Two flags from the config reply are stored in the default preferences, separate
                // from home_setting.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putInt("INFO_FRAGMENT_TYPE", cr.getInfoFragmentType()).apply();
                editor.putInt("REGIST_OPEN_TYPE", cr.getRegistOpenType()).apply();
                switch (adType) {
                    case 0:
                        finishLoading();
                        break;
                    case 1:
                        requestStartupAd();
                        break;
                    case 2:
                        showBaiduSplashAd();
                        break;
                    case 3:
                        // The Inmobi request is sent 1 s after the config reply.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestInmobiAd();
                            }
                        }, 1000);
                        break;
                    case 4:
                        requestDetailAd();
                        break;
                    case 5:
                        requestAdHubAd();
                        break;
                    case 6:
                        requestAdsByLocation();
                        break;
                    default:
                        finishLoading();
                        break;
                }
            }

        } else if (requestCode == 3) {
            InmobiResponse inmobiResponse = (InmobiResponse) response.getResultData();
            // A null model makes showInmobiAd navigate at once.
            inmobiAd = inmobiResponse.getInmobiModel();
            showInmobiAd();
        } else if (requestCode == 32) {
            ToutiaoBidResultData resultData = (ToutiaoBidResultData) response.getResultData();
            showToutiaoAd(resultData.getBidResponse());
        } else if (requestCode == 33) {
            AdHubResponse responseData = (AdHubResponse) response.getResultData();
            // Each level of the nested reply is checked, and any missing or empty level navigates
            // at once instead of showing an ad.
            if (null == responseData) {
                finishLoading();
                return;
            }
            AdHubRep adHubRep = responseData.getAdHubRep();
            if (null == adHubRep) {
                finishLoading();
                return;
            }
            List<AdHubRep.SpaceInfoBean> spaceInfoBeans = adHubRep.getSpaceInfo();
            if (null == spaceInfoBeans || spaceInfoBeans.size() <= 0) {
                finishLoading();
                return;
            }
            AdHubRep.SpaceInfoBean spaceInfoBean = spaceInfoBeans.get(0);
            List<AdHubRep.SpaceInfoBean.AdResponseBean> adResponseBeanList = spaceInfoBean.getAdResponse();
            if (null != adResponseBeanList && adResponseBeanList.size() > 0) {
                adHubAdResponse = adResponseBeanList.get(0);
                showAdHubAd();
            }else {
                finishLoading();
            }

        } else if (requestCode == 52) {
            AdTrackingResult result = (AdTrackingResult) response.getResultData();
            // A null result or a non-zero error code navigates at once.
            if (result == null || result.getErrorCode() != 0) {
                finishLoading();
                return;
            }
            List<AdvertisementModel> list = result.getAds();
            if (null == list || list.size() <= 0) {
                finishLoading();
                return;
            }
            showAdList(list, result.getImprUrls(), result.getClickUrls());
        }
    }

    private void requestAdHubAd() {
        // The space id is passed to AdRequestUtil.buildAdRequest. The reply returns with request
        // code 33.
        String adid = "ADHUB_SPACE_ID";
        AdHubRequest adHubRequest = new AdHubRequest(AdRequestUtil.buildAdRequest(this, adid));
        NetTask netTask = new NetTask(this, adHubRequest, 33);
        netTask.setCallback(LoadingActivity.this);
        new Thread(netTask).start();
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Only the third-party codes 32, 3 and 52 navigate here. Codes 1 and 2 rely on the startup
        // thread, and code 33 has no handling in either method.
        if (taskId == 32 || taskId == 3 || taskId == 52) {
            finishLoading();
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // Same split as onTaskRunError, applied to cancelled tasks.
        if (taskId == 32 || taskId == 3 || taskId == 52) {
            finishLoading();
        }
    }

    private void showAdHubAd() {
        mCloseButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCloseButton.setVisibility(View.VISIBLE);
            }
        }, 500);

        inmobiAdView.setVisibility(View.VISIBLE);

        try {
            // The image URL is the "Image" key of the first content item's template JSON. A
            // JSONException skips the image, but the finish timer below still runs.
            JSONObject template = new JSONObject(adHubAdResponse.getContentInfo().get(0).getTemplate());
            String imageUrl = template.getString("Image");
            if (!paused && Util.isOnMainThread() && this != null) {
                GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(inmobiAdView) {

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // The impression is reported (false) only after the image has actually
                        // loaded, and the click listener is attached at that same point.
                        AdRequestUtil.trackThirdpartUrls(LoadingActivity.this, adHubAdResponse.getInteractInfo().getThirdpartInfo(), false);
                        inmobiAdView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String url = adHubAdResponse.getInteractInfo().getLandingPageUrl();
                                /** 下载应用... */
                                if (url.endsWith(".apk")) {
                                    ActivityUtil.downloadFile(LoadingActivity.this, url);
                                } else {
                                    AdvertisementModel model = new AdvertisementModel();
                                    model.setLinkUrl(url);
                                    model.setClickType(0);
                                    ActivityUtil.handleAdClickWithStats(LoadingActivity.this, model, LoadingActivity.class.getSimpleName(), null);
                                    AdRequestUtil.trackThirdpartUrls(LoadingActivity.this, adHubAdResponse.getInteractInfo().getThirdpartInfo(), true);
                                    finish();
                                    adClicked = true;
                                }
                            }
                        });
                    }
                };
                Glide.with(this).load(imageUrl).crossFade().into(imageViewTarget);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adClicked) {
                    finishLoading();
                }
            }
        }, FINISH_DELAY);
    }

    private void showToutiaoAd(final ToutiaoProto.BidResponse response) {
        // No ads in the bid response means the app navigates at once.
        if (response.getAdsList().size() <= 0) {
            finishLoading();
            return;
        }
        mCloseButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCloseButton.setVisibility(View.VISIBLE);
            }
        }, 500);

        inmobiAdView.setVisibility(View.VISIBLE);
        // Only the first ad's creative is used. Its first show URL is reported once the image has
        // loaded, and its first click URL is reported on tap.
        final ToutiaoProto.BidResponse.Ad.MaterialMeta creative = response.getAds(0).getCreative();
        if (!paused && Util.isOnMainThread() && this != null) {
            Glide.with(this).load(response.getAds(0).getCreative().getImage().getUrl()).crossFade().into(new GlideDrawableImageViewTarget(inmobiAdView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    inmobiAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            BuildRequestUtil.requestAdStatistics(creative.getClickUrl(0), LoadingActivity.this);
                            AdvertisementModel model = new AdvertisementModel();
                            model.setTitle(creative.getTitle());
                            model.setLinkUrl(creative.getTargetUrl());
                            model.setClickType(0);
                            ActivityUtil.handleAdClickWithStats(LoadingActivity.this, model, LoadingActivity.class.getSimpleName(), null);
                            finish();
                            adClicked = true;
                        }
                    });
                    BuildRequestUtil.requestAdStatistics(creative.getShowUrl(0), LoadingActivity.this);
                }
            });
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adClicked) {
                    finishLoading();
                }
            }
        }, FINISH_DELAY);




    }

    private void requestDetailAd() {
        // The Toutiao bid reply returns with request code 32.
        ToutiaoBidRequest request = new ToutiaoBidRequest();
        NetTask detailATask = new NetTask(this, request, 32);
        detailATask.setCallback(this);
        new Thread(detailATask).start();
    }

    private void showAdList(List<AdvertisementModel> list, final List<String> imprUrls, final List<String> clickUrls) {
        // Only the first ad is shown, and an ad without a link URL navigates at once.
        final AdvertisementModel ad = list.get(0);
        if (TextUtils.isEmpty(ad.getLinkUrl())) {
            finishLoading();
            return;
        }
        mCloseButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCloseButton.setVisibility(View.VISIBLE);
            }
        }, 500);

        inmobiAdView.setVisibility(View.VISIBLE);
        if (!paused && Util.isOnMainThread() && this != null) {

            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(inmobiAdView) {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);

                    inmobiAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Every click-tracking URL is reported before the tap is handled.
                            for (String clickUrl : clickUrls) {
                                BuildRequestUtil.requestAdStatistics(clickUrl, LoadingActivity.this);
                            }

                            String deepLinkUrl = ad.getDeepLink();
                            // When some activity resolves the deep link, finishLoading runs first,
                            // so the gated home navigation is spent. The deep link then starts in
                            // a new, cleared task. Otherwise the shared click handler opens the ad
                            // link.
                            if (!TextUtils.isEmpty(deepLinkUrl)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                                if (list.size() > 0) {
                                    finishLoading();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    adClicked = true;
                                    return;
                                }
                            }

                            ActivityUtil.handleAdClickWithStats(LoadingActivity.this, ad, LoadingActivity.class.getSimpleName(), null);
                            finish();
                            adClicked = true;
                        }
                    });
                    // Impressions are reported only once the image has loaded.
                    for (String impUrl : imprUrls) {
                        BuildRequestUtil.requestAdStatistics(impUrl, LoadingActivity.this);
                    }
                }
            };
            Glide.with(this).load(ad.getPicUrl()).crossFade().into(imageViewTarget);
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adClicked) {
                    finishLoading();
                }
            }
        }, FINISH_DELAY);
    }

    private void requestAdsByLocation() {
        try {
            String postion = DeviceInfoUtil.getPosition(this);
            // The position string is URL-encoded as UTF-8 and sent with request code 52.
            IflytekAdRequest adRequest = new IflytekAdRequest(URLEncoder.encode(postion, "UTF-8"));
            NetTask netTask = new NetTask(this, adRequest, 52);
            netTask.setCallback(LoadingActivity.this);
            new Thread(netTask).start();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private AdvertisementModel loadCachedAd() {
        // Uses the same keys as saveCachedAd. The defaults are null URLs and ids, 1500 ms and
        // click type -1, which makes the cache branch wait 1 s when no ad was ever saved.
        AdvertisementModel startupAd = new AdvertisementModel();
        SharedPreferences sp = getSharedPreferences(
                "home_setting", 0);
        startupAd
                .setPicUrl(sp.getString(
                        "ad_app_startup_image_url",
                        null));
        startupAd.setLinkUrl(sp.getString(
                "ad_app_startup_image_click_url", null));

        startupAd.setDisplayTime(sp
                .getLong("ad_app_startup_image_display_time",
                        1500));

        startupAd.setAdId(sp.getString("ad_app_startup_adid", null));
        startupAd.setAdCode(sp.getString("ad_app_startup_adcode", null));
        startupAd.setClickType(sp.getInt("ad_app_startup_image_click_type", -1));

        return startupAd;
    }

    private void saveCachedAd(AdvertisementModel ad) {
        if (null != application) {
            SharedPreferences sp = application.getSharedPreferences(
                    "home_setting",
                    Context.MODE_PRIVATE);
            // commit writes synchronously. Callers include worker threads such as
            // AdImageDownloadTask.
            sp.edit()
                    .putString("ad_app_startup_image_url",
                            ad.getPicUrl())
                    .putString(
                            "ad_app_startup_image_click_url",
                            ad.getLinkUrl())
                    .putString("ad_app_startup_adid", ad.getAdId())
                    .putString("ad_app_startup_adcode", ad.getAdCode())
                    .putLong(
                            "ad_app_startup_image_display_time",
                            ad.getDisplayTime())
                    .putInt("ad_app_startup_image_click_type", ad.getClickType())
                    .commit();
        }
    }

    private long parseDisplayTime(String displayTime) {
        long time = 0;
        // Converts a seconds string to ms: "2.5" gives 2500, "3" gives 3000, and an empty, null or
        // unparsable string gives 0. The integer branch multiplies in int, so inputs above 2147483
        // seconds wrap before they are widened to long.
        if (!TextUtils.isEmpty(displayTime)) {
            if (displayTime.indexOf(".") > -1) {
                try {
                    time = (long) (Float.valueOf(displayTime) * 1000);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    time = Integer.valueOf(displayTime) * 1000;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return time;
    }

    private void displayAdImage(String imageUrl) {
        // A transparent placeholder shows until the image loads. AdImageLoadListener reports
        // progress into adState.
        DisplayImageOptions options = ImageOptionsFactory.getInstance()
                .createOptions(R.drawable.transparent);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, adImageView, options,
                new AdImageLoadListener());
    }

    private void downloadAdImage(AdvertisementModel ad) {
        // A null ad is ignored, and the fetch and save run on their own thread.
        if (ad != null) {
            new Thread(new AdImageDownloadTask(ad)).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any later Glide loads from the show methods.
        paused = true;
        // The callback is detached before cancelling, so a cancelled config, own-ad or stats task
        // cannot call back into this destroyed activity.
        if (mTaskRunner != null && mTaskRunner.isRunning()) {
            mTaskRunner.setCallback(null);
            mTaskRunner.cancel();
        }
        // Glide requests are paused only when the activity is not already finishing.
        if (Util.isOnMainThread() && !this.isFinishing() && this != null) {
            try {
                Glide.with(this).pauseRequests();
            } catch (IllegalArgumentException e) {
                // Glide refuses a request manager for an activity that is already destroyed.
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Recorded before default handling, which still runs.
            backPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Paired with StatService.onResume in onResume.
        StatService.onPause(this);
        super.onPause();
    }

    private void showUninstallDialog() {
        final TextDialog dialog = new TextDialog(this);
        dialog.showTitle(R.string.urgent_hint);
        dialog.setLayoutPadding(15, 15, 15, 15);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setContent(R.string.urgent_hint_content);
        // The only button dismisses the dialog and closes this screen, so the app never reaches
        // home while the signature check fails.
        dialog.showButton1(getString(R.string.to_uninstall),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
        dialog.show();
    }

    /**
     * Milliseconds before the third-party ads (Inmobi, AdHub, Toutiao and the location list)
     * navigate on their own.
     */
    private static final int FINISH_DELAY = 4500;

    /**
     * Values for adState. An unset state is -1, which none of these match.
     */
    private static final int AD_STATE_LOADING = 1;
    private static final int AD_STATE_LOADED = 2;
    private static final int AD_STATE_ERROR = 3;
    private static final int AD_STATE_EMPTY = 4;

    /**
     * Dismissal or failure navigates at once. Once the ad appears, a 6 s timer navigates whether
     * or not the ad was tapped, and a tap itself only logs.
     */
    SplashAdListener baiduSplashListener = new SplashAdListener() {

        @Override
        public void onAdDismissed() {
            // 该函数被调用时，说明闪屏商业广告已经被关闭，媒体方可开始展示应用内容
            LogUtil.d(TAG, "baidu_onAdDismissed");
            finishLoading();
        }

        @Override
        public void onAdFailed(String arg0) {
            LogUtil.d(TAG, "baidu_onAdFailed");
            finishLoading();
        }

        @Override
        public void onAdPresent() {
            // 闪屏广告展现时调用此函数
            LogUtil.d(TAG, "baidu_onAdPresent");
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finishLoading();
                }
            }, 6000);
        }

        @Override
        public void onAdClick() {
            LogUtil.d(TAG, "baidu_onAdClick");
        }
    };

    /**
     * Replaced in showBaiduSplashAd for ".vb" package names.
     */
    String baiduAdId = "BAIDU_AD_PLACE_ID";

    /**
     * 添加登录跳转
     */
    private boolean ensureLoggedIn() {
        // Starts the login screen with forward 5 and returns false, so the caller finishes instead
        // of opening the target page.
        if (!UserInfo.isLogin(this)) {
            Bundle bundle = new Bundle();
            bundle.putInt("forward", 5);
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_LOGIN);
            return false;
        }
        return true;
    }

}
