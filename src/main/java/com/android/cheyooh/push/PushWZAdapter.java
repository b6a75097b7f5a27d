/*
 * Shows PushWZ entries as list rows, inflating item_push_wz and filling its text views with plate,
 * time, place, reason, and a points-plus-penalty line from a string resource. The list is kept as
 * the reference given, not copied, so changes to it appear after notifyDataSetChanged.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.R;

import java.util.List;

/**
 * The violations of a violation push message.
 */
public class PushWZAdapter extends BaseAdapter {

    private final Context context;
    private final List<PushWZ> list;

    public PushWZAdapter(Context context, List<PushWZ> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public PushWZ getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed. A reused row has all five
            // texts overwritten below, so none of its old values remain.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_push_wz, parent, false);
        }
        // The penalty line formats push_wz_penalty with the points and the penalty as text, for
        // example 3 and 200.0.
        PushWZ wz = getItem(position);
        ((TextView) convertView.findViewById(R.id.push_wz_lpn)).setText(wz.getLpn());
        ((TextView) convertView.findViewById(R.id.push_wz_time)).setText(wz.getTime());
        ((TextView) convertView.findViewById(R.id.push_wz_location)).setText(wz.getLocation());
        ((TextView) convertView.findViewById(R.id.push_wz_reason)).setText(wz.getReason());
        ((TextView) convertView.findViewById(R.id.push_wz_penalty)).setText(context.getString(
                R.string.push_wz_penalty, wz.getPoints(), String.valueOf(wz.getPenalty())));
        return convertView;
    }
}
