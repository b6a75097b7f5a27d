/*
 * Shows a monthly car-expense bill read from the local accounting database. month holds the first
 * day of the displayed month. The previous and next buttons move it by one month and call
 * showMonth, which also runs on every resume so newly added records appear. showMonth queries by
 * the month's first day, totals the records with sum and renders one text row per record, labelled
 * through typeName.
 */
package com.android.cheyooh.activity.record;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.database.AccountingDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 用车账单：按月列出记账记录（本地 accounting 表）与当月合计，可切换上/下一个月。
 */
public class BillRecordActivity extends BaseActivity implements View.OnClickListener {

    private final Calendar month = Calendar.getInstance();
    private TextView monthText;
    private TextView monthSumText;
    private TextView emptyText;
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_record;
    }

    @Override
    protected void initData() {
        // Pinned to day 1 so month steps never clamp. Starting from January 31, adding one month
        // gives February 28, and stepping back would then land on January 28.
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    protected void initView() {
        monthText = (TextView) findViewById(R.id.tv_bill_month);
        monthSumText = (TextView) findViewById(R.id.tv_bill_month_sum);
        emptyText = (TextView) findViewById(R.id.tv_bill_empty);
        listView = (ListView) findViewById(R.id.lv_bill_record);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_go_back).setOnClickListener(this);
        findViewById(R.id.btn_bill_prev).setOnClickListener(this);
        findViewById(R.id.btn_bill_next).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
        showMonth();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bill_prev) {
            month.add(Calendar.MONTH, -1);
            showMonth();
        } else if (id == R.id.btn_bill_next) {
            month.add(Calendar.MONTH, 1);
            showMonth();
        } else {
            finish();
        }
    }

    /** 记录合计 */
    public static double sum(List<AccountingModel> records) {
        // Uses plain double addition, and an empty list gives 0. The caller rounds the total to
        // two decimals for display.
        double total = 0;
        for (AccountingModel m : records) {
            total += m.getAmount();
        }
        return total;
    }

    private void showMonth() {
        // Calendar months count from 0, hence the +1. March 2024 gives "2024-03-01", and
        // substring(0, 7) below shows "2024-03".
        String day = String.format(Locale.CHINA, "%04d-%02d-01", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
        ArrayList<AccountingModel> records = AccountingDatabase.getInstance(this).queryByMonth(day);
        monthText.setText(day.substring(0, 7));
        monthSumText.setText(getString(R.string.bill_month_sum, String.format(Locale.CHINA, "%.2f", sum(records))));
        List<String> rows = new ArrayList<String>();
        for (AccountingModel m : records) {
            // A missing remark adds nothing rather than the text "null".
            String remark = m.getRemark() == null ? "" : "  " + m.getRemark();
            rows.add(m.getDate() + "  " + typeName(m.getType()) + "  ¥"
                    + String.format(Locale.CHINA, "%.2f", m.getAmount()) + remark);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_bill_record, rows));
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String typeName(AccountingModel.ConsumptionType type) {
        String[] names = getResources().getStringArray(R.array.bill_types);
        // A null type falls back to index 0, and so does any value outside the array, so
        // bill_types must hold at least one entry.
        int index = type == null ? 0 : type.getValue();
        return index >= 0 && index < names.length ? names[index] : names[0];
    }
}
