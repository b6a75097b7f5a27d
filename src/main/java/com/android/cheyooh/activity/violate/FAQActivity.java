/*
 * Shows the FAQ screen as one list built from two parallel string-array resources, one row per
 * question with its answer beneath it. BaseActivity drives the setup: initData reads the entry
 * extra, initView pairs the two arrays into adapter rows, and initListener wires the back button
 * that closes the screen.
 */
package com.android.cheyooh.activity.violate;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章查询与代办的常见问题（问题/解答列表）。extra {@code from} 记录入口。
 */
public class FAQActivity extends BaseActivity {

    private int from;
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    protected void initData() {
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.faq_list);
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // Stops at the shorter array, so with 10 questions and 9 answers only 9 rows appear and
        // the extra question is dropped instead of causing an out-of-bounds read.
        for (int i = 0; i < questions.length && i < answers.length; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("q", questions[i]);
            row.put("a", answers[i]);
            rows.add(row);
        }
        // The keys "q" and "a" map in order onto faq_question and faq_answer in item_faq, so each
        // question and its answer must sit at the same index in their arrays.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_faq, new String[]{"q", "a"},
                new int[]{R.id.faq_question, R.id.faq_answer}));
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
}
