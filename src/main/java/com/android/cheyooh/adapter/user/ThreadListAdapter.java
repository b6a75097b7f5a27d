/*
 * Binds the user's comments to the same item_thread_reply rows that ReplyListAdapter uses, with
 * the reply count in the count field.
 */
package com.android.cheyooh.adapter.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.user.ThreadModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * The user's comments (threads): the article commented on, the author of the comment it answers,
 * and the replies it got.
 */
public class ThreadListAdapter extends BaseListAdapter<ThreadModel> {

    /**
     * Any Activity can be the context here, unlike ReplyListAdapter.
     */
    public ThreadListAdapter(Activity activity, ArrayList<ThreadModel> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_thread_reply, parent, false);
        }
        ThreadModel thread = getItem(position);
        ((TextView) convertView.findViewById(R.id.thread_item_title)).setText(thread.getTitle());
        TextView author = (TextView) convertView.findViewById(R.id.thread_item_author);
        // With no author alias the line is set to empty text, so a recycled row does not keep an
        // old name.
        author.setText(TextUtils.isEmpty(thread.getAuthorAlias()) ? ""
                : mContext.getString(R.string.reply_text, thread.getAuthorAlias()));
        ((TextView) convertView.findViewById(R.id.thread_item_count)).setText(
                TextUtils.isEmpty(thread.getThreadsNum()) ? "0" : thread.getThreadsNum());
        // An empty thread count shows as "0".
        return convertView;
    }
}
