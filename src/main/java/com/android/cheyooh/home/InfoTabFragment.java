/*
 * Fragment that shows the city news feed in a list: once its views exist it requests the feed for
 * the user's city and shows a loading text, then either fills the list or shows no data. items is
 * handed to the adapter once and refilled in place; a click takes the model at the same position
 * and passes it to the ad-click handler with the ad_cpc_statistics_v5 key.
 */
package com.android.cheyooh.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.OwnerWealthAdapter;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.InfoHomeRequest;
import com.android.cheyooh.net.response.ad.InfoHomeResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.CityPrefs;

import java.util.ArrayList;

/**
 * The information tab (tab 1 when the server's INFO_FRAGMENT_TYPE is not 1): the news feed of the
 * user's city, each item opened as an ad is.
 */
public class InfoTabFragment extends BaseFragment implements NetTask.NetTaskCallback {

    private ListView listView;
    private TextView stateText;
    /**
     * Final; each load clears and refills it, then notifies the adapter.
     */
    private final ArrayList<AdvertisementModel> items = new ArrayList<AdvertisementModel>();
    private OwnerWealthAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_tab;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.info_tab_list);
        stateText = (TextView) rootView.findViewById(R.id.info_tab_state);
    }

    @Override
    protected void initData() {
        adapter = new OwnerWealthAdapter(context, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View rootView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityUtil.handleAdClick(context, items.get(position), "ad_cpc_statistics_v5");
            }
        });
    }

    @Override
    protected void afterViewsCreated() {
        // Index 1 of the stored cities is sent as the city; with no stored cities null is sent
        // instead.
        String[] cities = CityPrefs.getCities(context);
        stateText.setText(R.string.loading);
        stateText.setVisibility(View.VISIBLE);
        ActivityUtil.startTask(context, new InfoHomeRequest(context, "1",
                cities == null ? null : cities[1], null, 1), this);
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        InfoHomeResult result = (InfoHomeResult) engine.getResultData();
        // An error code or an empty feed goes down the error path, which shows the no-data text.
        if (result.getErrorCode() != 0 || result.getItems().isEmpty()) {
            onTaskRunError(taskId);
            return;
        }
        // The old list is replaced wholesale, not appended to.
        items.clear();
        items.addAll(result.getItems());
        adapter.notifyDataSetChanged();
        stateText.setVisibility(View.GONE);
    }

    @Override
    public void onTaskRunError(int taskId) {
        // The callback can arrive after the fragment has been detached, so the text is only
        // touched while it is added.
        if (isAdded()) {
            stateText.setText(R.string.no_data);
            stateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }
}
