/*
 * Web page fragment that loads a link supplied by a welfare request into the inherited webView,
 * with sharing turned off. The page's reported title, or 福利 when it is empty, becomes the fragment
 * title. If the request fails, a fixed fallback address is loaded.
 */
package com.android.cheyooh.home;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.cheyooh.net.response.car.CarQuotesResponse;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.welfare.WelfareRequest;
import com.android.cheyooh.net.task.NetTask;

public class WelfareWebFragment extends WebPageFragment implements View.OnClickListener, NetTask.NetTaskCallback{

    @Override
    protected void initData() {
        // Turns off the inherited share flag for this page.
        shareEnabled = false;
    }

    @Override
    protected void afterViewsCreated() {
        // The parent setup runs first, and only then does the request start.
        super.afterViewsCreated();

        WelfareRequest engine = new WelfareRequest();
        // Task id 0 is the only id the callbacks below handle.
        NetTask task = new NetTask(context, engine, 0);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        switch (taskId){
            case 0:{
                CarQuotesResponse response = (CarQuotesResponse) engine.getResultData();
                if (response != null) {
                    response.getBody().getData().getTitle();
                    webView.loadUrl(response.getBody().getData().getLink_url());
                    // The chrome client is set after loadUrl and updates the title each time the
                    // page reports one.
                    webView.setWebChromeClient(new WebChromeClient(){
                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            if (!TextUtils.isEmpty(title)) {
                                setTitle(title);
                            } else {
                                setTitle("福利");
                            }
                        }

                    });
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        switch (taskId) {
            case 0: {
                // A fixed fallback page is loaded when the welfare request fails.
                webView.loadUrl("http://203.0.113.34/car/redirect/p52/");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }
}
