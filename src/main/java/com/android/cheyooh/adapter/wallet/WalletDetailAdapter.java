/*
 * Lists wallet entries with their description, time and amount. The adapter owns one list that
 * setList replaces and addList extends, and each change triggers a single redraw. Rows come from
 * item_wallet_detail and are reused when Android passes a recycled view.
 */
package com.android.cheyooh.adapter.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.wallet.WalletDetailModel;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包收支明细：说明、时间、金额。
 */
public class WalletDetailAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Final and never null: the adapter always changes this list in place and never swaps it, so
     * getCount is always safe.
     */
    private final List<WalletDetailModel> list = new ArrayList<WalletDetailModel>();

    public WalletDetailAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<WalletDetailModel> details) {
        list.clear();
        // Clearing first and then appending gives one notifyDataSetChanged for the whole replace;
        // a null list just empties the adapter.
        addList(details);
    }

    public void addList(List<WalletDetailModel> details) {
        if (details != null) {
            list.addAll(details);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WalletDetailModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order and are not stable across setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_detail, parent, false);
        }
        WalletDetailModel m = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_detail_title)).setText(m.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_detail_time)).setText(m.getTime());
        ((TextView) convertView.findViewById(R.id.tv_detail_money)).setText(m.getMoney());
        return convertView;
    }
}
