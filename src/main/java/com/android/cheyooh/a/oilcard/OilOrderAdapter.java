/*
 * BaseAdapter for oil card package orders, showing card icon, package, card number, short order
 * number, term progress and money. Tapping a row's detail view starts a network request for that
 * order's credit records on a new thread. The adapter itself receives the callbacks, showing a
 * dialog with the records and summary on success or a toast on failure. The hosting activity is
 * used for inflating, strings, toasts and dialogs.
 */
package com.android.cheyooh.a.oilcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.oilcard.OilOrderManagerActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.oilcard.xml.AccountStatusParser;
import com.android.cheyooh.request.oil.AccountStatusListRequest;
import com.android.cheyooh.view.dialog.OilAccountStatusDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 油卡订单（充呗套餐）列表：卡、期数进度与金额；“到账明细”查询该订单的到账记录并弹框显示。
 */
public class OilOrderAdapter extends BaseAdapter implements NetTask.NetTaskCallback {

    private final OilOrderManagerActivity activity;
    /**
     * Passed as the task id of every request, so each callback gets it as taskId; the callbacks
     * here do not read it.
     */
    private final int orderType;
    private List<OilOrderModel> list = new ArrayList<OilOrderModel>();

    public OilOrderAdapter(OilOrderManagerActivity activity, int orderType) {
        this.activity = activity;
        this.orderType = orderType;
    }

    public void setList(List<OilOrderModel> list) {
        // A null list becomes an empty one. Otherwise the caller's list is kept by reference.
        this.list = list == null ? new ArrayList<OilOrderModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OilOrderModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_oil_order, parent, false);
        }
        final OilOrderModel order = list.get(position);
        // Only card type "1" selects the shihua icon; every other value selects the shiyou icon.
        boolean sinopec = "1".equals(order.getCard_type());
        ((ImageView) convertView.findViewById(R.id.iv_card_icon)).setImageResource(
                sinopec ? R.drawable.shihua_xuanka_icon : R.drawable.shiyou_xuanka_icon);
        ((TextView) convertView.findViewById(R.id.tv_package_type)).setText(order.getPackage_type());
        ((TextView) convertView.findViewById(R.id.tv_card_no)).setText(order.getCard_no());
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(
                activity.getString(R.string.oil_order_no, order.getShort_order_id()));
        ((TextView) convertView.findViewById(R.id.tv_order_term)).setText(
                activity.getString(R.string.oil_term_progress, order.getCur_term(), order.getTotal_term()));
        ((TextView) convertView.findViewById(R.id.tv_money)).setText("¥" + order.getMoney());
        // Its listener is set again on every bind, so a recycled row queries the order now at its
        // position, captured in the final local.
        View detail = convertView.findViewById(R.id.tv_account_detail);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new task for this order's id. All rows share this adapter as
                // the callback.
                NetTask task = new NetTask(activity, new AccountStatusListRequest(order.getOrder_id()), orderType);
                // The callback is set before the thread starts, so no result can arrive before a
                // receiver exists.
                task.setCallback(OilOrderAdapter.this);
                new Thread(task).start();
            }
        });
        return convertView;
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // The result is cast to the parser type the request is expected to produce.
        AccountStatusParser parser = (AccountStatusParser) engine.getResultData();
        // Nothing is shown once the activity is finishing, since a toast or dialog has no use
        // there.
        if (activity.isFinishing()) {
            return;
        }
        // Any result other than code 0 with a summary is treated as a failure and gets the same
        // toast as a network error.
        if (parser == null || parser.getResultCode() != 0 || parser.getSummary() == null) {
            Toast.makeText(activity, R.string.oil_account_load_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog receives the per-term status list and the summary parsed from the response.
        new OilAccountStatusDialog(activity, parser.getStatusList(), parser.getSummary()).show();
    }

    @Override
    public void onTaskRunError(int taskId) {
        Toast.makeText(activity, R.string.oil_account_load_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancellation shows nothing.
     */
    @Override
    public void onTaskRunCanceled(int taskId) {
    }
}
