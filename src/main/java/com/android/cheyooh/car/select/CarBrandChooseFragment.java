/*
 * Shows a pinned-header list of car brands fetched over the network for the brand id passed in the
 * fragment arguments, and reports the user's pick to a registered listener. onActivityCreated
 * starts the load unless an earlier load succeeded. loadBrands runs a NetTask on a new thread with
 * a one-week cache policy, and the task callbacks switch the screen between a loading panel, an
 * error panel with a retry button, and the list. The brands field outlives the view, so
 * onCreateView rebuilds the adapter from it when the view is recreated. onDestroy cancels the
 * pending task and tells the listener the chooser was released.
 */
package com.android.cheyooh.car.select;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.CarBrandAdapter2;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.net.request.car.CarMasterEngine;
import com.android.cheyooh.net.result.car.CarMasterResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.ArrayList;

public class CarBrandChooseFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetTask.NetTaskCallback {
    /**
     * Set only after a successful response, so after a failed or unfinished load a recreated view
     * requests the brands again.
     */
    private boolean loaded = false;
    private PinnedHeaderListView listView;
    private View loadingLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    private ArrayList<CarMasterModel> brands;
    private CarBrandAdapter2 adapter;
    /**
     * Optional; while it is unset, brand taps and the release notice are dropped.
     */
    private BrandChooseListener listener;
    private String brandId;
    private NetTask loadTask;

    public void setListener(BrandChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("CarBrandChooseFragment", "onCreate");
        // getArguments() must not be null, so the fragment needs an arguments Bundle before it is
        // created; a missing "brandId" key leaves brandId null.
        brandId = getArguments().getString("brandId");
        LogUtil.log("CarBrandChooseFragment", "mBrandId=" + brandId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("CarBrandChooseFragment", "onCreateView");
        View root = inflater.inflate(R.layout.car_brand_choose_fragment_layout, null);
        listView = (PinnedHeaderListView) root.findViewById(R.id.car_brand_choose_listview);
        loadingLayout = root.findViewById(R.id.wait_view_layout);
        progressBar = (ProgressBar) root.findViewById(R.id.wait_view_layout_progress_bar);
        loadingText = (TextView) root.findViewById(R.id.wait_view_layout_textview);
        // When the view is recreated after brands were already loaded, the list is shown at once
        // and a new adapter is bound to the new list view instead of reloading.
        if (brands != null && brands.size() != 0) {
            showList();
            this.setupAdapter();
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log("CarBrandChooseFragment", "onActivityCreated");
        // Skips the request when a previous load already succeeded and only the view was rebuilt.
        if (!loaded) {
            showLoading();
            loadBrands();
        }
    }

    /**
     * Loading state: progress bar and text shown, retry button INVISIBLE so it still takes its
     * space, list hidden.
     */
    private void showLoading() {
        loadingText.setText(R.string.loading_wait);
        loadingText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.findViewById(R.id.wait_view_layout_button).setVisibility(View.INVISIBLE);
        loadingLayout.setOnClickListener(null);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.setOnClickListener(null);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Error state: same panel as showLoading but without the progress bar, and the retry button is
     * wired to onClick, which restarts the load.
     */
    private void showError() {
        loadingText.setText(R.string.loading_failed_retry);
        loadingText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.findViewById(R.id.wait_view_layout_button).setVisibility(View.VISIBLE);
        loadingLayout.findViewById(R.id.wait_view_layout_button).setOnClickListener(this);
        listView.setVisibility(View.GONE);
    }

    /**
     * Called from onCreateView and onTaskRunSuccessful; each call builds a new adapter over the
     * current brands list.
     */
    private void setupAdapter() {
        adapter = new CarBrandAdapter2(getActivity(), brands);
        // The section header is inflated with listView as parent only for layout params, not
        // attached to it.
        listView.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(
                R.layout.car_list_section, listView, false));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Recomputes the pinned header from the first visible item on every scroll, but
                // not while the list is hidden.
                if (view.getVisibility() != View.GONE) {
                    if (view instanceof PinnedHeaderListView) {
                        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
                    }
                }
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void loadBrands() {
        CarMasterEngine request = new CarMasterEngine(brandId);
        // cached for one week
        request.setDataCache(new CachePolicy(true,
                7 * 24 * 60 * 60 * 1000L, null));
        // Id 0 is the only id onTaskRunSuccessful acts on.
        loadTask = new NetTask(getActivity(), request, 0);
        loadTask.setCallback(this);
        // Each load, including every retry, starts a new thread for the task.
        new Thread(loadTask).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.log("CarBrandChooseFragment", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("CarBrandChooseFragment", "onDestroy");
        // Cancels the request and removes this fragment as its callback so the task keeps no
        // reference back to it.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask.setCallback(null);
            loadTask = null;
        }
        // Sent on every destroy, whether or not a brand was chosen.
        if (listener != null) {
            listener.onChooseReleased();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listener != null) {
            // position indexes brands, the same list the adapter was built from.
            listener.onBrandSelected(brands.get(position));
        }
    }

    @Override
    public void onTaskRunSuccessful(int id, BaseNetEngine engine) {
        if (id == 0) {
            CarMasterResult response = (CarMasterResult) engine.getResultData();
            // A nonzero code is a server-side failure: the server message is shown if present,
            // otherwise a generic text, then the retry panel.
            if (response.getCode() != 0) {
                String msg = response.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            R.string.load_faild_please_try_again,
                            Toast.LENGTH_SHORT).show();
                }
                showError();
            } else {
                // Adapter is built before the list is shown; loaded is set last so later view
                // recreation skips the request.
                brands = response.getBrandList();
                setupAdapter();
                showList();
                loaded = true;
            }
        }
    }

    @Override
    public void onTaskRunError(int id) {
        // Any transport failure gives the same network-error toast and the retry panel.
        Toast.makeText(getActivity(), R.string.net_error_please_check, Toast.LENGTH_SHORT)
                .show();
        showError();
    }

    @Override
    public void onTaskRunCanceled(int id) {
    }

    @Override
    public void onClick(View v) {
        showLoading();
        loadBrands();
    }

    /**
     * Implemented by the host that receives the chosen brand and the release notice.
     */
    public interface BrandChooseListener {
        void onChooseReleased();

        void onBrandSelected(CarMasterModel brandInfo);
    }
}
