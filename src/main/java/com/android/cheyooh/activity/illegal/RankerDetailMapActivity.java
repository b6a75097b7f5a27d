/*
 * Reads one ranking entry from the model extra and fills the address, count and violation-type
 * list from it; once the map is ready it marks the entry's coordinates and zooms to level 16 on
 * them. A missing model leaves both the labels and the map untouched.
 */
package com.android.cheyooh.activity.illegal;

import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseMapActivity;
import com.android.cheyooh.adapter.illegal.IllegalTypeAdapter;

/**
 * 违章高发地排行的一项：地图上标出该地点，并列出地址、违章次数和违章类型。
 */
public class RankerDetailMapActivity extends BaseMapActivity {

    private IllegalPointModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranker_detail_map;
    }

    @Override
    protected void initData() {
        model = (IllegalPointModel) getIntent().getSerializableExtra("model");
    }

    @Override
    protected void initView() {
        // Without a model the labels and the type list stay unfilled.
        if (model == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_illegal_address)).setText(model.getAddress());
        ((TextView) findViewById(R.id.tv_illegal_count)).setText(
                getString(R.string.illegal_count, model.getIllegalCount()));
        ListView typeList = (ListView) findViewById(R.id.lv_illegal_type);
        typeList.setAdapter(new IllegalTypeAdapter(this, model.getIllegalTypeList()));
    }

    @Override
    protected void refreshOnResume() {
    }

    /** 地点坐标；无法解析时返回 null */
    public static LatLng parseLatLng(IllegalPointModel model) {
        try {
            // Coordinates arrive as strings; a null string throws NullPointerException and text
            // like "x" throws NumberFormatException, both caught so callers get null instead of an
            // exception.
            return new LatLng(Double.parseDouble(model.getLat()), Double.parseDouble(model.getLng()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onLocationReady() {
        // A missing model and unparseable coordinates both end here with no marker and no camera
        // move.
        LatLng point = model == null ? null : parseLatLng(model);
        if (point == null) {
            return;
        }
        aMap.addMarker(new MarkerOptions().position(point).title(model.getAddress())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        // Centres and zooms in one camera move.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onActionClick() {
    }
}
