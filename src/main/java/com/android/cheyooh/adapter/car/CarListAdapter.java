/*
 * Shows car style rows with a name and a price, and sends a row tap to whichever of two listener
 * kinds the constructor received. Each constructor fills one listener field and leaves the other
 * null. The tap handler checks the price-asking listener first. The action label is visible only
 * when that listener is set. As a pinned header adapter it always reports the header as gone, so
 * configurePinnedHeader has nothing to draw.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.ArrayList;

/**
 * The car styles (models) of one model year: name and guide price. A tap on a row tells the
 * listener given at construction: the price asking screen (OnCarStyleClickListener) or the style
 * choice (CarSelectListener). The list has no sections, so no pinned header shows.
 */
public class CarListAdapter extends BaseListAdapter<CarStyleModel> implements
        PinnedHeaderListView.PinnedHeaderAdapter {

    public interface OnCarStyleClickListener {
        void onCarStyleClick(CarStyleModel carStyle);
    }

    public interface CarSelectListener {
        void onCarSelected(CarStyleModel carStyle);
    }

    /**
     * At most one of these two is non-null, decided by which constructor ran. The first one also
     * decides whether the action label shows.
     */
    private OnCarStyleClickListener styleClickListener;
    private CarSelectListener selectListener;

    public CarListAdapter(Context context, ArrayList<CarStyleModel> list, OnCarStyleClickListener listener) {
        super(context, list);
        this.styleClickListener = listener;
    }

    public CarListAdapter(Context context, ArrayList<CarStyleModel> list, CarSelectListener listener) {
        super(context, list);
        this.selectListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_car_style, parent, false);
        }
        final CarStyleModel style = getItem(position);
        ((TextView) convertView.findViewById(R.id.car_style_name)).setText(style.getName());
        TextView priceView = (TextView) convertView.findViewById(R.id.car_style_price);
        // A null or empty price shows a fixed no-price text. Otherwise the unit suffix is
        // appended, so a price of 12.98 reads as 12.98 followed by that suffix.
        priceView.setText(TextUtils.isEmpty(style.getPrice()) ? "暂无报价" : style.getPrice() + "万");
        TextView actionView = (TextView) convertView.findViewById(R.id.car_style_action);
        actionView.setVisibility(styleClickListener != null ? View.VISIBLE : View.GONE);
        // A new click listener is set on every bind, so a recycled row reports the style at its
        // current position, held in the final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleClickListener != null) {
                    styleClickListener.onCarStyleClick(style);
                } else if (selectListener != null) {
                    selectListener.onCarSelected(style);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        return PINNED_HEADER_GONE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // no sections: the header is never shown
    }
}
