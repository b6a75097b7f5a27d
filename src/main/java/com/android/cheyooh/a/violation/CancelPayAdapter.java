/*
 * Shows agency orders in the shared order-row layout with every button hidden, and for unpaid
 * orders a per-row countdown of the remaining pay time. One CountDownTimer runs per order id and
 * is kept in timers, while countDownViews maps each order id to the TextView currently showing it.
 * getView rewires that map whenever the list recycles a row, so a running timer always writes to
 * the view now bound to its order. Timers outlive the rows and stop only when they finish or
 * cancelAllTimers runs.
 */
package com.android.cheyooh.a.violation;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 刚支付（或未支付）的代办订单列表；未支付时每行显示剩余支付时间。
 */
public class CancelPayAdapter extends BaseAdapter {

    private final Context context;
    private List<AgencyOrderModel> list;
    private final boolean isPaid;
    /**
     * Running countdowns by order id; an entry is removed when its timer finishes.
     */
    private final Map<String, CountDownTimer> timers = new HashMap<String, CountDownTimer>();
    /**
     * Maps an order id to the countdown view now displaying that order; getView keeps at most one
     * order per view.
     */
    private final Map<String, TextView> countDownViews = new HashMap<String, TextView>();

    public CancelPayAdapter(Context context, List<AgencyOrderModel> list, boolean isPaid) {
        this.context = context;
        this.list = list == null ? new ArrayList<AgencyOrderModel>() : list;
        this.isPaid = isPaid;
    }

    /**
     * Replaces the data only; it does not notify the list or stop the timers of orders that are no
     * longer present.
     */
    public void setList(List<AgencyOrderModel> list) {
        this.list = list == null ? new ArrayList<AgencyOrderModel>() : list;
    }

    /**
     * Cancels every countdown and empties both maps, so a later getView starts fresh timers for
     * unpaid orders.
     */
    public void cancelAllTimers() {
        for (CountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
        countDownViews.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AgencyOrderModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_agency_order, parent, false);
            // The buttons and checkbox are hidden only when a row is first inflated; recycled rows
            // come from this adapter and are already hidden.
            convertView.findViewById(R.id.cb_order_check).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_order_cancel).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_order_pay).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_order_refund).setVisibility(View.GONE);
        }
        AgencyOrderModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_lpn)).setText(model.getLpn());
        ((TextView) convertView.findViewById(R.id.tv_order_state)).setText(
                model.getOrderState() == null ? "" : model.getOrderState().getStateName());
        ((TextView) convertView.findViewById(R.id.tv_order_date)).setText(model.getDate());
        ((TextView) convertView.findViewById(R.id.tv_order_location)).setText(model.getLocation());
        ((TextView) convertView.findViewById(R.id.tv_order_reason)).setText(model.getReason());
        ((TextView) convertView.findViewById(R.id.tv_order_money)).setText(
                context.getString(R.string.agency_order_fee, model.getPenalty() + model.getFee()));
        TextView countDown = (TextView) convertView.findViewById(R.id.tv_order_countdown);
        // Drops any earlier order still mapped to this recycled view, so that order's timer stops
        // writing here; the loop runs over a copy because it removes entries.
        for (Map.Entry<String, TextView> e : new HashMap<String, TextView>(countDownViews).entrySet()) {
            if (e.getValue() == countDown) {
                countDownViews.remove(e.getKey());
            }
        }
        if (isPaid) {
            countDown.setVisibility(View.GONE);
            return convertView;
        }
        final String orderId = model.getOrderId();
        // For example, an order submitted 9 minutes ago has 360000 ms left, shown as 06:00.
        long left = PayTimeLimit.remaining(model.getSubmitTime(), System.currentTimeMillis());
        countDown.setVisibility(View.VISIBLE);
        countDown.setText(context.getString(R.string.agency_order_countdown,
                PayTimeLimit.format(left)));
        countDownViews.put(orderId, countDown);
        // A timer starts only once per order: when the order is bound again while its timer runs,
        // only the view mapping changes. With no time left the row shows 00:00 and no timer
        // starts.
        if (left > 0 && !timers.containsKey(orderId)) {
            CountDownTimer timer = new CountDownTimer(left, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    TextView tv = countDownViews.get(orderId);
                    if (tv != null) {
                        tv.setText(context.getString(R.string.agency_order_countdown,
                                PayTimeLimit.format(millisUntilFinished)));
                    }
                }

                @Override
                public void onFinish() {
                    // Removed on finish so that timers holds only running countdowns.
                    timers.remove(orderId);
                    TextView tv = countDownViews.get(orderId);
                    if (tv != null) {
                        tv.setText(R.string.agency_order_expired);
                    }
                }
            };
            timers.put(orderId, timer);
            timer.start();
        }
        return convertView;
    }
}
