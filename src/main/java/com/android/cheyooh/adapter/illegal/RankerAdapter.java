/*
 * Shows the city's violation hotspots as ranked rows of number, address and count. The rank shown
 * is not read from the model; it is derived from the row position, so the list must already be in
 * rank order.
 */
package com.android.cheyooh.adapter.illegal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本市违章高发地排行：名次、地址、违章次数。
 */
public class RankerAdapter extends BaseAdapter {

    private final Context context;
    private final List<IllegalPointModel> list;

    public RankerAdapter(Context context, List<IllegalPointModel> list) {
        this.context = context;
        // A null list becomes an empty one, giving zero rows. The reference is final, so the rows
        // change only through the list object passed in.
        this.list = list == null ? new ArrayList<IllegalPointModel>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public IllegalPointModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_illegal_rank, parent, false);
        }
        // The number shown is position plus one: position 0 shows 1, position 9 shows 10. The
        // count is formatted through a string resource.
        IllegalPointModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rank_no)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_rank_address)).setText(model.getAddress());
        ((TextView) convertView.findViewById(R.id.tv_rank_count)).setText(
                context.getString(R.string.illegal_count, model.getIllegalCount()));
        return convertView;
    }
}
