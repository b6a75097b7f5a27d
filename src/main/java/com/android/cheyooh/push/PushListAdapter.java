/*
 * Binds a flat list of push records to rows of four kinds chosen by the record's type. Type 1 is a
 * plain section header, 0 is a message row, and 2 and 3 are section headers with fixed titles and
 * their own colors. Type 1 headers are disabled, so clicks reach only the other rows. Each kind
 * inflates its layout once and keeps its child views in a ViewHolder on the view's tag. Pinned
 * headers are switched off.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.List;

public class PushListAdapter extends BaseListAdapter<PushModel> implements PinnedHeaderListView.PinnedHeaderAdapter {

    public PushListAdapter(Context context, List<PushModel> allPushes) {
        super(context, allPushes);
    }

    /**
     * Returning false makes the list ask isEnabled for each row instead of treating every row as
     * clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only type 1 headers are disabled; the type 2 and 3 section rows stay enabled.
        return mList.get(position).getType() != 1;
    }

    @Override
    public int getItemViewType(int position) {
        PushModel item = mList.get(position);
        int t = item.getType();
        // Types 1, 2 and 3 share the section layout but keep distinct view types, so colors set on
        // a recycled type 2 or 3 row never reach a type 1 header.
        if (t == 1) {
            return 0; // headerView
        } else if (t == 0) {
            return 1; // pushView
        } else if (t == 2) {
            return 2; // wzview
        } else if (t == 3) {
            return 3; // promView
        }
        // Any other type is counted as a message row.
        return 1; // pushView
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which here ranges from 0 to 3.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushModel item = mList.get(position);
        View v = convertView;
        ViewHolder holder = null;
        if (item.getType() == 1) {
            if (convertView == null) {
                holder = new ViewHolder();
                v = getInflater().inflate(R.layout.item_city_choice_list_section, null);
                holder.titleView = (TextView) v.findViewById(R.id.header_text);
                v.setTag(holder);
            } else {
                // The holder set when this view type was first inflated is reused, because
                // convertView comes only from rows of the same view type.
                holder = (ViewHolder) v.getTag();
            }
            holder.titleView.setText(item.getTitle());
        } else if (item.getType() == 0) {
            if (convertView == null) {
                holder = new ViewHolder();
                v = getInflater().inflate(R.layout.item_msglist_center, null);
                holder.titleView = (TextView) v.findViewById(R.id.msg_center_item_title_tv);
                holder.contentView = (TextView) v.findViewById(R.id.msg_center_item_content_tv);
                holder.iconView = (ImageView) v.findViewById(R.id.iv_icon);
                holder.timeView = (TextView) v.findViewById(R.id.tv_time);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            
            // The title color is set on every bind, lighter gray for read and darker for unread,
            // because a recycled view keeps the previous row's color.
            if (item.isRead()) {
                holder.titleView.setTextColor(0xFF757575);
            } else {
                holder.titleView.setTextColor(0xFF292929);
            }

            // content type 5 marks a traffic violation message
            if(item.getContentType() == 5){
                holder.iconView.setImageResource(R.drawable.icon_wz);
            }else{
                holder.iconView.setImageResource(R.drawable.icon_other);
            }
            
            // Only the text before the first space of the message time is shown, so a time stored
            // as a date, a space and a clock time displays just the date.
            holder.timeView.setText(item.getExtras().getMsg_time().split(" ")[0]);
            holder.titleView.setText(item.getTitle());
            holder.contentView.setText(item.getMessage());
        } else if (item.getType() == 2) {
            if (convertView == null) {
                holder = new ViewHolder();
                v = getInflater().inflate(R.layout.item_city_choice_list_section, null);
                holder.titleView = (TextView) v.findViewById(R.id.header_text);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.titleView.setText("违章消息");
            // Text color and background are set on each bind for these section rows, which
            // distinguishes them from type 1 headers that share the layout.
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.color_3e4852));
            v.setBackgroundColor(mContext.getResources().getColor(R.color.filter_item_press_color));
        } else if (item.getType() == 3) {
            if (convertView == null) {
                holder = new ViewHolder();
                v = getInflater().inflate(R.layout.item_city_choice_list_section, null);
                holder.titleView = (TextView) v.findViewById(R.id.header_text);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.titleView.setText("活动咨询");
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.color_3e4852));
            v.setBackgroundColor(mContext.getResources().getColor(R.color.filter_item_press_color));
        }
        return v;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView iconView;
        TextView timeView;
    }

    /**
     * The pinned header is never drawn, because getPinnedHeaderState always reports PINNED_HEADER_GONE.
     */
    @Override
    public void configurePinnedHeader(View view, int position, int alpha) {
    }

    @Override
    public int getPinnedHeaderState(int position) {
        return PINNED_HEADER_GONE;
    }
}
