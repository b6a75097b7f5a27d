/*
 * Builds one row view for a discounted car model, fills it from a CarPriceZoneModel and forwards
 * taps on the ask-price view to an IReducePriceViewClickListener. Callers must call createView
 * before setCarPriceZoneModel, because createView inflates the layout and looks up the TextViews
 * that initData writes into.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarPriceZoneModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.IReducePriceViewClickListener;

public class ReducePriceMiddleModleViewFactoty implements View.OnClickListener {
    private View view;
    private LayoutInflater mInflater;
    private Context mContext;
    private TextView mTypeName;
    private TextView mReducePrice;
    private TextView mCurrentPrice;
    private TextView mOriginalPrice;
    private TextView mAskPrice;
    private CarPriceZoneModel carPriceZoneModel;
    private IReducePriceViewClickListener reducePriceViewClickListener;
    public ReducePriceMiddleModleViewFactoty(Context context, LayoutInflater inflater,
            IReducePriceViewClickListener listener) {
        this.mInflater = inflater;
        this.mContext = context;
        reducePriceViewClickListener = listener;
    }
    /**
     * Stores the model and immediately writes its fields into the views. The stored model is also
     * what onClick later passes to the listener.
     */
    public void setCarPriceZoneModel(CarPriceZoneModel reduceModel) {
        carPriceZoneModel = reduceModel;
        initData();
    }
    public View createView() {
        // The layout is inflated with a null parent, so the caller must attach the returned view
        // itself.
        view = mInflater.inflate(R.layout.item_reduce_price_model, null);
        initView();
        return view;
    }
    private void initData() {
        mTypeName.setText(carPriceZoneModel.getTypeName());
        // All three amounts go through the same R.string.wan template, with the model value as its
        // format argument.
        mReducePrice.setText(mContext.getResources().getString(R.string.wan,
                carPriceZoneModel.getReduce()));
        mCurrentPrice.setText(mContext.getResources().getString(R.string.wan,
                carPriceZoneModel.getNewPrice()));
        mOriginalPrice.setText(mContext.getResources().getString(R.string.wan,
                carPriceZoneModel.getOriginalPrice()));
        // Replaces the paint flags with strike-through alone, so the original price is drawn
        // crossed out.
        mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mAskPrice.setOnClickListener(this);
    }
    private void initView() {
        mTypeName = (TextView) view.findViewById(R.id.tv_typeName);
        mReducePrice = (TextView) view.findViewById(R.id.tv_reduce);
        mCurrentPrice = (TextView) view.findViewById(R.id.tv_new_price);
        mOriginalPrice = (TextView) view.findViewById(R.id.tv_original_price);
        mAskPrice = (TextView) view.findViewById(R.id.tv_car_ask_price);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_ask_price:
                // Only the ask-price view has this object as its click listener. With a null
                // listener the tap does nothing.
                if (reducePriceViewClickListener != null) {
                    reducePriceViewClickListener.onReducePriceViewClick(carPriceZoneModel);
                }
                break;
            default:
                break;
        }
    }
}
