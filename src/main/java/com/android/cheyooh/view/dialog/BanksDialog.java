/*
 * Dialog showing a grid of banks, each with a logo and a name, that reports the chosen name or a
 * cancel to the listener and then closes. The grid data comes from two parallel arrays matched by
 * index.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BanksDialog extends Dialog implements AdapterView.OnItemClickListener{
	
	/**
	 * 点击回调
	 */
	public interface IBankSelectorListener {
		public void onBankSelectCancel();
		
		public void onBankSelect(String bank);
	}
	
	/**
	 * Optional; every callback is skipped while it is null.
	 */
	private IBankSelectorListener mBankSelectorListener;
	
	public void setBankSelectorListener(IBankSelectorListener l) {
		mBankSelectorListener = l;
	}

	public BanksDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		init(context);
	}
	
	/**
	 * Map keys shared by getGridViewData, the adapter's from-list and onItemClick.
	 */
	private static final String ITEM_IMAGE = "item_iv";
	private static final String ITEM_TEXT = "item_tv";
	
	private static final String[] NAMES = {"中国工商银行", "中国农业银行", "中国银行", 
		"中国建设银行", "招商银行", "中国交通银行", "光大银行", "浦发银行", "广发银行", 
		"中信银行", "兴业银行", "中国民生银行", "平安银行", "华夏银行", "北京银行", "渣打银行", "上海银行",
		"东亚银行", "汇丰银行"};
	/**
	 * Parallel to NAMES: entry i is the logo for NAMES[i], so both must keep the same length and
	 * order.
	 */
	private static final int[] IMAGES = {R.drawable.bank_gongshang, R.drawable.bank_nongye,
		R.drawable.bank_zhongguo, R.drawable.bank_jianshe, R.drawable.bank_zhaoshang,
		R.drawable.bank_jiaotong, R.drawable.bank_guangda, R.drawable.bank_pufa,
		R.drawable.bank_guangfa, R.drawable.bank_zhongxin, R.drawable.bank_xingye,
		R.drawable.bank_minsheng, R.drawable.bank_pingan, R.drawable.bank_huaxia,
		R.drawable.bank_beijing, R.drawable.bank_zhada, R.drawable.bank_shanghai,
		R.drawable.bank_dongya, R.drawable.bank_huifeng};
	private GridView mGridView;
	
	private void init(Context context) {

		// Must come before setContentView, because Android rejects window features once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_banks);
		
		mGridView = (GridView)findViewById(R.id.gv_banks);
		// SimpleAdapter binds ITEM_IMAGE to R.id.iv and ITEM_TEXT to R.id.tv in each item_bank
		// cell.
		SimpleAdapter adapter = new SimpleAdapter(context, getGridViewData(),
	                R.layout.item_bank, new String[] { ITEM_IMAGE, ITEM_TEXT }, new int[] {
	                        R.id.iv, R.id.tv });
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		
		findViewById(R.id.rl_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mBankSelectorListener != null) {
					// The cancel row reports the cancel first and only then dismisses.
					mBankSelectorListener.onBankSelectCancel();
				}
				BanksDialog.this.dismiss();
			}
		});
	}
	
	 private List<HashMap<String, Object>> getGridViewData() {
	        List<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
	        // The loop runs over NAMES.length and indexes IMAGES with the same i, so a shorter
	        // IMAGES array would throw here.
	        for (int i = 0; i < NAMES.length; i++) {
	            HashMap<String, Object> map = new HashMap<String, Object>();
	            map.put(ITEM_IMAGE, IMAGES[i]);
	            map.put(ITEM_TEXT, NAMES[i]);
	            lstImageItem.add(map);
	        }
	        return lstImageItem;
	    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid item is the map built in getGridViewData, so the name is read back with the
		// same key.
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		String name = (String)map.get(ITEM_TEXT);
		if (mBankSelectorListener != null) {
			mBankSelectorListener.onBankSelect(name);
		}
		dismiss();
	}
	
}
