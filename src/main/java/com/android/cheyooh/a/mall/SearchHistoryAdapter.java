/*
 * List adapter that shows one stored search word per row, in the order the list holds them, since
 * nothing here sorts.
 */
package com.android.cheyooh.a.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

/**
 * The words searched in the mall before, newest first.
 */
public class SearchHistoryAdapter extends BaseListAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse, and its text is replaced on every
        // bind.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_mall_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.mall_search_history_text)).setText(getItem(position));
        return convertView;
    }
}
