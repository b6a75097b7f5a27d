/*
 * BaseAdapter listing the credited installments of an oil card order. Each row shows the credit
 * time, the term progress, the money and the status. The list is kept by reference and replaced
 * wholesale through setList, which redraws the list.
 */
package com.android.cheyooh.a.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 油卡套餐到账明细：到账时间、第几期、金额、到账状态。
 */
public class OilAccountAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null, so getCount returns 0 before any data arrives.
     */
    private List<OilOrderModel> list = new ArrayList<OilOrderModel>();

    public OilAccountAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<OilOrderModel> list) {
        // A null list becomes an empty one. Otherwise the caller's list is used as is, not copied,
        // so the caller's edits show on the next redraw.
        this.list = list == null ? new ArrayList<OilOrderModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OilOrderModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_oil_account, parent, false);
        }
        OilOrderModel m = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_account_time)).setText(m.getAccount_time());
        ((TextView) convertView.findViewById(R.id.tv_account_term)).setText(
                context.getString(R.string.oil_term_progress, m.getCur_term(), m.getTotal_term()));
        ((TextView) convertView.findViewById(R.id.tv_account_money)).setText("¥" + m.getMoney());
        ((TextView) convertView.findViewById(R.id.tv_account_status)).setText(m.getAccount_status());
        return convertView;
    }
}
