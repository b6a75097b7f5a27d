/*
 * Binds each CityInfo to one grid cell showing only its name; the cell layout is inflated once and
 * reused through convertView, so scrolling only changes the text.
 */
package com.android.cheyooh.activity.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

/**
 * The cells of one city group (or of the letter index) in the picker's grid rows.
 */
public class CityGridAdapter extends BaseListAdapter<CityInfo> {

	public CityGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_city_grid_cell, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.city_grid_name);
		nameView.setText(getItem(position).getName());
		return convertView;
	}
}
