/*
 * Binds the picker rows by their type: section headers, a location row with a retry action, city
 * grids, and a five-column letter grid. Taps inside grids and on the retry action are forwarded to
 * the CityChoiceListener. The adapter reads the same list the activity edits, so changes show
 * after notifyDataSetChanged. It also serves the pinned header, taking its title from the header
 * row at or just above the first visible position.
 */
package com.android.cheyooh.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.view.DeployFrameGridView;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

	private CityChoiceListener listener;

	private LayoutInflater inflater;

	/**
	 * The caller's list is kept by reference, not copied.
	 */
	private List<CityGroup> items = null;

	private Context context;

	public CityListAdapter(Context context, List<CityGroup> items,
			CityChoiceListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Section headers (type 0) are disabled so they ignore clicks; areAllItemsEnabled
		// returning false lets the list honour this.
		return items.get(position).getType() != 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The row type doubles as the view type, so types must stay within 0..4 to fit the count
		// of 5 below.
		return items.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int type = items.get(position).getType();
		if (type == 0) {
			// section header
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_city_choice_list_section, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.header_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(items.get(position).getTitle());
		} else if (type == 2 || type == 4) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_city_choice_list_grid, null);
				holder.gridView = (DeployFrameGridView) convertView
						.findViewById(R.id.citys_grid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new grid adapter is built on every bind, so a recycled view shows the current
			// row's cities. The click listener captures this row's list and type.
			final List<CityInfo> cities = items.get(position).getCities();
			CityGridAdapter adapter = new CityGridAdapter(context);
			adapter.setList(cities);
			holder.gridView.setAdapter(adapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final CityInfo cityInfo = cities.get(position);
					if (listener != null) {
						listener.onCityClick(cityInfo, type);
					}
				}
			});
		} else if (type == 3) {
			// letter index grid
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_city_choice_list_grid, null);
				holder.gridView = (DeployFrameGridView) convertView
						.findViewById(R.id.citys_grid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final List<CityInfo> cities = items.get(position).getCities();
			CityGridAdapter adapter = new CityGridAdapter(context);
			adapter.setList(cities);
			// The letter grid uses five columns, unlike the default city grids.
			holder.gridView.setNumColumns(5);
			holder.gridView.setAdapter(adapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (listener != null) {
						listener.onCityPicked(cities.get(position).getName());
					}
				}
			});
		} else {
			// Any other type, in practice type 1, uses the location layout. The retry action shows
			// only at position 1 in the failed state (index 0), and recycled rows elsewhere hide
			// it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_city_choice_list_location_new, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.city_name);
				holder.funcView = (TextView) convertView
						.findViewById(R.id.city_func);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(items.get(position).getTitle());
			if (position == 1) { // 按第二个位置判断才返回的是定位城市的数据
				if (items.get(position).getIndex() == 0) {
					holder.funcView.setVisibility(View.VISIBLE);
				} else {
					holder.funcView.setVisibility(View.GONE);
				}
				holder.funcView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onLocateRetry();
						}
					}
				});
			} else {
				holder.funcView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView titleView;
		public DeployFrameGridView gridView;
		public TextView funcView;
	}

	public static interface CityChoiceListener {

		void onLocateRetry();

		void onCityPicked(String city);

		void onCityClick(CityInfo cityInfo, int type);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// A negative position means there is no first visible row, so the header is hidden.
		if (position < 0) {
			return PINNED_HEADER_GONE;
		}
		// A header in the next row is about to replace the pinned one, so the current header is
		// pushed up; position 0 is excluded.
		if (position + 1 < items.size()
				&& items.get(position + 1).getType() == 0
				&& position != 0) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		if (items == null || items.size() == 0) {
			return;
		}
		String title = "";
		int type = items.get(position).getType();
		if (type == 0) {
			title = items.get(position).getTitle();
		} else {
			// A non-header row takes the title of the row above it; for example, position 5 shows
			// the title at 4. Position 1 gets an empty title.
			if (position > 1) { // 要显示的title为列表的前面一个
				title = items.get(position - 1).getTitle();
			}
		}
		((TextView) header.findViewById(R.id.header_text)).setText(title);
	}
}
