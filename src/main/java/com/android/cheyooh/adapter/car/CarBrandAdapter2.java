/*
 * Adapts a flat list of CarMasterModel rows of three kinds into a brand list with a pinned letter
 * header. Each row's type picks one of three layouts, and only brand rows can be clicked. belongTo
 * links a row to its section row: configurePinnedHeader uses it for the header title, and
 * highlightPosition uses it to colour the section now on top. Callers set headerViewsCount so that
 * list positions from scrolling map onto adapter rows, and setSelectedPosition marks the picked
 * brand.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.car.HotCarTypeGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The brand (master) list of the car chooser: letter section rows (TYPE_HINT), a grid of hot
 * brands (TYPE_HOT_CAR) and brand rows (TYPE_CAR); each row's belongTo is the index of its section
 * row, whose title the pinned header shows.
 */
public class CarBrandAdapter2 extends BaseListAdapter<CarMasterModel> implements
        PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Passed to each hot-brand grid when that row is bound.
     */
    private HotCarTypeGridView.OnHotCarTypeCelectListener hotCarTypeListener;
    /** Header views of the list before the first row of this adapter. */
    private int headerViewsCount;
    /** The brand row picked by the user, drawn highlighted; -1 for none. */
    private int selectedPosition = -1;
    /** The section the list shows at its top; its title is drawn highlighted. */
    private int highlightedSection = -1;

    public CarBrandAdapter2(Context context, List<CarMasterModel> list) {
        super(context, list);
    }

    public void setOnHotCarTypeSelectListener(HotCarTypeGridView.OnHotCarTypeCelectListener listener) {
        this.hotCarTypeListener = listener;
    }

    public void setHeaderViewsCount(int count) {
        this.headerViewsCount = count;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Marks the section of the row at the given list position (header views counted) as the one on
     * top; with refresh the rows are redrawn at once, else on the next redraw.
     */
    public void highlightPosition(int listPosition, boolean refresh) {
        // With 1 header view, list position 5 is adapter row 4; if row 4 has belongTo 3,
        // highlightedSection becomes 3.
        int position = listPosition - headerViewsCount;
        // Positions inside the header views or past the last row are ignored.
        if (position < 0 || position >= getCount()) {
            return;
        }
        int section = getItem(position).getBelongTo();
        // Only an actual change of section is recorded and redrawn, so repeated calls during a
        // scroll within one section do nothing.
        if (section != highlightedSection) {
            highlightedSection = section;
            if (refresh) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows and the hot-brand grid are not clickable; only brand rows are.
        return getItem(position).getType() == CarMasterModel.TYPE_CAR;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType returns (0, 1 and 2), so recycling hands
        // each row a view of its own layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).getType();
        if (type == CarMasterModel.TYPE_HOT_CAR) {
            return 1;
        }
        // Any type other than hot or car, such as a section row, maps to view type 0.
        return type == CarMasterModel.TYPE_CAR ? 2 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarMasterModel model = getItem(position);
        switch (getItemViewType(position)) {
            case 0: {
                if (convertView == null) {
                    convertView = getInflater().inflate(R.layout.car_list_section, parent, false);
                }
                TextView title = (TextView) convertView.findViewById(R.id.car_header_text);
                title.setText(model.getName());
                title.setTextColor(mContext.getResources().getColor(
                        position == highlightedSection ? R.color.car_dominant_hue : R.color.text_grey));
                return convertView;
            }
            case 1: {
                if (convertView == null) {
                    convertView = getInflater().inflate(R.layout.item_car_hot_brands, parent, false);
                }
                HotCarTypeGridView grid = (HotCarTypeGridView) convertView.findViewById(R.id.hot_car_grid);
                // Listener and data are rebound every time, since a recycled view may still hold
                // another row's grid state.
                grid.setOnHotCarTypeCelectListener(hotCarTypeListener);
                grid.setData(model.getHotCarBrandList());
                return convertView;
            }
            default: {
                if (convertView == null) {
                    convertView = getInflater().inflate(R.layout.item_car_master, parent, false);
                }
                ImageView icon = (ImageView) convertView.findViewById(R.id.car_master_icon);
                TextView name = (TextView) convertView.findViewById(R.id.car_master_name);
                name.setText(model.getName());
                ImageLoader.getInstance().displayImage(model.getPicUrl(), icon,
                        ImageOptionsFactory.getInstance().getOptions(R.drawable.default_car_icon));
                // The background is set in both branches, so a recycled view does not keep the
                // highlight of the row it showed before.
                if (position == selectedPosition) {
                    convertView.setBackgroundResource(R.color.color_87c6d5);
                } else {
                    convertView.setBackgroundResource(R.drawable.c_list_selector);
                }
                return convertView;
            }
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // No pinned header for positions outside the list.
        if (position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        // Pushed up on the last row before a section row, so the next title can push the header
        // out; position 0 is excluded, which keeps the header in place when the first row is
        // directly followed by a section row.
        if (position + 1 < getCount() && getItem(position + 1).getType() == CarMasterModel.TYPE_HINT
                && position != 0) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // On a section row the header shows that row's own name; on any other row it shows the
        // name of the row at its belongTo index, and an index outside the list gives an empty
        // title.
        int section = getItem(position).getType() == CarMasterModel.TYPE_HINT ? position
                : getItem(position).getBelongTo();
        String title = section >= 0 && section < getCount() ? getItem(section).getName() : "";
        ((TextView) header.findViewById(R.id.car_header_text)).setText(title);
    }
}
