/*
 * Lists the user's cars with plate number, fine, points and violation count. setList measures
 * every plate at a 21sp text size and stores the widest width. getView uses that width so all
 * plate labels in the list share one width. Rows are recycled through a tagged
 * ViolationViewHolder.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.DensityUtil;

import java.util.List;

public class ViolationAdapter extends BaseListAdapter<UserCarInfo> {
    /**
     * Pixel width of the widest plate in the last non-null list given to setList; it stays 0 until
     * then.
     */
    private float maxLpnWidth;

    public ViolationAdapter(Context context) {
        super(context);
    }

    @Override
    public void setList(List<UserCarInfo> list) {
        // The base class keeps the list; the width is computed here once per list, not in every
        // getView.
        super.setList(list);
        if(list != null){
            final Paint paint = new Paint();
            // 21sp is converted to pixels so measureText works at the size the width calculation
            // is based on.
            paint.setTextSize(DensityUtil.spToPx(mContext,21));
            float maxWidth = 0;
            // Keeps the running maximum: widths 120.5 and 98 give 120.5.
            for(UserCarInfo info : list){
                float width = paint.measureText(info.getLpn());
                if(width > maxWidth){
                    maxWidth = width;
                }
            }
            // A null list skips this block and leaves the earlier width in place.
            maxLpnWidth = maxWidth;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViolationViewHolder holder;
        if (view == null) {
            holder = new ViolationViewHolder();
            view = getInflater().inflate(R.layout.home_fragment_violate_list_item, null);
            holder.lpn = (TextView) view.findViewById(R.id.car_man_item_lpn);
            holder.penalty = (TextView) view.findViewById(R.id.car_man_item_penalty);
            holder.score = (TextView) view.findViewById(R.id.car_man_item_score);
            holder.wz = (TextView) view.findViewById(R.id.car_man_item_wz);
            view.setTag(holder);
        } else {
            holder = (ViolationViewHolder) view.getTag();
        }


        UserCarInfo model = mList.get(i);
        ViewGroup.LayoutParams lp = holder.lpn.getLayoutParams();
        // Width is the widest plate, truncated to int, plus 25dp; 7dp padding is set on each side
        // below. For example, 120.5px and 25dp at density 2 give 120 + 50 = 170px.
        lp.width = (int)maxLpnWidth + DensityUtil.dpToPx(mContext,25);
        holder.lpn.setLayoutParams(lp);
        holder.lpn.setPadding(DensityUtil.dpToPx(mContext,7),0,
                DensityUtil.dpToPx(mContext,7),0);

        String lpnStr = model.getLpn();
        // Inserts a bullet after the first two characters, so "AB12345" becomes "AB•12345"; values
        // of two or fewer characters are shown unchanged.
        if (lpnStr.length() > 2) {
            lpnStr = lpnStr.substring(0, 2) + "\u2022" + lpnStr.substring(2);
        }
        holder.lpn.setText(lpnStr);
        // An empty string is shown as zero with the unit suffix; any other value gets the same
        // suffix, for example "200" becomes "200元". The same rule applies to points and count.
        holder.penalty.setText(model.getFine().equals("") ? "0元" : model.getFine() + "元");
        holder.score.setText(model.getPoints().equals("") ? "0分" : model.getPoints() + "分");
        holder.wz.setText(model.getIllegalCount().equals("") ? "0条" : model.getIllegalCount() + "条");
        return view;
    }

    private static class ViolationViewHolder {
        TextView lpn;
        TextView penalty;
        TextView score;
        TextView wz;
    }
}
