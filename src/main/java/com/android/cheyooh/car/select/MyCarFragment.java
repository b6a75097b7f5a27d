/*
 * Lists the user's saved quote cars read from local storage, opens a price inquiry when one is
 * tapped and offers deletion on a long press. The root view is built once and kept; when the view
 * is requested again it is only detached from its previous parent. Each onResume runs a
 * LoadCarsTask that reads all cars off the main thread and then shows either the list or the
 * LoadingView empty state. A confirmed delete removes the car from storage and from the in-memory
 * list, refreshes the adapter and asks the host activity to refresh its my-cars tab.
 */
package com.android.cheyooh.car.select;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.QuotesMyCarAdapter;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCarFragment extends QuoteBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoadingView.IReloadDataDelegate {
    /**
     * Starts empty so the adapter created in initViews has a list before the first load; each load
     * replaces it and deletes shrink it in place.
     */
    private List<QuotesMyCarModel> cars = new ArrayList<QuotesMyCarModel>();
    private QuotesMyCarAdapter adapter;
    private PullToRefreshListView listView;
    private LoadCarsTask loadTask;
    private LoadingView loadingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view destruction, and a view can have only one parent, so it is
        // removed from the old one before being returned again.
        if (rootView != null) {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        } else {
            // Order matters: inflateView sets rootView, which initViews and setTitleBar both
            // search.
            inflateView(inflater, R.layout.fragment_quotes_my_car);
            initViews();
            setTitleBar(R.string.quotes_my_cars);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An AsyncTask can execute only once, so every resume creates a new one and rereads the
        // cars from storage.
        loadTask = new LoadCarsTask();
        loadTask.execute();
    }

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.my_car_listview);
        // Pull-to-refresh is off at both ends; the list changes only through onResume loads and
        // deletes.
        listView.needToRefreshOnFooter(false);
        listView.needToRefreshOnHeader(false);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new QuotesMyCarAdapter(activity, cars);
        listView.setAdapter(adapter);
        loadingView = new LoadingView(activity, rootView, this);
    }

    /**
     * setList is needed because a load may put a new list object in cars.
     */
    private void refreshList() {
        adapter.setList(cars);
        adapter.notifyDataSetChanged();
    }

    private class LoadCarsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoadingView();
        }

        @Override
        protected Void doInBackground(Void... params) {
            cars = QuotesMyCarModel.getAllQuotesCars(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Null and empty both lead to the empty state; the list view is made visible only when
            // there are cars.
            if (cars == null || cars.size() == 0) {
                showEmptyView();
            } else {
                loadingView.hideLoadingView();
                listView.setVisibility(View.VISIBLE);
                refreshList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask = null;
        }
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(activity, "z5_4_1");
        QuotesMyCarModel car = cars.get(position);
        // A car flagged with a new price is refreshed through updateCarFromDB before its fields
        // are read for the launch.
        if (car.isHasNewPrice()) {
            car.updateCarFromDB(activity);
        }
        // The csId is turned into a String by concatenation; the trailing 3 and "4" are fixed
        // values for every car.
        AskMinimumPriceActivity.launch(activity, car.getBrandId(), "" + car.getCsId(),
                car.getCityName(), car.getCsName(), car.getType(), car.getCsPic(),
                car.getDistributorIds(), car.getCurrentPrice(), car.getPower(),
                car.getCarYear(), car.getGearBox(),
                3, "4");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // position and car are final so the confirm listener below can use them after this method
        // returns.
        final QuotesMyCarModel car = cars.get(position);

        final TextDialog dialog = new TextDialog(activity);
        dialog.setContent(getString(R.string.my_car_delete_ing)).showTitle(R.string.tip);
        dialog.setContentTextBg(R.color.color_ee644b);
        dialog.showButton1(activity.getResources().getString(R.string.confirm),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Toast.makeText(activity, R.string.delete_car_success, Toast.LENGTH_SHORT)
                                .show();
                        // The stored car is deleted first, then the same index is removed from
                        // cars, so the adapter list matches storage.
                        car.delete(activity);
                        cars.remove(position);
                        refreshList();
                        // Deleting the last car switches to the empty state, as an empty load
                        // does.
                        if (cars.size() == 0) {
                            showEmptyView();
                        }
                        // refresh the tab in the main activity
                        activity.refreshTab(CarQuotesMainActivity.TAB_MY_CARS);
                    }
                });
        dialog.showButton2(activity.getResources().getString(R.string.cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        dialog.show();

        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    /**
     * Used after an empty load and after the last car is deleted.
     */
    public void showEmptyView() {
        loadingView.showEmptyView(
                activity.getResources().getString(R.string.car_my_car_empty),
                R.drawable.quotes_has_no_data);
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }
}
