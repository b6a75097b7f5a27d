/*
 * Builds one list row per region from AreaData and lays out that region's entries inside it as a
 * grid of equal-width cells, COLUMNS per line, using nested horizontal LinearLayouts built by
 * hand. A tap on a cell reports the region position and the entry's index through
 * OnGridItemClickListener, so the caller looks the entry up in its own list.
 */
package com.android.cheyooh.a.violation;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.violate.AreaData;
import com.android.cheyooh.R;

import java.util.List;

/**
 * 车牌省份简称选择：每行一个地区，地区下按格子排列各省简称。
 */
public class AreaAdapter extends BaseAdapter {

    /**
     * position indexes the region list; subPosition indexes that region's getList().
     */
    public interface OnGridItemClickListener {
        void onGridItemClick(int position, int subPosition);
    }

    private static final int COLUMNS = 6;

    private final Context context;
    private final List<AreaData> areas;
    private final OnGridItemClickListener listener;

    public AreaAdapter(Context context, List<AreaData> areas, OnGridItemClickListener listener) {
        this.context = context;
        this.areas = areas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView assume a non-null list.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public AreaData getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
        }
        AreaData area = areas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_area_name)).setText(area.getArea());
        LinearLayout itemsLayout = (LinearLayout) convertView.findViewById(R.id.ll_area_items);
        // A recycled row still holds the previous region's cells, so they are cleared before the
        // grid is rebuilt.
        itemsLayout.removeAllViews();
        List<String[]> items = area.getList();
        LinearLayout row = null;
        for (int i = 0; items != null && i < items.size(); i++) {
            // Every sixth entry starts a new line: with 14 entries, the lines hold entries 0-5,
            // 6-11 and 12-13.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                itemsLayout.addView(row);
            }
            final int subPosition = i;
            String[] item = items.get(i);
            TextView cell = (TextView) LayoutInflater.from(context).inflate(R.layout.item_area_grid, row, false);
            // An entry with two or more strings shows its second string; a single-string entry
            // shows its first.
            cell.setText(item.length > 1 ? item[1] : item[0]);
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGridItemClick(position, subPosition);
                    }
                }
            });
            // Width 0 with weight 1 splits each line evenly among its cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            row.addView(cell, lp);
        }
        // 最后一行补空位，使格子等宽
        if (row != null) {
            // In the 14-entry example the last line has 2 cells, so 4 blank views one pixel high
            // are added.
            for (int i = row.getChildCount(); i < COLUMNS; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }
        return convertView;
    }
}
