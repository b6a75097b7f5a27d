/*
 * Feeds a PinnedHeaderListView with a flat list in which entries of type 1 are section headers and
 * all others are series rows. Headers are disabled and use their own view type, so recycled views
 * never cross layouts. Series rows show a name, an icon, an optional price range and a highlight
 * at selectedPosition. Each row's getBelongTo index points at its section header, whose name
 * configurePinnedHeader copies into the floating header. getPinnedHeaderState reports when the
 * next row is a header, so the list can push the pinned header up.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车系列表
 */
public class CarBrandListAdapter extends BaseListAdapter<CarBrandModel> implements PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * The same list given to the base class; every position lookup in this adapter goes through
     * this reference.
     */
    protected List<CarBrandModel> brandList;
    /**
     * Position of the highlighted row; the default of -1 matches no position, so no row is
     * highlighted.
     */
    protected int selectedPosition = -1;
    /**
     * Set to true only through the three-argument constructor; it turns on the price text in
     * series rows.
     */
    protected boolean showPrice = false;

    public CarBrandListAdapter(Context context, List<CarBrandModel> brandList) {
        super(context, brandList);
        this.brandList = brandList;
    }

    public CarBrandListAdapter(Context context, List<CarBrandModel> brandList, boolean model) {
        this(context, brandList);
        this.showPrice = model;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return brandList.get(position).getType() != 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for headers and 1 for series rows, matching the count of 2. The ListView
        // therefore only passes back a convertView of the same kind, which keeps the tag casts
        // below valid.
        if (brandList.get(position).getType() == 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (brandList.get(position).getType() == 1) {
            TextView indicator;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.car_list_section, null);
                indicator = (TextView) convertView.findViewById(R.id.car_header_text);
                // For headers the tag is the TextView itself rather than a holder object.
                convertView.setTag(indicator);
            } else {
                indicator = (TextView) convertView.getTag();
            }
            indicator.setText(brandList.get(position).getName());
        } else {
            SeriesViewHolder holder;
            if (convertView == null) {
                holder = new SeriesViewHolder();
                convertView = getInflater().inflate(R.layout.car_series_list_item_layout, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.car_list_icon);
                holder.name = (TextView) convertView.findViewById(R.id.car_list_name);
                holder.price = (TextView) convertView.findViewById(R.id.car_list_price);
                convertView.setTag(holder);
            } else {
                holder = (SeriesViewHolder) convertView.getTag();
            }
            CarBrandModel brand = brandList.get(position);
            holder.name.setText(brand.getName());
            if (showPrice) {
                holder.price.setVisibility(View.VISIBLE);
                // A range of "0.0~0.0" means no price and shows the fixed no-quote text. Any other
                // range gets the 万 suffix, so "10.5~20.3" shows "10.5~20.3万".
                if ("0.0~0.0".equals(brand.getPrice_range())) {
                    holder.price.setText("暂无报价");
                } else {
                    holder.price.setText(brand.getPrice_range() + "万");
                }
            } else {
                holder.price.setVisibility(View.GONE);
            }
            // With a null picture the default image is set directly, replacing any image from a
            // recycled row.
            if (brand.getPic() != null) {
                ImageLoader.getInstance().displayImage(brand.getPic(), holder.icon
                        , ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
            } else {
                holder.icon.setImageResource(R.drawable.default_image_rectangle_small);
            }
            // The background is reset on every bind, so a recycled row never keeps the highlight
            // of another position.
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.color.color_87c6d5);
            } else {
                convertView.setBackgroundResource(R.drawable.c_list_selector);
            }
        }
        return convertView;
    }

    // 0: no header, 1: header shown, 2: header pushed by the next section
    @Override
    public int getPinnedHeaderState(int i) {
        // A negative position means there is no visible row, so no header is shown.
        if (i < 0) {
            return PINNED_HEADER_GONE;
        }
        // Position 0 is excluded. With [header A, item, header B], position 1 returns pushed-up,
        // while positions 0 and 2 return visible.
        if ((i + 1 < brandList.size()) && brandList.get(i + 1).getType() ==
                1 && i != 0) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // An item whose belongTo is 0 makes the floating header show the name of the entry at
        // index 0.
        int header_position = brandList.get(position).getBelongTo();
        String title = brandList.get(header_position).getName();
        ((TextView) header.findViewById(R.id.car_header_text)).setText(title);
    }


    protected static class SeriesViewHolder {
        ImageView icon;
        TextView name;
        TextView price;
    }
}
