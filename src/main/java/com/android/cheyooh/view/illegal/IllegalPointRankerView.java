/*
 * Shows a ranked list of illegal checkpoints for one city. The city name is turned into a city
 * code from the cached city rules, which gives a RankerEngine. The shared NetTask runs that engine
 * on a new thread, and a successful result fills mData and rebuilds the list. Tapping a row opens
 * a detail map for that item, and reloadData repeats the lookup and the request for another city.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.illegal.RankerAdapter;
import com.android.cheyooh.activity.illegal.RankerDetailMapActivity;
import com.android.cheyooh.net.request.illegal.RankerEngine;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.illegal.RankerResult;
import com.android.cheyooh.interfaces.IllegalDelegate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description: 违章卡口排名
 */
public class IllegalPointRankerView extends BaseHighIllegalView  implements android.widget.AdapterView.OnItemClickListener {
	private ListView mList;
	private RankerAdapter mAdapter;
	/**
	 * Rows shown by the adapter; cleared before each request and filled by onTaskRunSuccessful.
	 */
	private List<IllegalPointModel> mData= new ArrayList<IllegalPointModel>();
	private TextView mCityTv;
	private RankerEngine engine;
	private String mCity;
	
	public IllegalPointRankerView(View v , IllegalDelegate delegate , Activity activity,String city) {
		super(v, delegate, activity);
		this.mCity = city;
	}

	@Override
	public void initView() {
		initBaseView();
		// initNetTask calls getNetEngine, which sets engine, and getNetData relies on that field,
		// so this order must hold.
		initNetTask();
		getNetData();
	}

	@Override
	public void refreshView() {
		// An empty result reports 5 to the delegate, while a non-empty one reports 4 and installs
		// a new adapter over mData.
		if(mData != null&&mData.size()>0){
			mIllegalDelegate.loadDataComplete(3, 4);
			mAdapter = new RankerAdapter(mActivity, mData);
			mList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mList.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.popup_menu_entry));
		}else{
			mIllegalDelegate.loadDataComplete(3, 5);
		}
	}

	private void initBaseView() {
		mList = (ListView) mView.findViewById(R.id.lv_rank);
		mList.setOnItemClickListener(this);
		mCityTv=(TextView)mView.findViewById(R.id.tv_city);
		mCityTv.setText("当前城市   "+mCity);
	}

	private void getNetData() {
		// engine is null when the city has no rule, so the user is asked to choose a city and no
		// request runs.
		if(engine!=null){
			mData.clear();
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
			mNetTask.setEngine(engine);
			new Thread(mNetTask).start();
		}else{
			Toast.makeText(mActivity, R.string.please_choose_query_city, Toast.LENGTH_SHORT).show();
		}
	}	

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IllegalPointModel model=mData.get(position);
		Intent intent=new Intent(mActivity, RankerDetailMapActivity.class);
		intent.putExtra("model", model);
		mActivity.startActivity(intent);
		//友盟统计数据
		MobclickAgent.onEvent(mActivity, "z3_6_3_1");
	}
	
	@Override
	protected BaseNetEngine getNetEngine() {
		CityRuleList list=new CityRuleList(mActivity, 1, CityRuleList.CACHE_QUERY_CITY_FILE);
		// Returns null when the cached rules have no entry for mCity; the field is reset as well,
		// so a previous city's engine is not reused.
		CityRule rule=list.getCityRule(mCity);
		if(rule!=null){
			engine=new RankerEngine(mActivity, rule.getCityCode());
			return engine;
		}
		engine=null;
		return null;
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		RankerResult data=(RankerResult)engine.getResultData();
		if(data!=null&&data.getResultCode()==0){
			// Appends to the list that getNetData cleared, so rows from an earlier city do not
			// remain.
			mData.addAll(data.getList());
			refreshView();
		}else{
			mIllegalDelegate.loadDataComplete(3, 5);
		}
	}

	@Override
	public void onTaskRunError(int tag) {
		mIllegalDelegate.loadDataComplete(3, 5);
	}

	@Override
	public void onTaskRunCanceled(int arg0) {
		mIllegalDelegate.loadDataComplete(3, 5);
	}

	public void reloadData(String city){
		this.mCity=city;
		mCityTv.setText("当前城市   "+mCity);
		// 按新城市重新生成请求引擎
		getNetEngine();
		getNetData();
	}
}
