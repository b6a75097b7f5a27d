/*
 * Shows welfare ads in a single horizontal row. The GridView gets one column per ad and an
 * explicit width of that count times column width plus spacing. The layout is itself the grid's
 * item click listener, and it maps each clicked position into the list stored by setData.
 */
package com.android.cheyooh.view.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.HotWelfareAdapter;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.DensityUtil;

import java.util.List;

public class HotWelfareLayout extends LinearLayout implements
        AdapterView.OnItemClickListener {
    private View view;
    private GridView hotWelfareGrid;
    private TextView hotWelfareTitle;
    /**
     * Assigned before the empty check, so onItemClick always reads the list from the latest
     * setData call.
     */
    private List<AdvertisementModel> mHotWelfareList;

    public HotWelfareLayout(Context context) {
        super(context);
        init();
    }

    public HotWelfareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HotWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.hot_welfare_layout, null);
        hotWelfareGrid = (GridView) view.findViewById(R.id.grid_hot_welfare);
        hotWelfareTitle = (TextView) view.findViewById(R.id.tv_hot_welfare_title);
        addView(view);
    }

    private void setTextViewColor(TextView textView, String color) {
        if (null != textView && !TextUtils.isEmpty(color)) {
            try {
                textView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // keep the current text color
            }
        }
    }

    public void setData(List<AdvertisementModel> mList,String title) {
        this.mHotWelfareList = mList ;
        if (mList == null || mList.size() <= 0) {
            // Only this branch changes visibility; the data branch below does not set it back.
            view.setVisibility(View.GONE);
            return;
        } else{
            // An empty title keeps the text already set in the layout.
            if(!TextUtils.isEmpty(title)){
                hotWelfareTitle.setText(title);
            }
            if (mList!= null && mList.size() > 0) {
                setWelfareGridView(mList);
            }
        }
    }

    private void setWelfareGridView(List<AdvertisementModel> list) {
        int hotWelfareColumnWidth = DensityUtil.dip2px(CheyoohApp.getAppContext(), 100);
        int hotWelfareHorizontalSpacing = DensityUtil.dip2px(CheyoohApp.getAppContext(), 1);
        int length = list.size();
        // Width for one row: at density 2, a 200 px column plus 2 px spacing for 4 ads gives 202 *
        // 4 = 808 px.
        LayoutParams params = new LayoutParams((hotWelfareColumnWidth + hotWelfareHorizontalSpacing) * length, LayoutParams.MATCH_PARENT);
        hotWelfareGrid.setLayoutParams(params);
        hotWelfareGrid.setColumnWidth(hotWelfareColumnWidth);
        hotWelfareGrid.setHorizontalSpacing(hotWelfareHorizontalSpacing);
        // Without stretching, the columns keep the exact width used to compute the grid width.
        hotWelfareGrid.setStretchMode(GridView.NO_STRETCH);
        // As many columns as ads, so everything sits in one row.
        hotWelfareGrid.setNumColumns(length);
        HotWelfareAdapter adapter = new HotWelfareAdapter(CheyoohApp.getAppContext(), list);
        hotWelfareGrid.setOnItemClickListener(this);
        hotWelfareGrid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Grid positions match list indexes because the adapter was built on this same list.
        if (mHotWelfareList != null && mHotWelfareList.size() > 0) {
            ActivityUtil.handleAdClick(getContext(), mHotWelfareList.get(position), "ad_cpc_statistics_v5");
        }
    }

}
