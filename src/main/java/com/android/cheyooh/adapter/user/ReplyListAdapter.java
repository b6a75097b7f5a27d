/*
 * Binds the user's replies to item_thread_reply rows, which ThreadListAdapter also uses, and fills
 * title, author line and count for each reply.
 */
package com.android.cheyooh.adapter.user;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.user.ReplyModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.user.MyThreadsActivity;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * The user's replies: the article or comment replied to, its author and its comment count.
 */
public class ReplyListAdapter extends BaseListAdapter<ReplyModel> {

    /**
     * Takes MyThreadsActivity as the context, so only that screen can build this adapter.
     */
    public ReplyListAdapter(MyThreadsActivity activity, ArrayList<ReplyModel> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_thread_reply, parent, false);
        }
        ReplyModel reply = getItem(position);
        ((TextView) convertView.findViewById(R.id.thread_item_title)).setText(reply.getTitle());
        TextView author = (TextView) convertView.findViewById(R.id.thread_item_author);
        // With no author alias the line is blanked, not left to keep a recycled row's text;
        // otherwise the alias goes into the reply_text string.
        author.setText(TextUtils.isEmpty(reply.getAuthorAlias()) ? ""
                : mContext.getString(R.string.reply_text, reply.getAuthorAlias()));
        ((TextView) convertView.findViewById(R.id.thread_item_count)).setText(
                TextUtils.isEmpty(reply.getCommensNum()) ? "0" : reply.getCommensNum());
        // An empty comment count shows as "0".
        return convertView;
    }
}
