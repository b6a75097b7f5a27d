/*
 * Grid adapter for monthly top-up amounts with one highlighted cell. The selected index lives in
 * the adapter, not in the models, so picking a cell is a call to setSelectedIndex, which redraws
 * the grid.
 */
package com.android.cheyooh.a.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilMoneyModel;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充呗每月充值金额格子，选中项高亮。
 */
public class OilMoneyAdapter extends BaseAdapter {

    private final Context context;
    private List<OilMoneyModel> list = new ArrayList<OilMoneyModel>();
    /**
     * Starts at 0, so the first amount shows as selected before any tap. It is not checked against
     * the list size, so an index past the end highlights nothing.
     */
    private int selectedIndex = 0;

    public OilMoneyAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<OilMoneyModel> list) {
        // A null list becomes an empty one, and the selected index stays as it was.
        this.list = list == null ? new ArrayList<OilMoneyModel>() : list;
        notifyDataSetChanged();
    }

    /**
     * Redrawing moves the highlight: the old cell loses the selected state and the new cell gains
     * it.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OilMoneyModel getItem(int position) {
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
        OilMoneyModel m = list.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.tv_grid_text);
        // The sum is turned into text before it fills the amount string resource.
        text.setText(context.getString(R.string.oil_money_item, String.valueOf(m.getSum())));
        // Set on every bind, including to false, because a recycled cell may still carry an
        // earlier selection.
        text.setSelected(position == selectedIndex);
        return convertView;
    }
}
