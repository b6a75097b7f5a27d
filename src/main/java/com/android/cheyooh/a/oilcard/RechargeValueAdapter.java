/*
 * Grid adapter for card face values, where each model carries its own enabled and selected flags.
 * Unlike the index-based grids, changing the selection means changing the models' flags and then
 * calling setList or notifyDataSetChanged so the cells redraw.
 */
package com.android.cheyooh.a.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilCardRechargeValueModels;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 油卡面值格子（100/200/500/1000）：选中项高亮，不可用的置灰。getItem 返回面值模型。
 */
public class RechargeValueAdapter extends BaseAdapter {

    private final Context context;
    private List<OilCardRechargeValueModels> list = new ArrayList<OilCardRechargeValueModels>();

    public RechargeValueAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<OilCardRechargeValueModels> list) {
        // A null list becomes an empty one. Otherwise the list is kept by reference, so flags
        // changed in the caller's models show on the next redraw.
        this.list = list == null ? new ArrayList<OilCardRechargeValueModels>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OilCardRechargeValueModels getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The grid does not report item clicks for positions that return false here, so disabled
     * values cannot be picked.
     */
    @Override
    public boolean isEnabled(int position) {
        return list.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_oil_grid, parent, false);
        }
        OilCardRechargeValueModels m = list.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.tv_grid_text);
        text.setText(context.getString(R.string.oil_card_recharge_value, m.getCardValue()));
        // The enabled state greys out the cell text to match isEnabled above.
        text.setEnabled(m.isEnabled());
        // The selected flag comes from the model on every bind, so a recycled cell never keeps
        // another value's highlight.
        text.setSelected(m.isSelected());
        return convertView;
    }
}
