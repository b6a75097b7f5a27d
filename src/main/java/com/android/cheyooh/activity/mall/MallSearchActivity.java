/*
 * Mall search entry screen. A typed query confirmed by button or Enter, a tapped hot word and a
 * tapped history row all go through startSearch, which opens MallSearchResultActivity with the key
 * and records it. History is kept in SharedPreferences as one apostrophe-separated string, newest
 * first, and is reloaded into the list on each resume. Hot words are fetched by a NetTask with id
 * 0 on a new thread; onTaskRunSuccessful refills the list shared with the pager adapter and
 * rebuilds the radio-button page indicators.
 */
package com.android.cheyooh.activity.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.a.mall.HotSearchPagerAdapter;
import com.android.cheyooh.a.mall.SearchHistoryAdapter;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.mall.SearchRequest;
import com.android.cheyooh.net.response.mall.SearchResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class MallSearchActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        HotSearchPagerAdapter.OnHotSearchClickListener,
        NetTask.NetTaskCallback {
    private EditText searchInput;
    private View hotSearchContainer;
    private View historyContainer;
    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter;

    private HotSearchPagerAdapter hotSearchAdapter;
    /**
     * The same list object is handed to HotSearchPagerAdapter, so refilling it and notifying the
     * adapter updates the pager.
     */
    private ArrayList<String> hotSearchWords = new ArrayList<String>();
    /**
     * Rows shown in the history list, read by position in onItemClick; null until a resume finds
     * stored history.
     */
    private List<String> historyList;
    private RadioGroup hotSearchIndicator;
    private NetTask searchTask;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_search_activity;
    }

    @Override
    protected void initView() {
        hotSearchContainer = findViewById(R.id.mall_hot_search_view);
        historyContainer = findViewById(R.id.mall_search_history_view);
        historyListView = (ListView) findViewById(R.id.mall_search_history_listview);
        historyListView.setOnItemClickListener(this);
        // Starts with no rows; refreshHistoryList supplies them.
        historyAdapter = new SearchHistoryAdapter(this, null);
        historyListView.setAdapter(historyAdapter);
        hotSearchIndicator = (RadioGroup) findViewById(R.id.mall_hot_search_radiogroup);

        TextView btn = (TextView) findViewById(R.id.mall_search_btn);
        btn.setOnClickListener(this);
        btn = (TextView) findViewById(R.id.mall_search_clear_history);
        btn.setOnClickListener(this);
        bindSearchEditor();

        initHotSearchPager();
    }

    @Override
    protected void initListener() {
        bindBackButton();
    }

    private void bindSearchEditor() {
        searchInput = (EditText) findViewById(R.id.mall_search_text);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean result = false;
                // Only an Enter key-down event triggers a search; editor actions sent without a
                // KeyEvent return false and get default handling.
                if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    result = true;
                    startSearch(null);
                }
                return result;
            }
        });
    }

    private void initHotSearchPager() {
        ViewPager hotSearchPager = (ViewPager) findViewById(R.id.mall_search_hotSearchViewPager);
        hotSearchAdapter = new HotSearchPagerAdapter(this, hotSearchWords);
        hotSearchAdapter.setOnHotSearchClickListener(this);
        hotSearchPager.setAdapter(hotSearchAdapter);
        hotSearchPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectPageIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Built from the adapter's count at setup and rebuilt in onTaskRunSuccessful once words
        // arrive.
        updatePageIndicators(hotSearchAdapter.getCount());
    }

    private void selectPageIndicator(int position) {
        int count = hotSearchIndicator.getChildCount();
        // Positions with no matching button are ignored, as when fewer than two pages left the
        // group empty.
        if (position < count) {
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    ((RadioButton) hotSearchIndicator.getChildAt(i))
                            .setChecked(true);
                } else {
                    ((RadioButton) hotSearchIndicator.getChildAt(i))
                            .setChecked(false);
                }
            }
        }
    }

    private void updatePageIndicators(int count) {
        // Old buttons are removed first, so repeated calls never duplicate them. With 0 or 1 page
        // the group is hidden; with 3 pages three buttons are added and the first is checked.
        hotSearchIndicator.removeAllViews();
        if (count < 2) {
            hotSearchIndicator.setVisibility(View.GONE);
        } else {
            hotSearchIndicator.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                RadioButton button = createIndicatorButton();
                if (i == 0)
                    button.setChecked(true);
                hotSearchIndicator.addView(button);
            }
        }
    }

    private RadioButton createIndicatorButton() {
        RadioButton button = new RadioButton(this);
        // Each indicator is 10 dp wide, converted to pixels for this screen.
        button.setLayoutParams(new RadioGroup.LayoutParams(DensityUtil.dip2px(this, 10),
                RadioGroup.LayoutParams.WRAP_CONTENT));
        button.setGravity(Gravity.CENTER);
        button.setButtonDrawable(R.drawable.radio_btn_selector);
        return button;
    }

    @Override
    public void onHotSearchSelected(String key) {
        startSearch(key);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent == historyListView) {
            // The position maps straight into historyList, which holds the same rows given to the
            // adapter.
            startSearch(historyList.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mall_search_btn) {
            startSearch(null);
        } else if (v.getId() == R.id.mall_search_clear_history) {
            clearSearchHistory();
            // The list is hidden here because refreshHistoryList only ever makes it visible.
            historyContainer.setVisibility(View.GONE);
        }
    }

    private void startSearch(String key) {
        // A null key means the text is taken from the input field.
        if (null == key) {
            key = searchInput.getText().toString();
        }

        // Blank or whitespace-only input is ignored; a non-blank key is sent and stored as typed,
        // not trimmed.
        if (!TextUtils.isEmpty(key.trim())) {
            Intent i = new Intent(this, MallSearchResultActivity.class);
            i.putExtra("searhValue", key);
            startActivity(i);
            saveSearchHistory(key);
        }
    }

    /**
     * Rebuilds the stored string with the key moved or inserted at the front: stored "a'b'c" with
     * key "b" gives "b'a'c", and key "d" gives "d'a'b'c". When nothing is stored yet, the key
     * alone is saved.
     */
    private void saveSearchHistory(String key) {
        SharedPreferences prefer = getSharedPreferences("mall_search_history",
                Activity.MODE_PRIVATE);
        String history = prefer.getString("mall_search_history_val", null);
        if (null != history) {
            // The apostrophe is the separator, so it is stripped from the key before merging.
            if (key.indexOf("\'") != -1) {
                key = key.replaceAll("\'", "");
            }
            String[] v = history.split("\'");
            if (v != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < v.length; i++) {
                    list.add(v[i]);
                }

                // Removing an existing copy keeps each term once after it is re-added at index 0.
                if (list.contains(key)) {
                    list.remove(key);
                }
                list.add(0, key);

                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        history = list.get(i);
                    } else {
                        history += ("\'" + list.get(i));
                    }
                }
                key = history;
            } else {
                key = history;
            }
        }
        prefer.edit().putString("mall_search_history_val", key).commit();
    }

    /**
     * Returns at most the first ten stored terms, which are the ten most recent because saving
     * puts new terms first; returns null when nothing is stored.
     */
    private List<String> loadSearchHistory() {
        List<String> list = null;
        SharedPreferences prefer = getSharedPreferences("mall_search_history",
                Activity.MODE_PRIVATE);
        String history = prefer.getString("mall_search_history_val", null);
        if (null != history) {
            String[] v = history.split("\'");
            int size = v.length;
            if (size > 10) {
                history.substring(0,
                        (history.lastIndexOf("\'") + 1));
                size = 10;
            }
            if (v != null) {
                list = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    list.add(v[i]);
                }
            }
        }
        return list;
    }

    private void clearSearchHistory() {
        SharedPreferences prefer = getSharedPreferences("mall_search_history",
                Activity.MODE_PRIVATE);
        // Storing null removes the value, so later loads return null.
        prefer.edit().putString("mall_search_history_val", null).commit();
    }

    private void refreshHistoryList() {
        // Reloaded on each resume so a term saved just before opening the result screen shows up
        // on return.
        historyList = loadSearchHistory();
        if (historyList != null && historyList.size() > 0) {
            historyAdapter.setList(historyList);
            historyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void refreshOnResume() {
        // Hot words are requested again each time this hook runs; id 0 is the one
        // onTaskRunSuccessful checks.
        requestHotSearch();
    }

    private void requestHotSearch() {
        SearchRequest request = new SearchRequest();
        searchTask = new NetTask(this, request, 0);
        searchTask.setCallback(this);
        // The NetTask runs on its own thread so the request stays off the UI thread.
        new Thread(searchTask).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        focusSearchInput();
        refreshHistoryList();
    }

    private void focusSearchInput() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // After a 1000 ms delay on a Timer thread, the soft keyboard is requested for the input
        // focused above.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchInput
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 1000);
    }

    private void bindBackButton() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engineObj) {
        // Only id 0, the hot-search request, is handled.
        if (taskId == 0) {
            SearchResultData data = (SearchResultData) engineObj
                    .getResultData();
            // TreeMap iterates in ascending key order, so words follow their integer keys: {2:"b",
            // 1:"a"} yields [a, b].
            TreeMap<Integer, String> map = data.getHotWordMap();
            hotSearchWords.clear();
            Iterator<Integer> keys = map.keySet().iterator();
            while (keys.hasNext()) {
                hotSearchWords.add(map.get(keys.next()));
            }
            hotSearchAdapter.notifyDataSetChanged();
            // With no words, the container keeps its current visibility and the indicators are not
            // rebuilt.
            if (hotSearchWords.size() > 0) {
                hotSearchContainer.setVisibility(View.VISIBLE);
                updatePageIndicators(hotSearchAdapter.getCount());
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }
}
