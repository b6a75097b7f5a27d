// Stand-in for the ShareSDK one-key share sheet (cn.sharesdk.onekeyshare.OnekeyShare). No sharing
// service is reached here: show() reports the share as cancelled to its listener (onCancel, no
// platform picked), on the main thread. Only a test's own call, completeNextShowOn(name), makes the
// next show() pick that platform and complete the share. Written from the app's calls.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    /** Platform name the next show() completes on; null: the next show() is cancelled. */
    private static String completeNextOn;

    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformListFakeActivity.OnShareButtonClickListener buttonClickListener;
    private String title;
    private String titleUrl;
    private String url;
    private String text;
    private String comment;
    private String site;
    private String siteUrl;
    private String imageUrl;
    private String imagePath;
    private boolean silent;
    private boolean ssoDisabled;

    /** For tests only: makes the next show() share to the named platform and complete. */
    public static synchronized void completeNextShowOn(String platformName) {
        completeNextOn = platformName;
    }

    private static synchronized String takeCompletion() {
        String name = completeNextOn;
        completeNextOn = null;
        return name;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    /**
     * Every setting is only logged here, and silent and disabled SSO change nothing. With those
     * settings the real sheet skips its edit page, or authorizes through a web page instead of the
     * platform's app.
     */
    public void show(Context context) {
        Log.d(TAG, "show title=" + title + " url=" + url + " titleUrl=" + titleUrl + " site=" + site
                + " siteUrl=" + siteUrl + " comment=" + comment + " imageUrl=" + imageUrl
                + " imagePath=" + imagePath + " silent=" + silent + " ssoDisabled=" + ssoDisabled);
        final String platformName = takeCompletion();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platformName == null) {
                    if (callback != null) {
                        callback.onCancel(null, Platform.ACTION_SHARE);
                    }
                } else {
                    complete(new Platform(platformName));
                }
            }
        });
    }

    private void complete(Platform platform) {
        if (buttonClickListener != null) {
            List<Object> checked = new ArrayList<Object>();
            checked.add(platform);
            buttonClickListener.onClick(null, checked);
        }
        Platform.ShareParams params;
        if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
            params = new WechatHelper.ShareParams();
        } else {
            params = new Platform.ShareParams();
        }
        // Only text reaches the share params in this stub, and title, url and images stay in the
        // log; the real sheet sends them to the platform.
        params.text = text;
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        Log.d(TAG, "shared to " + platform.getName() + ": " + params.text);
        if (callback != null) {
            callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
