/*
 * Loads recharge records a page at a time, starting at page 1, and flattens each page's
 * month-grouped result into one list mixing month titles (String) and records. Pull-down refresh
 * is off; pull-up is on only while the server reports another page, and each pull loads the next
 * one. A loading flag keeps one request at a time, and the empty label shows whenever the list is
 * still empty after a request ends.
 */
package com.android.cheyooh.activity.oilcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilRecordModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.oilcard.xml.OilRecordParser;
import com.android.cheyooh.request.oil.OilCardRecordRequest;
import com.android.cheyooh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 油卡充值记录：按月分组（新的月份在前），上拉加载下一页。
 */
public class OilCardRechargeRecordActivity extends BaseActivity implements NetTask.NetTaskCallback,
        RefreshingListener {

    private PullToRefreshListView listView;
    private View emptyView;
    /**
     * Holds month titles as String and records as OilRecordModel; the adapter tells them apart
     * with instanceof, so no other types may be added.
     */
    private final List<Object> rows = new ArrayList<Object>();
    private final RecordAdapter adapter = new RecordAdapter();
    /**
     * Next page to request; it advances only after a successful page that reports more.
     */
    private int pageIndex = 1;
    /**
     * Set before a request starts and cleared in each of the three callbacks, so a pull during
     * loading starts no second request.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oil_card_recharge_record;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_oil_record);
        emptyView = findViewById(R.id.tv_oil_record_empty);
        listView.setAdapter(adapter);
        listView.needToRefreshOnHeader(false);
        // Pull-up starts off and is turned on by the first response if another page exists.
        listView.needToRefreshOnFooter(false);
        listView.setRefreshListener(this);
        load();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void refreshOnResume() {
    }

    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        NetTask task = new NetTask(this, new OilCardRecordRequest(this, pageIndex), 1);
        task.setCallback(this);
        new Thread(task).start();
    }

    /** 把按月分组的记录摊平成列表行：月份标题（String）后跟该月的记录 */
    public static void appendRows(List<Object> rows, Map<String, LinkedList<OilRecordModel>> byMonth) {
        if (byMonth == null) {
            return;
        }
        for (Map.Entry<String, LinkedList<OilRecordModel>> entry : byMonth.entrySet()) {
            // A title is added only once, so when a month continues on the next page its records
            // are appended at the list's end without a second title; months follow the map's
            // iteration order.
            if (!rows.contains(entry.getKey())) {
                rows.add(entry.getKey());
            }
            rows.addAll(entry.getValue());
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        loading = false;
        // The footer spinner is stopped whether or not the page parsed.
        listView.footerRefreshingCompleted();
        OilRecordParser parser = (OilRecordParser) engine.getResultData();
        // A missing parser or non-zero result adds nothing and keeps pageIndex, so if pull-up is
        // still on, the next pull retries the same page.
        if (parser == null || parser.getResultCode() != 0) {
            showEmptyIfNone();
            return;
        }
        appendRows(rows, parser.getRecordsByMonth());
        adapter.notifyDataSetChanged();
        boolean more = parser.hasNextPage();
        // Turns pull-up off after the last page.
        listView.needToRefreshOnFooter(more);
        if (more) {
            pageIndex++;
        }
        showEmptyIfNone();
    }

    private void showEmptyIfNone() {
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Failure leaves pageIndex as it was, so a retry asks for the same page.
        loading = false;
        listView.footerRefreshingCompleted();
        showEmptyIfNone();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // Only the flag is reset; footer state and empty view are left as they are.
        loading = false;
    }

    @Override
    public void onHeaderRefreshing() {
    }

    @Override
    public void onFooterRefreshing() {
        load();
    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts, month title and record; with getItemViewType the list hands a
            // convertView only to a row of the same kind, which the casts in getView rely on.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 0 for month title rows, 1 for record rows.
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            LayoutInflater inflater = LayoutInflater.from(OilCardRechargeRecordActivity.this);
            if (row instanceof String) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_oil_record_month, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.tv_record_month)).setText((String) row);
                return convertView;
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_oil_record, parent, false);
            }
            // Any row that is not a String is taken to be a record.
            OilRecordModel record = (OilRecordModel) row;
            ((TextView) convertView.findViewById(R.id.tv_record_card)).setText(record.getCardNo());
            ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(record.getTime());
            ((TextView) convertView.findViewById(R.id.tv_record_money)).setText(record.getMoney());
            ((TextView) convertView.findViewById(R.id.tv_record_status)).setText(record.getStatus());
            return convertView;
        }
    }
}
