/*
 * Shows violation types with their counts for one hotspot, one row each. A null list becomes an
 * empty one, both at construction and in setList, so getCount and getView never meet a null list.
 */
package com.android.cheyooh.adapter.illegal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.illegal.IllegalType;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 某违章高发点的违章类型与次数。
 */
public class IllegalTypeAdapter extends BaseAdapter {

    private final Context context;
    private List<IllegalType> list;

    public IllegalTypeAdapter(Context context, List<IllegalType> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<IllegalType>() : list;
    }

    /**
     * Only swaps the list. The caller must call notifyDataSetChanged for the rows to refresh.
     */
    public void setList(List<IllegalType> list) {
        this.list = list == null ? new ArrayList<IllegalType>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public IllegalType getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_illegal_type, parent, false);
        }
        // The count goes through a format string resource, so that resource's placeholder must fit
        // the value getCount returns.
        IllegalType type = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_illegal_type_name)).setText(type.getName());
        ((TextView) convertView.findViewById(R.id.tv_illegal_type_count)).setText(
                context.getString(R.string.illegal_count, type.getCount()));
        return convertView;
    }
}
