/*
 * Grid adapter for package choices, where each cell shows a term count and its discount. The
 * highlight is kept as an index in the adapter, so a selection change is a call to
 * setSelectedIndex, which redraws the grid.
 */
package com.android.cheyooh.a.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilPackageModel;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充呗套餐格子（期数与折扣），选中项高亮。
 */
public class OilPackageAdapter extends BaseAdapter {

    private final Context context;
    private List<OilPackageModel> list = new ArrayList<OilPackageModel>();
    /**
     * Starts at 0, so the first package shows as selected. It is not checked against the list
     * size.
     */
    private int selectedIndex = 0;

    public OilPackageAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<OilPackageModel> list) {
        // A null list becomes an empty one, and the selected index is left unchanged.
        this.list = list == null ? new ArrayList<OilPackageModel>() : list;
        notifyDataSetChanged();
    }

    /**
     * Redrawing moves the highlight from the old cell to the new one.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OilPackageModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_oil_grid, parent, false);
        }
        OilPackageModel m = list.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.tv_grid_text);
        // A discount of 10.0 or more gets the no-discount text with only the term. Lower values
        // show both: term 12 with discount 9.5 fills 12 and "9.5", while term 12 with 10.0 fills
        // only 12.
        text.setText(m.getDiscount() >= 10.0
                ? context.getString(R.string.oil_package_no_discount, m.getTerm())
                : context.getString(R.string.oil_package_item, m.getTerm(), String.valueOf(m.getDiscount())));
        // Set on every bind, including to false, because a recycled cell may carry an earlier
        // selection.
        text.setSelected(position == selectedIndex);
        return convertView;
    }
}
