/*
 * Binds traffic violations to rows with time, location, reason and a penalty and points line, plus
 * a checkbox shown for rows that can be handled by agency. Checked state is kept as a set of
 * violation objects, not positions, so it follows each violation when the list is reordered or
 * replaced; getView rebinds each checkbox from that set and reports user changes to the listener.
 */
package com.android.cheyooh.adapter;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 违章列表（违章查询页）。持有调用方传入的同一个列表，调用方排序后即按新顺序显示；
 * 可代办的违章可勾选，勾选变化通知监听者。
 */
public class ViolationListAdapter extends BaseAdapter {

    public interface OnItemCheckedListener {
        void onItemChecked(boolean checked, TrafficViolation violation);
    }

    private final Context context;
    private List<TrafficViolation> list;
    /**
     * A HashSet, so membership goes by TrafficViolation's equals and hashCode.
     */
    private final Set<TrafficViolation> checked = new HashSet<TrafficViolation>();
    private OnItemCheckedListener listener;

    public ViolationListAdapter(Context context, List<TrafficViolation> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<TrafficViolation>() : list;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public void setList(List<TrafficViolation> list) {
        this.list = list == null ? new ArrayList<TrafficViolation>() : list;
        // Checked violations that are not in the new list are dropped, and those still present
        // stay checked; the listener is not told about these drops.
        checked.retainAll(this.list);
        notifyDataSetChanged();
    }

    /** 可代办：可处理（"1"），且零分违章本市可代办或计分违章本市开通了计分代办 */
    public static boolean isAgencyAvailable(TrafficViolation tv) {
        if (!"1".equals(tv.getCanProcess())) {
            return false;
        }
        // With canProcess "1", a violation with 0 points follows isCanAgency and one with 3 points
        // follows getPointsCitySwitch; any other canProcess, null included, gives false.
        return tv.getPoints() == 0 ? tv.isCanAgency() : tv.getPointsCitySwitch();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_violation, parent, false);
        }
        final TrafficViolation tv = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_violation_time)).setText(tv.getTime());
        ((TextView) convertView.findViewById(R.id.tv_violation_location)).setText(tv.getLocation());
        ((TextView) convertView.findViewById(R.id.tv_violation_reason)).setText(tv.getReason());
        ((TextView) convertView.findViewById(R.id.tv_violation_money)).setText(
                context.getString(R.string.violation_penalty_points, tv.getPenalty(), tv.getPoints()));
        CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_violation_check);
        // Detached before setChecked, so rebinding a recycled row does not fire the previous row's
        // listener and toggle the wrong violation.
        box.setOnCheckedChangeListener(null);
        boolean agency = isAgencyAvailable(tv);
        // INVISIBLE rather than GONE keeps the box's space in the row; its checked state is still
        // restored from the set.
        box.setVisibility(agency ? View.VISIBLE : View.INVISIBLE);
        box.setChecked(checked.contains(tv));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // add and remove return whether the set changed, so an event that changes nothing
                // is not reported.
                boolean changed = isChecked ? checked.add(tv) : checked.remove(tv);
                if (changed && listener != null) {
                    listener.onItemChecked(isChecked, tv);
                }
            }
        });
        return convertView;
    }
}
