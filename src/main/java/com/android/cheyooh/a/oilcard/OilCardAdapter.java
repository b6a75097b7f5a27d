/*
 * BaseAdapter listing bound oil cards. The card type picks both the icon and the fallback company
 * name, and each row also shows the card number plus the holder's name and phone. setList replaces
 * the list by reference and redraws.
 */
package com.android.cheyooh.a.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.R;

import java.util.ArrayList;

/**
 * 已绑定的油卡：公司（1 中石化，其余中石油）、卡号、持卡人与手机号。
 */
public class OilCardAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<OilOrderModel> list = new ArrayList<OilOrderModel>();

    public OilCardAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<OilOrderModel> list) {
        // A null list becomes an empty one, so getCount and getItem never see null.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_oil_card, parent, false);
        }
        OilOrderModel card = list.get(position);
        // Only the string "1" selects the shihua icon and the first fallback name. Any other type,
        // null included, gets the shiyou ones.
        boolean sinopec = "1".equals(card.getCard_type());
        ((ImageView) convertView.findViewById(R.id.iv_card_icon)).setImageResource(
                sinopec ? R.drawable.shihua_xuanka_icon : R.drawable.shiyou_xuanka_icon);
        // A non-empty company name from the model wins. Null or empty falls back to the name
        // chosen by card type.
        String company = card.getCompany_name();
        ((TextView) convertView.findViewById(R.id.tv_card_company)).setText(
                company != null && company.length() > 0 ? company : (sinopec ? "中国石化" : "中国石油"));
        ((TextView) convertView.findViewById(R.id.tv_card_no)).setText(card.getCard_no());
        ((TextView) convertView.findViewById(R.id.tv_card_owner)).setText(
                (card.getName() == null ? "" : card.getName()) + "  " + (card.getPhone() == null ? "" : card.getPhone()));
        return convertView;
    }
}
