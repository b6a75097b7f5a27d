/*
 * A no-title dialog offering Zhifubao, WeiXin or cancel as payment choices. The layouts are bound
 * at construction, and callers attach a listener to each choice.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.android.cheyooh.R;

/**
 * 
 * 支付方式选择对话框
 * 
 */
public class PayDialog extends Dialog {

	private RelativeLayout mZhifubaoLayout;
	private RelativeLayout mWeiXinLayout;
	private RelativeLayout mCancelLayout;

	public PayDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		init(context);
	}

	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pay);
		mZhifubaoLayout = (RelativeLayout) findViewById(R.id.layout_zhifubao);
		mWeiXinLayout = (RelativeLayout) findViewById(R.id.layout_weixin);
		mCancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel_pay);
	}

	/**
	 * The setters only attach listeners. Nothing in this class dismisses the dialog, so the
	 * listeners must do it.
	 */
	public void setZhifubaoClickListener(View.OnClickListener l) {
		mZhifubaoLayout.setOnClickListener(l);
	}

	public void setWeixinClickListener(View.OnClickListener l) {
		mWeiXinLayout.setOnClickListener(l);
	}

	public void setCancelClickListener(View.OnClickListener l) {
		mCancelLayout.setOnClickListener(l);
	}
}
