/*
 * Reads plate-region groups from the bundled "area" asset, lists them, and returns the chosen
 * item's short name to the caller. Each asset line becomes an AreaData with a group label and a
 * list of string arrays. AreaAdapter reports a tap as a group position and an item position.
 * onGridItemClick takes the second field of that item, logs it and finishes with RESULT_OK. The
 * title bar's back action finishes with RESULT_CANCELED.
 */
package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.android.cheyooh.Models.violate.AreaData;
import com.android.cheyooh.R;
import com.android.cheyooh.a.violation.AreaAdapter;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * LPN region selector.
 */
public class ChoiceProvinceActivity extends Activity implements AreaAdapter.OnGridItemClickListener {

	private ListView provinceList;
	private List<AreaData> areas;

    private int from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choice_province);
		setupTitleBar();
        from = getIntent().getIntExtra("from", 0);
		provinceList = (ListView) findViewById(R.id.sel_province_layout_list);
        BufferedReader reader;
        try {
            areas = new ArrayList<AreaData>();
            InputStream is = getAssets().open("area");
            // The asset is decoded as GB2312.
            reader = new BufferedReader(new InputStreamReader(is, "GB2312"));
            String line;
            // each line: "<area>:<item>,<item>,..." where an item is "#"-separated
            while ((line = reader.readLine()) != null) {
                String area = null;
                AreaData pareaData = new AreaData();
                String[] strArr = line.split(":");
                pareaData.setList(new ArrayList<String[]>());
                // Example: the line "A:x#y,z#w" gives area "A" and the list [x,y], [z,w].
                String[] str = strArr[1].split(",");

                for (String string : str) {
                    String[] tt = string.split("#");
                    pareaData.getList().add(tt);
                }
                area = strArr[0];
                pareaData.setArea(area);
                areas.add(pareaData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        provinceList.setAdapter(new AreaAdapter(ChoiceProvinceActivity.this, areas, this));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Sets up title bar.
	 */
	private void setupTitleBar() {
		TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBarLayout.setTitleText(R.string.lpn_region);
		titleBarLayout.setTitleBarListener(new TitleBarLayout.TitleBarListener() {

			@Override
			public void onNaviItemClick(int position) { }

			@Override
			public void onBackClick() {
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onActionClick() { }

			@Override
			public void onCloseClick() { }

		});
	}

	@Override
	public void onGridItemClick(int position, int subPosition) {
		// Takes the second "#" field of the item. An item with no "#" throws here.
		String[] shortName = (String[]) areas.get(position).getList().get(subPosition);
		Intent data = new Intent();
		Bundle extra = new Bundle();
		extra.putString("short_name", shortName[1]);
		data.putExtras(extra);
		// The analytics event carries the chosen short name as its label.
		MobclickAgent.onEvent(this, "z1_3_1_2", data.getExtras().getString("short_name"));
        setResult(RESULT_OK, data);
		finish();
	}
}
