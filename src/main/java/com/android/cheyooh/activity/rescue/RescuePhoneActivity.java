/*
 * Shows rescue phone entries built from two parallel string arrays, names and numbers, paired by
 * index. Tapping an entry opens the dialer with that entry's number.
 */
package com.android.cheyooh.activity.rescue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 道路救援电话：列出报警与各保险公司救援电话，点击打开拨号盘。
 */
public class RescuePhoneActivity extends BaseActivity {

    private ListView listView;
    private String[] phones;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rescue_phone;
    }

    @Override
    protected void initData() {
        // initView reads phones, so this method has to run before it.
        phones = getResources().getStringArray(R.array.rescue_phone_numbers);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_rescue_phone);
        String[] names = getResources().getStringArray(R.array.rescue_phone_names);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // The loop stops at the shorter array, so entries without a partner are dropped and every
        // row position is a valid index into phones.
        for (int i = 0; i < names.length && i < phones.length; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", names[i]);
            row.put("phone", phones[i]);
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_rescue_phone,
                new String[]{"name", "phone"}, new int[]{R.id.tv_rescue_name, R.id.tv_rescue_phone}));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only fills in the dialer and waits for the user, so no call
                // permission is needed. The list position maps straight to phones because the rows
                // were built in the same order.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[position])));
            }
        });
    }

    @Override
    protected void refreshOnResume() {
    }
}
