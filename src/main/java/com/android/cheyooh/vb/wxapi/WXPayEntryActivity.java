/*
 * Receives the WeChat SDK callback after a payment, turns its error code into the app's own result
 * code, reports that result to the server on a background thread, and opens the follow-up screen
 * for whichever flow started the payment. onCreate and onNewIntent both pass the incoming intent
 * to the SDK, which calls back onResp. onResp parses the payment's extData into instance fields
 * (source tag, order id, score), and handleMallPayResult and handleOilCardPayResult then read
 * those fields. Every path ends by finishing this activity.
 */
package com.android.cheyooh.vb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.oilcard.OilCardPayResultActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveBaseActivity;
import com.android.cheyooh.activity.pay.PayOrderCancelActivity;
import com.android.cheyooh.activity.pay.PayOrderResultActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.net.request.order.PayResultRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityStack;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.dialog.TextDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String logTag = WXPayEntryActivity.class.getSimpleName();
    
    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI wxApi;

    private String payOrderId;
    
    /**
     * Third comma field of extData for mall payments, passed on to the result screen; it keeps 0
     * or its earlier value when that field is not parsed.
     */
    int storeScore;
    
    /**
     * First field of extData. It is an instance field, so if parsing fails on a later callback the
     * routing in onResp still sees the earlier tag.
     */
    private String payFrom;
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this one rather than the launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(this.getIntent(), this);
    }
    
    /**
     * Fire-and-forget report: the request runs on a new thread, and nothing waits for it or sees
     * its outcome.
     */
    public static void submitPayResult(Context context, String payOrderId, int payResult) {
        PayResultRequest request = new PayResultRequest(payOrderId, payResult);
        NetTask task = new NetTask(context, request, 0);
        new Thread(task).start();
    }
    
    /**
     * Same as submitPayResult, except the request also carries key, e.g. "oilcard_pay_result" from
     * onResp.
     */
    public static void submitPayResultWithKey(Context context, String payOrderId, int payResult, String key) {
        PayResultRequest request = new PayResultRequest(key, payOrderId, payResult);
        NetTask task = new NetTask(context, request, 0);
        new Thread(task).start();
    }
    
    /** 已完成支付（如余额全额抵扣）时，按 key 上报支付结果 */
    public static void savePayInfo(Context context, String payOrderId, int payResult, String key) {
        submitPayResultWithKey(context, payOrderId, payResult, key);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // 0 成功, -1 错误  -2用户取消
            int payResult = 3;
            // errCode 0 becomes 1, -1 becomes 2, -2 (user cancel) stays -2, and any other code
            // keeps the initial 3.
            switch (resp.errCode) {
            case 0:
                payResult = 1;
                break;
            case -1:
                payResult = 2;
                break;
            case -2:
                payResult = -2;
                break;

            default:
                break;
            }
            // The cast relies on type 5 responses always being PayResp.
            PayResp payResp = (PayResp) resp;
            try {
                String fromAndOrderID = payResp.extData;
                LogUtil.log(logTag, "fromAndOrderID = " + fromAndOrderID);
                // extData is read as "source,orderId[,score]"; for example "mall_pay,123,50" gives
                // payFrom "mall_pay", payOrderId "123" and storeScore 50.
                String[] split = fromAndOrderID.split(",");
                if (split != null && split.length > 1) {
                    payFrom = split[0];
                    // Cancelled mall and agency payments are not reported, but oil card payments
                    // are reported even when cancelled.
                    if ("mall_pay".equals(payFrom) 
                            && payResult != -2) {
                        payOrderId = split[1];
                        storeScore = Integer.valueOf(split[2]);
                        submitPayResult(this, payOrderId, payResult);
                    }else if ("oilcard_pay".equals(payFrom)) {
                        payOrderId = split[1];
                        submitPayResultWithKey(this, payOrderId, payResult, "oilcard_pay_result");
                    }else if ("agency".equals(payFrom)&& payResult != -2) {
                        payOrderId = split[1];
                        submitPayResult(this, payOrderId, payResult);
                        Toast.makeText(this, payResult == 1?"支付成功!":"支付失败!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this,AgencyOrderManagerActivity.class);
                        // The agency screen gets 1 for success and 0 for every other result.
                        intent.putExtra(AgencyOrderManagerActivity.EXTRA_PAY_RESULT,payResult==1?1:0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception e) {
                // A null extData or a non-numeric score ends up here and is only printed; the
                // routing below still runs with whatever payFrom holds.
                e.printStackTrace();
            }
    
            if("mall_pay".equals(payFrom) 
                    && payResult != -2){
                handleMallPayResult(payResult);
            }else if("oilcard_pay".equals(payFrom)){
                handleOilCardPayResult(payResult);
            }else{
                finish();
            }
        }
    }
    
    /**
     * Result 1 opens the oil card result screen, result 2 shows a dialog, and a cancel or an
     * unknown result closes the activity at once.
     */
    private void handleOilCardPayResult(int payResult) {
        if(payResult == 1){
            Intent intent= new Intent(this,OilCardPayResultActivity.class);
            startActivity(intent);
            finish();
        }else if(payResult == 2){
            final TextDialog dialog = new TextDialog(this);
            dialog.showTitle(R.string.tip);
            dialog.setContent("支付失败，请稍后再试!");
            dialog.showButton1(android.R.string.ok, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            // The activity stays open until the dialog's OK button dismisses it and finishes.
            dialog.show();
        }else{
            finish();
        }
    }

    private void handleMallPayResult(int payResult) {
        // Any result other than 1 opens PayOrderResultActivity with the parsed fields and pay_type
        // 2. Result 1 opens PayOrderCancelActivity with the static currentOrderId and the success
        // flag.
        if (payResult != 1) {
            Intent payResultIntent = new Intent(this, PayOrderResultActivity.class);
            payResultIntent.putExtra("pay_store_score", storeScore);
            payResultIntent.putExtra("pay_from", payFrom);
            payResultIntent.putExtra("pay_order_id", payOrderId);
            payResultIntent.putExtra("pay_store_state", payResult);
            payResultIntent.putExtra("pay_type", 2);
            payResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(payResultIntent);
        } else {
            Intent cancelIntent = new Intent(this, PayOrderCancelActivity.class);
            cancelIntent.putExtra(PayOrderCancelActivity.EXTRA_ORDER_ID, 
                    PayOrderActiveBaseActivity.currentOrderId);
            cancelIntent.putExtra(PayOrderCancelActivity.EXTRA_PAY_SUCCESS, true);
            startActivity(cancelIntent);
        }
        finish();
        if (payResult == 1) {
            // This runs only on success, after the cancel screen has already been started, and
            // clears the tracked activity stack.
            ActivityStack.finishAll();
        }
    }

}
