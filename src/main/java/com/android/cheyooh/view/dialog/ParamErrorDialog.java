/*
 * Asks the user to correct violation-query inputs after the server reported a parameter error.
 * init shows the server's reason, if any, and only the input rows the city rule requires, each
 * pre-filled from the returned data. The getters read the current input text. Callers attach the
 * confirm and cancel actions through the chainable listener setters.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.f.b.violate.WzParamResultData;

/**
 * 违章参数错误时提示的dialog
 * 
 */
public class ParamErrorDialog extends Dialog {

	private WzParamResultData mData; // 参数错误返回的信息

	private EditText mVinEdt; // 车辆识别码编辑框
	private EditText mVfnEdt; // 发动机号编辑框
	private EditText mRnEdt; // 车牌号编辑框
	private EditText mOwnerEdt; // 车主编辑框

	private Button mBtn1;
	private Button mBtn2;

	/**
	 * data should be non-null. Otherwise init binds no views, and every getter and listener setter
	 * below throws NullPointerException.
	 */
	public ParamErrorDialog(Context context, WzParamResultData data) {
		super(context, R.style.custom_dialog_theme);
		this.mData = data;
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_violate_param_error);

		if (mData != null) {
			TextView errorHintTv = (TextView) findViewById(R.id.param_dialog_error_hint_tv);
			LinearLayout vinLayout = (LinearLayout) findViewById(R.id.param_dialog_vin_layout);
			mVinEdt = (EditText) findViewById(R.id.param_dialog_vin_edt);
			LinearLayout vfnLayout = (LinearLayout) findViewById(R.id.param_dialog_vfn_layout);
			mVfnEdt = (EditText) findViewById(R.id.param_dialog_vfn_edt);
			LinearLayout rnLayout = (LinearLayout) findViewById(R.id.param_dialog_rn_layout);
			mRnEdt = (EditText) findViewById(R.id.param_dialog_rn_edt);
			LinearLayout ownerLayout = (LinearLayout) findViewById(R.id.param_dialog_owner_layout);
			mOwnerEdt = (EditText) findViewById(R.id.param_dialog_owner_edt);
			mBtn1 = (Button) findViewById(R.id.param_dialog_button1);
			mBtn2 = (Button) findViewById(R.id.param_dialog_button2);

			// A reason that is null or only whitespace hides the hint line entirely.
			if (mData.getReason() != null
					&& !mData.getReason().trim().equals("")) {
				errorHintTv.setVisibility(View.VISIBLE);
				errorHintTv.setText(mData.getReason());
			} else {
				errorHintTv.setVisibility(View.GONE);
			}

			// getCityRule must return non-null. Each rule flag decides whether its row is shown,
			// with the hint coming from the rule and the text from the data.
			if (mData.getCityRule().hasVinRule()) {
				mVinEdt.setHint(mData.getCityRule().getVinInputHint());
				mVinEdt.setText(mData.getVin());
				vinLayout.setVisibility(View.VISIBLE);
			} else {
				vinLayout.setVisibility(View.GONE);
			}
			if (mData.getCityRule().hasVfnRule()) {
				mVfnEdt.setHint(mData.getCityRule().getVfnInputHint());
				mVfnEdt.setText(mData.getVfn());
				vfnLayout.setVisibility(View.VISIBLE);
			} else {
				vfnLayout.setVisibility(View.GONE);
			}
			if (mData.getCityRule().hasRnRule()) {
				mRnEdt.setHint(mData.getCityRule().getRnInputHint());
				mRnEdt.setText(mData.getRn());
				rnLayout.setVisibility(View.VISIBLE);
			} else {
				rnLayout.setVisibility(View.GONE);
			}
			if (mData.getCityRule().hasOwnerRule()) {
				mOwnerEdt.setHint(mData.getCityRule().getOwnerInputHint());
				mOwnerEdt.setText(mData.getOwner());
				ownerLayout.setVisibility(View.VISIBLE);
			} else {
				ownerLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 获取车辆识别码编辑框输入的文本
	 */
	public String getVinText() {
		// Works even when the row is hidden, since the edit text is always bound. It then returns
		// the pre-filled value or an empty string.
		return mVinEdt.getText().toString();
	}

	/**
	 * 获取发动机号编辑框输入的文本
	 */
	public String getVfnText() {
		return mVfnEdt.getText().toString();
	}

	/**
	 * 获取车牌号编辑框输入的文本
	 */
	public String getRnText() {
		return mRnEdt.getText().toString();
	}

	/**
	 * 获取车主编辑框输入的文本
	 */
	public String getOwnerText() {
		return mOwnerEdt.getText().toString();
	}

	/**
	 * Returns the object passed to the constructor, not one rebuilt from the edited fields.
	 */
	public WzParamResultData getParamErrorResultData() {
		return mData;
	}

	/**
	 * 确认按钮点击事件监听
	 */
	public ParamErrorDialog setConfirmButtonListener(
			View.OnClickListener listener) {
		// Returns this, so the confirm and cancel setters can be chained.
		mBtn1.setOnClickListener(listener);
		return this;
	}

	/**
	 * 取消按钮点击事件监听
	 */
	public ParamErrorDialog setCancelButtonListener(
			View.OnClickListener listener) {
		mBtn2.setOnClickListener(listener);
		return this;
	}
}
