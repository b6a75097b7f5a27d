/*
 * Binds a list of picture models to grid cells. Each cell is inflated once from the item layout
 * and then reused. On every bind the cell's image is loaded by URL through the shared image
 * loader, and its title is set from the same model.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The picture grid of a car series: each cell shows a picture and its title.
 */
public class CarImagesAdapter extends BaseListAdapter<PicModel> {

    public CarImagesAdapter(Context context, ArrayList<PicModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_car_image, parent, false);
        }
        PicModel pic = getItem(position);
        // The image load starts on every bind, recycled cells included, so a reused cell switches
        // to this position's URL. The loader is given options built from the small rectangle
        // drawable.
        ImageLoader.getInstance().displayImage(pic.getUrl(),
                (ImageView) convertView.findViewById(R.id.car_image_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) convertView.findViewById(R.id.car_image_title)).setText(pic.getTitle());
        return convertView;
    }
}
