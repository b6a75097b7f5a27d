/*
 * BaseAdapter for agency orders, shared by the order list fragments and told apart by orderType.
 * It keeps three pieces of state: checked rows as positions, one CountDownTimer per unpaid order
 * id, and a map from order id to the TextView now showing that order's countdown. A running timer
 * writes through that map, so the countdown follows its order across recycled rows. Cancel, pay
 * and refund taps are passed, with the order id, to whichever fragment owns this adapter. Timers
 * run until they finish or cancelAllTimers is called.
 */
package com.android.cheyooh.a.violation;

import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment.OrderType;
import com.android.cheyooh.interfaces.IAgencyOrderDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 代办订单列表的基础适配器：每行显示订单信息，按订单状态显示取消/支付/退款按钮，
 * 待支付订单可勾选并显示 15 分钟支付倒计时。
 */
public class AgencyOrderBaseAdapter extends BaseAdapter {

    public interface OnOrderCheckedListener {
        void onOrderChecked(boolean checked, AgencyOrderModel model);
    }

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }

    protected AgencyOrderManagerActivity activity;
    /**
     * The list given to the constructor or setList, kept by reference.
     */
    protected List<AgencyOrderModel> list;
    protected OrderType orderType;
    /**
     * Holds row indexes, not order ids, so it must be pruned or shifted whenever rows move; see
     * setList and uncheckPosition.
     */
    private final Set<Integer> checkedPositions = new HashSet<Integer>();
    /**
     * At most one timer per order id. An entry is removed when its timer finishes or when all
     * timers are canceled.
     */
    private final Map<String, CountDownTimer> timers = new HashMap<String, CountDownTimer>();
    /**
     * Rebuilt as rows are bound, because list views recycle row views between orders.
     */
    private final Map<String, TextView> countDownViews = new HashMap<String, TextView>();
    private OnOrderCheckedListener orderCheckedListener;
    private OnCountDownFinishListener countDownListener;

    public AgencyOrderBaseAdapter(AgencyOrderManagerActivity activity, List<AgencyOrderModel> list,
                                  OrderType orderType) {
        this.activity = activity;
        this.list = list == null ? new ArrayList<AgencyOrderModel>() : list;
        this.orderType = orderType;
    }

    /**
     * Drops checks past the end of the new list: checks {1, 4} with a new list of three rows leave
     * {1}. A check still in range stays on whichever order now sits at that position. This method
     * does not redraw the list.
     */
    public void setList(List<AgencyOrderModel> list) {
        this.list = list == null ? new ArrayList<AgencyOrderModel>() : list;
        // Stale positions are collected first and removed afterwards, since removing from the set
        // while iterating over it would throw.
        Set<Integer> stale = new HashSet<Integer>();
        for (Integer pos : checkedPositions) {
            if (pos >= this.list.size()) {
                stale.add(pos);
            }
        }
        checkedPositions.removeAll(stale);
    }

    public void setOrderCheckedListener(OnOrderCheckedListener listener) {
        this.orderCheckedListener = listener;
    }

    public void setCountDownListener(OnCountDownFinishListener listener) {
        this.countDownListener = listener;
    }

    /**
     * Returns the live set, not a copy, so changes by a caller change the adapter's state.
     */
    public Set<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * For a row removed from the list. For example, checks {1, 3, 5} after removing row 3 become
     * {1, 4}: the check on 3 is dropped and 5 moves to 4.
     */
    public void uncheckPosition(int position) {
        checkedPositions.remove(position);
        // 后面的勾选位置随删除前移
        Set<Integer> shifted = new HashSet<Integer>();
        for (Integer pos : checkedPositions) {
            shifted.add(pos > position ? pos - 1 : pos);
        }
        checkedPositions.clear();
        checkedPositions.addAll(shifted);
    }

    /**
     * Each timer's callbacks refer to this adapter and its views, so they keep firing until
     * canceled here. The view map is emptied too.
     */
    public void cancelAllTimers() {
        for (CountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
        countDownViews.clear();
    }

    protected boolean isWaitPay() {
        // Only the waiting-for-payment list shows checkboxes and countdowns.
        return orderType == OrderType.O_WAIT_PAY;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created only with a new row and then stored in its tag, so recycled rows
        // skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_agency_order, parent, false);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_order_check);
            holder.lpn = (TextView) convertView.findViewById(R.id.tv_order_lpn);
            holder.state = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.date = (TextView) convertView.findViewById(R.id.tv_order_date);
            holder.location = (TextView) convertView.findViewById(R.id.tv_order_location);
            holder.reason = (TextView) convertView.findViewById(R.id.tv_order_reason);
            holder.money = (TextView) convertView.findViewById(R.id.tv_order_money);
            holder.countDown = (TextView) convertView.findViewById(R.id.tv_order_countdown);
            holder.cancel = (Button) convertView.findViewById(R.id.btn_order_cancel);
            holder.pay = (Button) convertView.findViewById(R.id.btn_order_pay);
            holder.refund = (Button) convertView.findViewById(R.id.btn_order_refund);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AgencyOrderModel model = list.get(position);
        OrderState state = model.getOrderState();
        holder.lpn.setText(model.getLpn());
        holder.state.setText(state == null ? "" : state.getStateName());
        holder.date.setText(model.getDate());
        holder.location.setText(model.getLocation());
        holder.reason.setText(model.getReason());
        holder.money.setText(activity.getString(R.string.agency_order_fee, model.getPenalty() + model.getFee())
                + "  " + activity.getString(R.string.agency_order_point, model.getPoints()));

        // Unpaid covers both not yet paid and failed payment. Both show the pay button, but only
        // O_S_UNPAY also shows cancel.
        boolean unpaid = state == OrderState.O_S_UNPAY || state == OrderState.O_S_PAY_FAIL;
        holder.check.setVisibility(isWaitPay() ? View.VISIBLE : View.GONE);
        // The old listener is removed first. Otherwise setChecked on a recycled box would fire it
        // and check or uncheck the previous row's position.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(checkedPositions.contains(position));
        holder.check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                setChecked(position, isChecked);
            }
        });
        holder.cancel.setVisibility(unpaid && state == OrderState.O_S_UNPAY ? View.VISIBLE : View.GONE);
        holder.pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
        // The refund button shows only for O_S_HANDLE_FILE and O_S_REFUND_FAIL.
        holder.refund.setVisibility(state == OrderState.O_S_HANDLE_FILE || state == OrderState.O_S_REFUND_FAIL
                ? View.VISIBLE : View.GONE);
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is looked up at tap time. When no fragment owns this adapter, the
                // tap does nothing.
                IAgencyOrderDelegate delegate = findDelegate();
                if (delegate != null) {
                    delegate.cancelOrder(model.getOrderId());
                }
            }
        });
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAgencyOrderDelegate delegate = findDelegate();
                if (delegate != null) {
                    delegate.payOrder(model.getOrderId());
                }
            }
        });
        holder.refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAgencyOrderDelegate delegate = findDelegate();
                if (delegate != null) {
                    delegate.applyRefund(model.getOrderId());
                }
            }
        });
        // A countdown is shown only for unpaid orders in the waiting-for-payment list. Every other
        // row has its countdown view hidden and unlinked.
        bindCountDown(holder.countDown, model, unpaid && isWaitPay());
        return convertView;
    }

    /** 勾选/取消勾选一行并通知监听者 */
    public void setChecked(int position, boolean checked) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= list.size()) {
            return;
        }
        // Set.add and Set.remove report whether the set changed, so checking an already checked
        // row notifies no one.
        boolean changed = checked ? checkedPositions.add(position) : checkedPositions.remove(position);
        if (changed && orderCheckedListener != null) {
            orderCheckedListener.onOrderChecked(checked, list.get(position));
        }
    }

    /**
     * Points the countdown of the model's order at this view. It first unlinks the view from any
     * order it showed before, so that order's running timer stops writing into it. The loop
     * iterates over a copy because it removes entries from the map as it goes.
     */
    private void bindCountDown(TextView view, AgencyOrderModel model, boolean show) {
        // the view may have been recycled from another order
        for (Map.Entry<String, TextView> entry : new HashMap<String, TextView>(countDownViews).entrySet()) {
            if (entry.getValue() == view) {
                countDownViews.remove(entry.getKey());
            }
        }
        if (!show) {
            view.setVisibility(View.GONE);
            return;
        }
        final String orderId = model.getOrderId();
        // Milliseconds left to pay, computed from the order's submit time and the current clock.
        long left = PayTimeLimit.remaining(model.getSubmitTime(), System.currentTimeMillis());
        view.setVisibility(View.VISIBLE);
        // The text is set at once, so a recycled row never shows the previous order's time until
        // the first tick.
        view.setText(activity.getString(R.string.agency_order_countdown, PayTimeLimit.format(left)));
        countDownViews.put(orderId, view);
        // A timer already running for this order is kept and now writes into this view through the
        // map. When time is already up, no timer starts and the text stays at the value just set.
        if (timers.containsKey(orderId) || left <= 0) {
            return;
        }
        // Ticks once a second for the remaining time.
        CountDownTimer timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The view is looked up on every tick instead of captured, because the row may
                // since show another order or have been unlinked.
                TextView tv = countDownViews.get(orderId);
                if (tv != null) {
                    tv.setText(activity.getString(R.string.agency_order_countdown, PayTimeLimit.format(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // The timer removes itself so a later bind of the same order can start a fresh
                // one, then it tells the listener that time ran out.
                timers.remove(orderId);
                if (countDownListener != null) {
                    countDownListener.onCountDownFinish();
                }
            }
        };
        timers.put(orderId, timer);
        timer.start();
    }

    /** 当前列表所在的 Fragment 负责取消、支付与退款 */
    protected IAgencyOrderDelegate findDelegate() {
        // getFragments may return null, which the check below handles.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                // A fragment is matched by the identity of its adapter field. The cast assumes
                // such fragments implement IAgencyOrderDelegate.
                if (f instanceof BaseAgecnyOrderFragment && ((BaseAgecnyOrderFragment) f).adapter == this) {
                    return (IAgencyOrderDelegate) f;
                }
            }
        }
        return null;
    }

    /**
     * Child views of one row, cached in the row's tag.
     */
    static class ViewHolder {
        CheckBox check;
        TextView lpn, state, date, location, reason, money, countDown;
        Button cancel, pay, refund;
    }
}
