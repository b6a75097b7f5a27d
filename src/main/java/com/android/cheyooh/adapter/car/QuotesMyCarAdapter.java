/*
 * Binds saved price-asking cars to rows: the series picture and name, the style text, and the
 * asked price with the unit suffix. An empty asked price shows blank. A second price line appears
 * only when the model flags a new price and that price is non-empty. Views are inflated once and
 * then reused, so every field is rewritten on each bind.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The cars saved from price asking ("my cars"): picture, series and style, the price asked, and
 * the new price when the dealer lowered it.
 */
public class QuotesMyCarAdapter extends BaseListAdapter<QuotesMyCarModel> {

    public QuotesMyCarAdapter(Context context, List<QuotesMyCarModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_quotes_my_car, parent, false);
        }
        QuotesMyCarModel car = getItem(position);
        // The picture load starts on every bind, so a recycled row switches to this car's picture
        // URL instead of keeping the previous one.
        ImageLoader.getInstance().displayImage(car.getCsPic(),
                (ImageView) convertView.findViewById(R.id.my_car_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) convertView.findViewById(R.id.my_car_name)).setText(car.getCsName());
        ((TextView) convertView.findViewById(R.id.my_car_type)).setText(car.getType());
        ((TextView) convertView.findViewById(R.id.my_car_price)).setText(
                TextUtils.isEmpty(car.getCurrentPrice()) ? "" : car.getCurrentPrice() + "万");
        TextView newPrice = (TextView) convertView.findViewById(R.id.my_car_new_price);
        // Both conditions are needed: a set flag with an empty new price still hides the line. The
        // else branch also hides the line again on a recycled row that showed one before.
        if (car.isHasNewPrice() && !TextUtils.isEmpty(car.getNewPrice())) {
            newPrice.setVisibility(View.VISIBLE);
            newPrice.setText("新报价 " + car.getNewPrice() + "万");
        } else {
            newPrice.setVisibility(View.GONE);
        }
        return convertView;
    }
}
