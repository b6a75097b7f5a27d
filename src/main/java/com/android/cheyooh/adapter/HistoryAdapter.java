/*
 * Builds the dropdown of previous recharge numbers and appends one clear-history entry after them.
 * That entry is added only when there is history, so the last position is the clear item exactly
 * when the adapter is not empty.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 油卡号充值历史的下拉列表，末尾带“清除历史充值号码”一项。
 */
public class HistoryAdapter extends ArrayAdapter<String> {

    public HistoryAdapter(Context context, int layout, String[] history) {
        super(context, layout, withClearItem(context, history));
    }

    private static List<String> withClearItem(Context context, String[] history) {
        List<String> items = new ArrayList<String>();
        // Null history counts as empty; with no history the adapter has no rows and no clear
        // entry.
        if (history != null) {
            items.addAll(Arrays.asList(history));
        }
        if (!items.isEmpty()) {
            items.add(context.getString(R.string.oil_card_clear_history));
        }
        return items;
    }
}
