/*
 * Waits for a location fix, then shows one of three tabs picked by a RadioGroup. The near-points
 * and road tabs each own a view that draws markers on the shared map around the current position,
 * so the map is cleared before either draws; the ranking tab hides the map and needs no position.
 * Tab views are created on first use and released in onDestroy, and marker lists from loading
 * threads are moved onto the UI thread before reaching the map.
 */
package com.android.cheyooh.activity.illegal;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseMapActivity;
import com.android.cheyooh.interfaces.IllegalDelegate;
import com.android.cheyooh.view.illegal.BaseHighIllegalView;
import com.android.cheyooh.view.illegal.IllegalPointRankerView;
import com.android.cheyooh.view.illegal.NearIllegalView;
import com.android.cheyooh.view.illegal.StickerIllegalView;

import java.util.ArrayList;

/**
 * 违章高发地：地图上显示附近违章高发点、违章高发路段，以及本市高发地排行三个标签页。
 */
public class IllegalHighPointActivity extends BaseMapActivity implements IllegalDelegate {

    /** 标签页：1 附近高发点，2 高发路段，3 排行 */
    private int currentTab = 1;
    private RadioGroup tabGroup;
    private View nearLayout;
    private View roadLayout;
    private View rankLayout;
    private BaseHighIllegalView nearView;
    private BaseHighIllegalView roadView;
    private BaseHighIllegalView rankView;

    {
        // 需要定位：onLocationReady 在拿到当前位置后调用
        needLocation = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_illegal_high_point;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_illegal_tab);
        nearLayout = findViewById(R.id.layout_illegal_near);
        roadLayout = findViewById(R.id.layout_illegal_road);
        rankLayout = findViewById(R.id.layout_illegal_rank);
        // The wait view stays up until onLocationReady hides it.
        initWaitView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each checked radio button maps to tab 1, 2 or 3; other ids are ignored.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_illegal_near) {
                    showTab(1);
                } else if (checkedId == R.id.rb_illegal_road) {
                    showTab(2);
                } else if (checkedId == R.id.rb_illegal_rank) {
                    showTab(3);
                }
            }
        });
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onLocationReady() {
        hideWaitView();
        // Shows whichever tab was picked before the fix arrived, or tab 1 if none was.
        showTab(currentTab);
    }

    /** 切换标签页；每页在第一次显示时创建并加载 */
    private void showTab(int tab) {
        currentTab = tab;
        nearLayout.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        roadLayout.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        rankLayout.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
        // The map is visible for tabs 1 and 2 only.
        mapView.setVisibility(tab == 3 ? View.GONE : View.VISIBLE);
        LatLng current = getCurrentLatLng();
        // Without a position tabs 1 and 2 stop after switching visibility; currentTab is already
        // set, so onLocationReady later loads that tab.
        if (tab != 3 && current == null) {
            return;
        }
        if (tab != 3) {
            // Clears the other map tab's markers so the two tabs never mix on the map.
            clearMap();
        }
        if (tab == 1) {
            if (nearView == null) {
                nearView = new NearIllegalView(nearLayout, this, this, current, aMap);
            }
            // The near and road views run initView each time their tab is shown, redrawing after
            // the map clear; the position they got is the one passed when they were first created.
            nearView.initView();
        } else if (tab == 2) {
            if (roadView == null) {
                roadView = new StickerIllegalView(roadLayout, this, this, current, aMap);
            }
            roadView.initView();
        } else if (rankView == null) {
            rankView = new IllegalPointRankerView(rankLayout, this, this, getCityOrDefault());
            rankView.initView();
        }
    }

    @Override
    public void onLocation() {
        moveToCurrentLocation();
    }

    @Override
    public void loadDataComplete(int tab, int result) {
        // Only result 5 for the tab on screen gives the toast, so a late report from a tab the
        // user has left stays silent.
        if (result == 5 && tab == currentTab) {
            Toast.makeText(this, R.string.illegal_no_data, Toast.LENGTH_SHORT).show();
        }
    }

    /** 由加载线程调用，切回主线程添加 */
    @Override
    public void addMarkers(final ArrayList<MarkerOptions> markers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Outer.super is needed because a bare super inside the Runnable would refer to
                // the Runnable's own superclass, not BaseMapActivity.
                IllegalHighPointActivity.super.addMarkers(markers);
            }
        });
    }

    @Override
    public void moveToOnePoint(LatLng latLng) {
        // Pans the camera to the point while keeping the current zoom.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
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

    @Override
    protected void onDestroy() {
        // Only tab views that were ever shown exist, hence the null checks; they are released
        // before the base teardown.
        if (nearView != null) {
            nearView.onViewDestory();
        }
        if (roadView != null) {
            roadView.onViewDestory();
        }
        if (rankView != null) {
            rankView.onViewDestory();
        }
        super.onDestroy();
    }
}
