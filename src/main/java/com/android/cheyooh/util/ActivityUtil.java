/*
 * Turns an advertisement click, a download link, a share request or a page URL into the matching
 * screen, download, broadcast or background network call. handleAdClickWithStats is the entry
 * point: it sends link and API ads through openAdTarget, which checks the URL against a fixed
 * chain of patterns and starts the first screen that matches. APK ads go through downloadAdApk,
 * which asks before downloading on a mobile network. Network work runs as a NetTask on a new
 * thread. The Duiba route shows a loading dialog and relies on LoadingTaskCallback to hide it,
 * with both sides matching on task code 16. The share helpers configure OnekeyShare and report
 * each completed share with a ShareSuccessRequest.
 */
package com.android.cheyooh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.activity.chongbei.ChongbeiActivity;
import com.android.cheyooh.activity.home.LicenseActivity;
import com.android.cheyooh.activity.illegal.IllegalHighPointActivity;
import com.android.cheyooh.activity.mall.MallActionActivity;
import com.android.cheyooh.activity.mall.MallCategoryListActivity;
import com.android.cheyooh.activity.mall.MallCategorysActivity;
import com.android.cheyooh.activity.record.BillRecordActivity;
import com.android.cheyooh.activity.rescue.RescuePhoneActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.welfare.WelfareUniversalActivity;
import com.android.cheyooh.home.HomeFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ShareSuccessRequest;
import com.android.cheyooh.net.request.integral.DuibaRequest;
import com.android.cheyooh.net.response.integral.ApiResult;
import com.android.cheyooh.net.task.AdCpcRequester;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.service.DownloadApkService;
import com.android.cheyooh.service.JumpH5LocationService;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来管理页面跳转的
 */
public class ActivityUtil {

    /**
     * Process-wide switch read only by openAdTarget: while it is true, H5 location URLs skip
     * JumpH5LocationService and go through the later URL checks instead.
     */
    private static boolean h5JumpDisabled = false;

    /**
     * Same as handleAdClickWithStats with a null origin, so openAdTarget adds no "from" extra and
     * a download never opens the home page afterwards.
     */
    public static void handleAdClick(Context context, AdvertisementModel ad, String thirdPartyStats) {
        handleAdClickWithStats(context, ad, null, thirdPartyStats);
    }

    /**
     * The origin string in from is compared with LoadingActivity's simple name to decide whether
     * to continue to the home page after an APK download starts. thirdPartyStats only controls
     * whether the CPC reports are sent.
     */
    public static void handleAdClickWithStats(Context context, AdvertisementModel ad,
                                              String from, String thirdPartyStats) {
        // An ad with no link URL does nothing at all, not even the CPC reports. Because of this
        // guard, every URL that reaches openAdTarget and downloadAdApk is non-empty.
        if (ad == null || TextUtils.isEmpty(ad.getLinkUrl())) {
            return;
        }
        // Link and API ads share one navigation path. An unknown click type is logged, but the CPC
        // reporting below still runs.
        switch (ad.getClickType()) {
            case AdvertisementModel.CLICK_TYPE_LINK:
            case AdvertisementModel.CLICK_TYPE_API:
                openAdTarget(context, ad, from);
                break;
            case AdvertisementModel.CLICK_TYPE_APK:
                downloadAdApk(context, ad, from);
                break;
            default:
                LogUtil.error("ActivityUtil", "type error:" + ad.getClickType());
                break;
        }
        // 针对第三方统计数据进行请求
        if (!TextUtils.isEmpty(thirdPartyStats)) {
            // Both CPC reports go out together for any click type, once navigation has been
            // started, so a click that only opens a dialog is still counted.
            AdCpcRequester.requestAdCpc(context, ad.getAdId(), ad.getAdCode(),
                    thirdPartyStats);
            AdCpcRequester.requestAdCpcByCode(context, ad.getAdId(), ad.getAdCode(), ad.getTitle());
        }
    }

    /**
     * Starts downloading the ad's APK through DownloadApkService. On a non-mobile network it
     * starts at once; on a mobile network it first asks the user to confirm with a dialog.
     */
    private static void downloadAdApk(Context context, AdvertisementModel ad, String from) {
        final String linkUrl = ad.getLinkUrl();
        // The file name is guessed from the URL alone, with no Content-Disposition or MIME type.
        // If no name can be derived, the download is abandoned after logging.
        final String fileName = URLUtil.guessFileName(linkUrl, null, null);

        if (TextUtils.isEmpty(fileName)) {
            LogUtil.error("ActivityUtil", "can not guess the file name");
            return;
        }

        // Any connection that NetworkUtil does not report as mobile counts as free here, so the
        // download starts with no prompt.
        if (!NetworkUtil.isMobileNetwork(context)) {
            DownloadApkService.startDownload(context, linkUrl, fileName);
            // When the ad was clicked from LoadingActivity, the user is also sent to
            // HomePageActivity so the app moves past the loading screen. The dialog's yes branch
            // below repeats this step.
            if (LoadingActivity.class.getSimpleName().equals(from)) {
                final Intent homeIntent = new Intent(context, HomePageActivity.class);
                context.startActivity(homeIntent);
            }
        } else {
            // This branch casts context to Activity further down, so callers on a mobile network
            // must pass an Activity.
            final TextDialog dialog = new TextDialog(context);
            dialog.setContent(context.getString(R.string.sure_to_download)).showTitle(
                    R.string.tip);
            dialog.showButton1(context.getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    DownloadApkService.startDownload(context, linkUrl, fileName);
                    if (LoadingActivity.class.getSimpleName().equals(from)) {
                        final Intent homeIntent = new Intent(context, HomePageActivity.class);
                        context.startActivity(homeIntent);
                    }
                }
            });
            dialog.showButton2(context.getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            // The dialog is shown only while the host Activity is still alive. Showing a window
            // for a finishing Activity would fail, so in that case the click has no effect.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Chooses the target for a link or API ad from its URL. The checks run in a fixed order and
     * only the first match acts, so reordering them changes which screen a URL opens. A URL that
     * needs login while the user is logged out always goes to login first.
     */
    private static void openAdTarget(Context context, AdvertisementModel ad, String from) {
        Intent intent = new Intent();
        // NEW_TASK lets the shared intent be started from a non-Activity context. Every Activity
        // target below reuses this intent, so each one inherits the flag and the optional "from"
        // extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (from != null) {
            intent.putExtra("from", from);
        }
        String url = ad.getLinkUrl();

        // Login is enforced before any pattern matching. The original URL travels in html_url so
        // the login screen can return to it.
        if (UrlMatcher.isLoginRequiredUrl(url) && !UserInfo.isLogin(context)) {
            Bundle bundle = new Bundle();
            // Forward code 6 goes with the html_url extra. The oil-card route below uses code 7
            // and sends no URL.
            bundle.putInt("forward", 6);
            bundle.putString("html_url", url);
            Intent loginIntent = new Intent(context, UserLoginActivity.class);
            loginIntent.putExtras(bundle);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        } else {
            // H5 location URLs are handed to JumpH5LocationService together with the ad id, and no
            // Activity is started here.
            if (UrlMatcher.isH5LocationUrl(url) && !h5JumpDisabled) {
                JumpH5LocationService.startWithUrl(context, url, ad.getAdId());
            } else if (url.contains("activity_target=mall")) {
                // A URL without a param opens the category overview. With a param it is routed by
                // sub-target, and those helpers open nothing if the JSON cannot be read.
                if (url.contains("&param=")) {
                    if (url.contains("activity_target=mall_sub")) {
                        openMallSubCategory(context, url, intent);
                    } else if (url.contains("activity_target=mall_poi_detail")) {
                        openMallPoiDetail(context, url, intent);
                    }
                } else {
                    intent.setClass(context, MallCategorysActivity.class);
                    context.startActivity(intent);
                }
            } else if (url.contains("activity_target=oilCard")) {
                // The oil-card route checks login on its own, because isLoginRequiredUrl may not
                // cover it. Logged-out users go to login with forward code 7.
                if (!UserInfo.isLogin(context)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("forward", 7);
                    Intent loginIntent = new Intent(context, UserLoginActivity.class);
                    loginIntent.putExtras(bundle);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                } else {
                    MobclickAgent.onEvent(context, "z6");
                    intent.setClass(context, ChongbeiActivity.class);
                    context.startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isCarQuotesUrl(url))  {
                MobclickAgent.onEvent(context, "z5");
                intent.setClass(context, CarQuotesMainActivity.class);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isLicenseUrl(url)) {
                intent.setClass(context, LicenseActivity.class);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isRescuePhoneUrl(url)) {
                intent.setClass(context,RescuePhoneActivity.class);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isBillRecordUrl(url)) {
                intent.setClass(context,BillRecordActivity.class);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isIllegalHighPointUrl(url)) {
                intent.setClass(context,IllegalHighPointActivity.class);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isDaySignUrl(url)) { // 每日一签
                // Triggers the daily-sign request on the static HomeFragment instance instead of
                // starting a screen.
                HomeFragment.instance.onSignRequest(null, null);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isSecondTabUrl(url)) { // 签到
                // Switching bottom tabs is done by broadcast with a position index: 1 here for the
                // second tab, and 2 in the third-tab branch below.
                Intent goIntent = new Intent();
                goIntent.setAction("broadcast_change_bottom_menu");
                goIntent.putExtra("position", 1);
                context.sendBroadcast(goIntent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isViolationQueryUrl(url)) { // 违章查询
                intent.setClass(context, TrafficViolationQueryActivity.class);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isAddCarUrl(url)) { // 添加新车
                intent.setClass(context, AddCarActivity.class);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isCarWashCardUrl(url)) { // 洗车道具卡
                // WelfareUniversalActivity is reused for three card types, told apart by the
                // integer "from" extra: 11 for the wash card, 12 for maintenance, 13 for
                // wash-plus-maintenance. This integer replaces the string "from" that may already
                // be on the intent.
                intent.setClass(context, WelfareUniversalActivity.class);
                intent.putExtra("from", 11);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isMaintenanceCardUrl(url)) { // 保养道具卡
                intent.setClass(context, WelfareUniversalActivity.class);
                intent.putExtra("from", 12);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isWashMaintenanceCardUrl(url)) { // 洗保道具卡
                intent.setClass(context, WelfareUniversalActivity.class);
                intent.putExtra("from", 13);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isThirdTabUrl(url)) { // 夺宝奇兵
                Intent goIntent = new Intent();
                goIntent.setAction("broadcast_change_bottom_menu");
                goIntent.putExtra("position", 2);
                context.sendBroadcast(goIntent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isMobilePaymentUrl(url)
                    && UserInfo.isLogin(context)) {
                // This route is taken only for logged-in users. A logged-out user with a
                // mobile-payment URL falls through to the later checks and can end up on the
                // generic web page branch.
                UserInfo userInfo = UserInfo.getUserInfo(context);
                intent.setClass(context, ActivitiesActivity.class);
                String uid = userInfo.getUid();
                // The timestamp is in seconds. The same timestamp string is signed and also sent
                // as the time parameter, so both must come from this one value.
                String timestamp = String.valueOf(TimeUtil.nowInSeconds());
                // The signed string is a fixed prefix followed by the mobile number and the
                // timestamp, with no separators.
                String str = "YOUR_SIGN_KEY" + userInfo.getMobile() + timestamp;
                String sign = SignUtil.sign(str);
                String mobile = userInfo.getMobile();
                intent.putExtra("url", "http://payment.example/Alipay/Order/mobilepayment?uid=" + uid
                        + "&mobile=" + userInfo.getMobile() + "&time=" + timestamp + "&sign=" + sign
                        + "&mobile=" + mobile);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && UrlMatcher.isDuibaUrl(url)) { // 兑吧
                // redirect stays null when the URL has no dbredirect parameter, and DuibaRequest
                // is then built with null.
                String redirect = null;
                if (url.contains("dbredirect=")) {
                    // 11 is the length of "dbredirect=", so the redirect is everything after it up
                    // to the end of the URL, including any later parameters. For example,
                    // "x?dbredirect=a&b=1" gives "a&b=1".
                    int beginIndex = url.indexOf("dbredirect=") + 11;
                    redirect = url.substring(beginIndex);
                }
                DuibaRequest request = new DuibaRequest(redirect);
                // 16: 兑吧请求的识别码
                NetTask netTask = new NetTask(context, request, 16);
                netTask.setCallback(new LoadingTaskCallback(context));
                new Thread(netTask).start();
                // The loading dialog is created after the thread has started. Every outcome
                // reported to LoadingTaskCallback hides it again.
                LoadingDialog.createLoadingDialog(context);
            } else if (!TextUtils.isEmpty(url)) {
                // Fallback for any URL no earlier check claimed: it is opened as a web page, with
                // the ad id (empty string when null) and the optional picture URL for that screen
                // to use.
                intent.setClass(context, ActivitiesActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("AD_ID", ad.getAdId() != null ? ad.getAdId() : "");
                if (!TextUtils.isEmpty(ad.getPicUrl())) {
                    intent.putExtra("imageUrl", ad.getPicUrl());
                }
                context.startActivity(intent);
            }
        }
    }

    private static void openMallSubCategory(Context context, String url, Intent intent) {
        // 参数格式: activity_target=mall_sub&param={"type":"product","sub_cate_id":"1"}
        int startIndex = url.indexOf("{");
        // The JSON is taken from the first "{" to the first "}", so the param object must be flat.
        // A nested object would be cut at its first inner closing brace and fail to parse.
        int endIndex = url.indexOf("}");

        String subCateID = null;
        String type = null;
        if (startIndex != -1 && endIndex != -1) {
            // endIndex + 1 keeps the closing brace. If "}" comes before "{", substring throws
            // here, before the JSON try block can catch anything.
            String remain = url.substring(startIndex, endIndex + 1);

            try {
                JSONObject jsonObject = new JSONObject(remain);
                type = jsonObject.optString("type");
                subCateID = jsonObject.optString("sub_cate_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A parse failure or a missing key leaves type or id empty, and then nothing is started.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(subCateID)) {
            boolean second_tabs = true;
            // The tab flag is false only for "product". "store" and any other non-empty type give
            // true; for example, type "foo" with sub_cate_id "1" opens the second tab.
            if (type.equals("product")) {
                second_tabs = false;
            } else if (type.equals("store")) {
                second_tabs = true;
            }

            intent.setClass(context, MallCategoryListActivity.class);
            intent.putExtra("current_subcategory_id", subCateID);
            intent.putExtra("current_subcategory_tab", second_tabs);

            context.startActivity(intent);
        }
    }

    /**
     * Opens a mall store or product detail page from the JSON after "param=". It uses the same
     * first-brace-to-first-brace extraction as openMallSubCategory, and it starts nothing unless
     * both type and poi_id are present.
     */
    private static void openMallPoiDetail(Context context, String url, Intent intent) {
        // 参数格式: activity_target=mall_poi_detail&param={"type":"store","poi_id":"3581"}
        int startIndex = url.indexOf("{");
        int endIndex = url.indexOf("}");
        String type = null;
        String poiId = null;

        if (startIndex != -1 && endIndex != -1) {
            String param = url.substring(startIndex, endIndex + 1);

            try {
                JSONObject paramJson = new JSONObject(param);
                type = paramJson.optString("type");
                poiId = paramJson.optString("poi_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The action key is spelled "atctionType" and the value "get_poiInfo". MallActionActivity
        // must read exactly these strings.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(poiId)) {
            intent.setClass(context, MallActionActivity.class);
            intent.putExtra("atctionType", "get_poiInfo");
            intent.putExtra("type", type);
            intent.putExtra("poiId", poiId);
            // Adds NEW_TASK again; the shared intent from openAdTarget already carries it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same network-dependent download flow as downloadAdApk, for any APK URL, without the ad
     * origin handling. On a mobile network context must be an Activity, because of the cast before
     * the dialog is shown.
     */
    public static void downloadFile(final Context context, final String apkUrl) {
        final String fileName = URLUtil.guessFileName(apkUrl, null, null);

        if (TextUtils.isEmpty(fileName)) {
            LogUtil.error(context.getClass().getSimpleName(), "can not guess the file name");
            return;
        }

        if (!NetworkUtil.isMobileNetwork(context)) {
            DownloadApkService.startDownload(context, apkUrl, fileName);
        } else {
            final TextDialog dialog = new TextDialog(context);
            dialog.setContent(context.getString(R.string.sure_to_download)).showTitle(
                    R.string.tip);
            dialog.showButton1(context.getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    DownloadApkService.startDownload(context, apkUrl, fileName);
                }
            });
            dialog.showButton2(context.getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * 只发送 NetTask，识别码为0
     *
     * 带识别码的 startTaskWithCode 和这个方法使用其中之一即可，不需要同时使用。
     *
     * @param context 新的线程的上下文
     * @param engine   继承了 BaseNetEngine 的请求对象
     */
    public static void startTask(Context context, BaseNetEngine engine,
                                 NetTask.NetTaskCallback callback) {
        // Code 0 is the default task code, so a callback handling several tasks cannot tell this
        // task apart by code.
        startTaskWithCode(context, engine, callback, 0);
    }

    /**
     * 发送带识别码的 NetTask
     *
     * 不带识别码的 startTask 和这个方法使用其中之一即可，不需要同时使用。
     *
     * @param context 新的线程的上下文
     * @param engine 继承了 BaseNetEngine 的请求对象
     * @param taskCode 自定义的识别码
     */
    public static void startTaskWithCode(Context context, BaseNetEngine engine,
                                         NetTask.NetTaskCallback callback, int taskCode) {
        // Each call creates a new NetTask on its own raw thread, with no pooling and no
        // cancellation handle returned. The callback is attached before the thread starts so no
        // result is missed.
        NetTask netTask = new NetTask(context, engine, taskCode);
        netTask.setCallback(callback);
        new Thread(netTask).start();
    }

    /**
     * 设置文本四周的图标图片
     * @param activity  当前页面
     * @param textView  要设置图标的文本
     * @param id    图标资源id
     * @param lurd  图标位置：0左，1上，2右，3下
     */
    public static void setDrawableAt(Activity activity, EditText textView, int id,
                                     int lurd){
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the drawable's minimum size first. Without this the icon would not appear.
        Drawable draw = activity.getResources().getDrawable(id);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        // The positions are not in parameter order: 0 is left, 1 top, 2 right, 3 bottom. Any other
        // value clears all four icons.
        switch(lurd){
            case 0:
                textView.setCompoundDrawables(draw, null, null, null);
                break;
            case 2:
                textView.setCompoundDrawables(null, null, draw, null);
                break;
            case 1:
                textView.setCompoundDrawables(null, draw, null, null);
                break;
            case 3:
                textView.setCompoundDrawables(null, null, null, draw);
                break;
            default:
                textView.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    /**
     * 首页活动（广告）分享
     */
    public static void shareInfo(final Activity activity, final InfoDetailData data,
                                 boolean silent) {
        // Builds a OnekeyShare from the info data and shows the platform picker. A completed share
        // fires a ShareSuccessRequest with task code 1 and no callback, so its result is never
        // read.
        final OnekeyShare share = new OnekeyShare();
        share.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int arg1,
                                   HashMap<String, Object> arg2) {
                LogUtil.debug("ActivityUtil", "share success");

                // 分享成功后，发送一个统计请求。
                ShareSuccessRequest request = new ShareSuccessRequest(data.getShareurl());
                NetTask netTask = new NetTask(activity, request, 1);
                new Thread(netTask).start();
            }

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                LogUtil.debug("ActivityUtil", "share onError");
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                LogUtil.debug("ActivityUtil", "share cancel");
            }
        });
        share.setTitle(data.getTitle());
        share.setTitleUrl(data.getShareurl());

        share.setUrl(data.getShareurl());
        share.setText(data.getSharedetail());
        share.setComment(activity.getString(R.string.share));
        share.setSite(activity.getString(R.string.app_name));
        share.setSiteUrl(data.getShareurl());

        if (!TextUtils.isEmpty(data.getShareimage())) {
            share.setImageUrl(data.getShareimage());
        }
        share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                // On WeChat, WeChat Moments and QQ the body text is replaced with the title. Where
                // the params are WechatHelper.ShareParams, the share is turned into a web page
                // share and the text is set back to the detail, so in practice only QQ keeps the
                // title as its text.
                if (platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME) || platformName.equals(QQ.NAME)) {
                    paramsToShare.text = data.getTitle();
                    if (paramsToShare instanceof WechatHelper.ShareParams) {
                        WechatHelper.ShareParams shareParams = (WechatHelper.ShareParams) paramsToShare;
                        shareParams.shareType = Platform.SHARE_WEBPAGE;
                        shareParams.text = data.getSharedetail();
                    }
                }
            }
        });

        // Always false, so the share editor is shown for the user to confirm.
        share.setSilent(false);

        // Any exception from showing the share UI is only printed, so a failed share is silent to
        // the caller.
        try {
            share.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares with no custom share-button listener, so OnekeyShare's default button behaviour
     * applies.
     */
    public static void shareInfoDefault(Activity activity, InfoDetailData data) {
        shareInfoWithListener(activity, data, null);
    }

    /**
     * Works like shareInfo, but also records analytics events and can take a share-button
     * listener. It prefers a local image file over a remote image URL.
     */
    public static void shareInfoWithListener(final Activity activity, final InfoDetailData data,
                                             PlatformListFakeActivity.OnShareButtonClickListener listener) {
        final OnekeyShare share = new OnekeyShare();
        share.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int arg1,
                                   HashMap<String, Object> arg2) {
                // The success event is chosen by comparing the title with the share_title_str
                // resource. Any other title is counted as an info share.
                if (activity.getString(R.string.share_title_str).equals(data.getTitle())) {
                    MobclickAgent.onEvent(activity, "z4_2_7_3_1");
                } else {
                    //资讯分享成功
                    MobclickAgent.onEvent(activity, "2_3_7_1_1_1");
                }
                LogUtil.debug("ActivityUtil", "share success");

                // 分享成功后，发送一个统计请求。
                ShareSuccessRequest request = new ShareSuccessRequest(data.getShareurl());
                NetTask netTask = new NetTask(activity, request, 1);
                new Thread(netTask).start();
            }

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                LogUtil.debug("ActivityUtil", "share onError");
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                LogUtil.debug("ActivityUtil", "share cancel");
            }
        });
        // The listener is set only when one is given, so OnekeyShare's own handler stays in place
        // otherwise.
        if(null != listener) {
            share.setOnShareButtonClickListener(listener);
        }

        share.setTitle(data.getTitle());
        share.setTitleUrl(data.getShareurl());
        share.setText(data.getSharedetail());
        share.setUrl(data.getShareurl());
        share.setComment(activity.getString(R.string.share));
        share.setSite(activity.getString(R.string.app_name));
        share.setSiteUrl(data.getShareurl());
        // A local image path wins over a remote image URL. When both are empty, the share is sent
        // without an image.
        if (!TextUtils.isEmpty(data.getShareImagePath())) {
            share.setImagePath(data.getShareImagePath());
        } else if (!TextUtils.isEmpty(data.getShareimage())) {
            share.setImageUrl(data.getShareimage());
        }

        share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                MobclickAgent.onEvent(activity, "2_3_7_1", platformName);
                // The per-platform event above is recorded for every platform before the text
                // rewrite, which follows the same rules as in shareInfo.
                if (platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME) || platformName.equals(QQ.NAME)) {
                    paramsToShare.text = data.getTitle();
                    if (paramsToShare instanceof WechatHelper.ShareParams) {
                        WechatHelper.ShareParams shareParams = (WechatHelper.ShareParams) paramsToShare;
                        shareParams.shareType = Platform.SHARE_WEBPAGE;
                        shareParams.text = data.getSharedetail();
                    }
                }
            }
        });

        share.setSilent(false);

        share.disableSSOWhenAuthorize();

        try {
            share.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ActivitiesActivity for a URL without NEW_TASK, so context needs to be an Activity
     * here. The image extra is added only when non-empty.
     */
    public static void openActivitiesPage(Context context, String url,
                                          String imageUrl) {
        Intent intent = new Intent(context, ActivitiesActivity.class);
        intent.putExtra("url", url);
        if (!TextUtils.isEmpty(imageUrl)) {
            intent.putExtra("imageUrl", imageUrl);
        }
        context.startActivity(intent);
    }

    /**
     * Completes the Duiba flow: it hides the loading dialog on success, error or cancel, and on
     * success opens the URL the server returned. Task codes other than 16 are ignored.
     */
    static class LoadingTaskCallback implements NetTask.NetTaskCallback {

        Context context;

        public LoadingTaskCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onTaskRunSuccessful(int taskCode, BaseNetEngine engine) {
            // The engine's result is cast to ApiResult, which holds only for the Duiba request
            // started with code 16.
            if (taskCode == 16) {
                LoadingDialog.hideLoadingDialog();
                ApiResult info = (ApiResult) engine.getResultData();
                String url = info.getUrl();
                // An empty URL in the response just closes the dialog, and no page opens.
                if (!TextUtils.isEmpty(url)) {
                    openActivitiesPage(context, url, null);
                }
            }
        }

        @Override
        public void onTaskRunError(int taskCode) {
            // Errors and cancellations only hide the dialog, with no message to the user.
            if (taskCode == 16) {
                LoadingDialog.hideLoadingDialog();
            }
        }

        @Override
        public void onTaskRunCanceled(int taskCode) {
            if (taskCode == 16) {
                LoadingDialog.hideLoadingDialog();
            }
        }
    }

}
