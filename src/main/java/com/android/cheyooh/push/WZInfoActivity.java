/*
 * Lists the traffic violations carried in a push message's extras and opens a map detail for a
 * tapped one. refreshOnResume reads the PushExtrasModel from the launching intent. It then parses
 * the model's wz JSON string into PushWZ items with parseJsonList and installs a fresh adapter on
 * each resume. onItemClick copies the tapped item's fields into a TrafficViolation and passes it
 * to ViolateDetailMapActivity.
 */
package com.android.cheyooh.push;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WZInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, TitleBarLayout.TitleBarListener {

	private PushWZAdapter wzAdapter;
	private ListView listView;
	private List<PushWZ> wzList;
	private PushExtrasModel extrasModel;
	private TitleBarLayout titleBar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wz_info;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.lv_info);
		titleBar = (TitleBarLayout)findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void refreshOnResume() {
		// Read under the same key that MsgCenterActivity and PushReceiver use when starting this
		// screen; without it, no adapter is set.
		extrasModel = (PushExtrasModel) getIntent().getSerializableExtra("pushextrasmodel");
		if(extrasModel != null){
			String tmpJson = extrasModel.getWz();
			LogUtil.info("WZInfoActivity", "WZ string: " + tmpJson);
			// A parse failure is logged and leaves wzList as it was, null on the first resume; the
			// adapter is still built with that value.
			try {
				wzList = parseJsonList(tmpJson, PushWZ.class);
			} catch (Exception e) {
				LogUtil.info("WZInfoActivity", "message: " + e.getMessage());
				e.printStackTrace();
			}
			wzAdapter = new PushWZAdapter(context,wzList);
			listView.setAdapter(wzAdapter);
		}

	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onActionClick() {

	}

	@Override
	public void onNaviItemClick(int index) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// 跳转到地图查看违章点
		Object o = adapterView.getAdapter().getItem(position);
		// Only items that the adapter returns as PushWZ open the map.
		if(o instanceof PushWZ) {
			PushWZ wz = (PushWZ) o;
			if (wz != null) {
				TrafficViolation wzMore = new TrafficViolation();
				wzMore.setLocation(wz.getLocation());
				wzMore.setReason(wz.getReason());
				wzMore.setPoints(wz.getPoints());
				// The cast narrows the penalty to int.
				wzMore.setPenalty((int) wz.getPenalty());
				wzMore.setLpn(wz.getLpn());
				wzMore.setTime(wz.getTime());
				wzMore.setCanProcess(wz.getCanProcess());      //是否可以办理
				wzMore.setDaiBanReason(wz.getDaiBanReason());
				String canAgency = wz.getCanAgency();          //是否可以代办
				// Only the exact string "1" means agency is possible; null or any other value
				// gives false.
				wzMore.setCanAgency("1".equals(canAgency));
				Intent intent = new Intent(context, ViolateDetailMapActivity.class);
				intent.putExtra("city", wz.getCity());
				intent.putExtra("violation_model", wzMore);
				startActivity(intent);
			}


		}
	}

	/**
	 * Parses a JSON array in two passes: first into JsonObject elements, then each element into
	 * classType, keeping array order. For example, an array of two objects yields a two-item list.
	 * Malformed JSON throws, and refreshOnResume catches that.
	 */
	public static <T> ArrayList<T> parseJsonList(String jsonSource, Class<T> classType) {
		ArrayList<T> destList = new ArrayList<T>();
		Type listType = new TypeToken<ArrayList<JsonObject>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<JsonObject> warnEventsJson = gson.fromJson(jsonSource, listType);
		for (JsonObject event : warnEventsJson) {
			destList.add(new Gson().fromJson(event, classType));
		}
		return destList;
	}
}
