/*
 * Lists model years as text rows and marks one of them, index 0 at the start, as selected. The
 * selected row gets both the selected state and the dominant-hue colour, and the others get the
 * grey colour.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * The model years of a car series; the chosen year (the first one at the start) is highlighted.
 */
public class CarYearAdapter extends BaseListAdapter<String> {

    private int selectedIndex = 0;

    public CarYearAdapter(Context context, ArrayList<String> years) {
        super(context, years);
    }

    /**
     * Changing the index redraws all rows, which is how the old highlight is cleared. An index
     * outside the list leaves every row unselected.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Only forwards to setSelectedIndex, so both names behave the same.
     */
    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_car_year, parent, false);
        }
        TextView yearView = (TextView) convertView.findViewById(R.id.car_year_text);
        yearView.setText(getItem(position));
        boolean selected = position == selectedIndex;
        yearView.setSelected(selected);
        // The colour is set on both branches because rows are recycled, and a reused row would
        // otherwise keep the highlight colour.
        yearView.setTextColor(mContext.getResources().getColor(
                selected ? R.color.car_dominant_hue : R.color.color_828282));
        return convertView;
    }
}
