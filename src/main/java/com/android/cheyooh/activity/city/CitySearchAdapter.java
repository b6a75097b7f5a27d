/*
 * Binds each CityInfo search result to a reused row holding a name label and a province label.
 */
package com.android.cheyooh.activity.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

/**
 * Rows of the picker's search results: the city name and its province.
 */
public class CitySearchAdapter extends BaseListAdapter<CityInfo> {

	public CitySearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_city_search_result, parent, false);
		}
		CityInfo city = getItem(position);
		((TextView) convertView.findViewById(R.id.city_search_name)).setText(city.getName());
		TextView provinceView = (TextView) convertView.findViewById(R.id.city_search_province);
		String province = city.getProvince();
		// The province is set to "" when empty or equal to the city's name, so a row whose
		// province repeats the name shows it only once; setting "" rather than skipping also
		// clears text left from a recycled row.
		provinceView.setText(TextUtils.isEmpty(province) || province.equals(city.getName()) ? "" : province);
		return convertView;
	}
}
