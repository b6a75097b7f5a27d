/*
 * Renders a mixed list of InformationModel items in two layouts. News rows (types 1 and 4) show a
 * picture, title, date and comment count, and advertisement rows show only a picture. Each
 * layout's holder is stored under a tag keyed by that layout's id. A recycled view is reused only
 * when it carries the holder for the layout now needed; otherwise a new row is inflated. Pictures
 * load through Glide, and the title colour depends on whether ReadRecordDao reports the item id as
 * read.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.database.ReadRecordDao;
import com.android.cheyooh.util.CommentCountFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import java.util.List;

public class InformationAdapter extends BaseListAdapter<InformationModel> {
    /**
     * Kept alongside the base class's mContext; it is used for Glide and is copied into mContext
     * when that one is null.
     */
    private Context context;

    public InformationAdapter(Context context, List<InformationModel> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InformationModel info = mList.get(position);
        NewsViewHolder holder_news;
        AdViewHolder holder_ad;
        // types 1 and 4 use the news layout, everything else is an advertisement
        if (info.getType() == 1 || info.getType() == 4) {
            // Checking the layout-keyed tag, not just null, stops an advertisement row from being
            // reused as a news row, because getTag(key) returns null for a key never set on that
            // view.
            if (convertView != null &&
                    convertView.getTag(R.layout.old_information_item_layout) != null) {
                holder_news = (NewsViewHolder) convertView.getTag(R.layout.old_information_item_layout);
            } else {
                holder_news = new NewsViewHolder();
                convertView = getInflater().inflate(R.layout.old_information_item_layout, null);
                holder_news.icon = (ImageView) convertView.findViewById(R.id.information_item_icon_iv);
                holder_news.title = (TextView) convertView.findViewById(R.id.information_item_title_tv);
                holder_news.date = (TextView) convertView.findViewById(R.id.information_item_date_tv);
                holder_news.comments = (TextView) convertView.findViewById(R.id.information_item_comments_tv);
                convertView.setTag(R.layout.old_information_item_layout, holder_news);
            }

            // Glide is used only when there is a non-empty url, the call is on the main thread and
            // a context is present. Otherwise the default picture is set directly, which also
            // replaces an image left by a recycled row.
            if (!TextUtils.isEmpty(info.getPic()) && Util.isOnMainThread()
                    && context != null) {
                Glide.with(context).load(info.getPic())
                        .centerCrop().placeholder(R.drawable.info_list_default_pic).crossFade().into(holder_news.icon);
            } else {
                holder_news.icon.setImageResource(R.drawable.info_list_default_pic);
            }

            // Ensures the ReadRecordDao lookup and the resource calls below have a context.
            if (mContext == null) mContext = context;
            // Read items get the colour_8b8b8b text and unread items get colour_292929. The colour
            // is set on every bind, so recycled rows never keep another item's colour.
            if(ReadRecordDao.getInstance(mContext).isRead(info.getId())){
                holder_news.title.setTextColor(mContext.getResources().getColor(R.color.color_8b8b8b));
            }else{
                holder_news.title.setTextColor(mContext.getResources().getColor(R.color.color_292929));
            }
            holder_news.title.setText(info.getTitle());
            if (info.getType() == 1) {
                String date = info.getDate();
                if (date != null)
                    holder_news.date.setText(date.substring(5, date.length()));
                String comments = info.getComments();
                if (comments != null) {
                    // Type 1 makes the comments view visible again, since a recycled type-4 row
                    // may have hidden it. CommentCountFormatter turns the raw count string into
                    // the shown text.
                    holder_news.comments.setVisibility(View.VISIBLE);
                    holder_news.comments.setText(CommentCountFormatter.format(mContext, comments));
                }
            }else if (info.getType() == 4) {
                // Type 4 shows the whole date string and hides the comment count.
                holder_news.date.setText(info.getDate());
                holder_news.comments.setVisibility(View.GONE);
            }
        } else {
            if (convertView != null &&
                    convertView.getTag(R.layout.information_item_layout_advertising) != null) {
                holder_ad = (AdViewHolder) convertView.getTag(R.layout.information_item_layout_advertising);
            } else {
                holder_ad = new AdViewHolder();
                convertView = getInflater().inflate(R.layout.information_item_layout_advertising, null);
                holder_ad.image = (ImageView) convertView.findViewById(R.id.information_item_advertising);
                convertView.setTag(R.layout.information_item_layout_advertising, holder_ad);
            }
            // Same loading rule as for news pictures, applied to the single advertisement image.
            if (!TextUtils.isEmpty(info.getPic()) && Util.isOnMainThread()
                    && context != null) {
                Glide.with(context).load(info.getPic())
                        .centerCrop().placeholder(R.drawable.info_list_default_pic).crossFade().into(holder_ad.image);
            } else {
                holder_ad.image.setImageResource(R.drawable.info_list_default_pic);
            }
        }
        return convertView;
    }

    private class AdViewHolder {
        ImageView image;
    }

    private class NewsViewHolder {
        ImageView icon;
        TextView title;
        TextView date;
        TextView comments;
    }
}
