/*
 * Lists violations with a checkbox each; those whose status is 0 start checked. The checked set
 * lives in the adapter rather than in the views, so getView re-ticks recycled rows from it. Every
 * real change, whether from a tap or a call to setChecked, is reported once to the listener so the
 * caller can recompute totals. getCheckedItems returns the chosen violations.
 */
package com.android.cheyooh.a.violation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 代办下单页的违章列表：可勾选，未处理（status 0）的违章初始为选中。
 */
public class TrafficViolationAdapter extends BaseAdapter {

    public interface OnItemCheckedListener {
        void onItemChecked(boolean checked, TrafficViolation violation);
    }

    private final Context context;
    private final List<TrafficViolation> list;
    /**
     * Membership is tested with the violations' equals, both here and in getCheckedItems.
     */
    private final List<TrafficViolation> checked = new ArrayList<TrafficViolation>();
    private OnItemCheckedListener listener;

    public TrafficViolationAdapter(Context context, List<TrafficViolation> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<TrafficViolation>() : list;
        // Preselection happens before any listener exists, so no change is reported for it.
        for (TrafficViolation tv : this.list) {
            if (tv.getStatus() == 0) {
                checked.add(tv);
            }
        }
    }

    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new list in display order, not in the order the items were ticked.
     */
    public List<TrafficViolation> getCheckedItems() {
        List<TrafficViolation> items = new ArrayList<TrafficViolation>();
        for (TrafficViolation tv : list) {
            if (checked.contains(tv)) {
                items.add(tv);
            }
        }
        return items;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TrafficViolation getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_agency_violation, parent, false);
        }
        final TrafficViolation tv = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_violation_time)).setText(tv.getTime());
        ((TextView) convertView.findViewById(R.id.tv_violation_location)).setText(tv.getLocation());
        ((TextView) convertView.findViewById(R.id.tv_violation_reason)).setText(tv.getReason());
        ((TextView) convertView.findViewById(R.id.tv_violation_money)).setText(
                context.getString(R.string.violation_penalty_points_fee, tv.getPenalty(), tv.getPoints(), tv.getFee()));
        CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_violation_check);
        // The old listener is detached first; otherwise setChecked on a recycled box would fire it
        // with the previous row's violation.
        box.setOnCheckedChangeListener(null);
        box.setChecked(checked.contains(tv));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChecked(tv, isChecked);
            }
        });
        return convertView;
    }

    /** 勾选或取消一条违章，并通知监听者重新计算合计 */
    public void setChecked(TrafficViolation tv, boolean isChecked) {
        // changed is true only when the set really changes: checking an item that is already
        // checked, or unchecking one that is not, does nothing and sends no callback.
        boolean changed = isChecked ? (!checked.contains(tv) && checked.add(tv)) : checked.remove(tv);
        // Changes made before setListener still update the set but report nothing.
        if (changed && listener != null) {
            listener.onItemChecked(isChecked, tv);
        }
    }
}
