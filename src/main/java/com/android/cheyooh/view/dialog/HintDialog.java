/*
 * A no-title hint dialog with a title, a content text and one button. The caller sets the texts
 * and attaches the button's label and listener after construction.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * 
 * 提示对话框
 * 
 */
public class HintDialog extends Dialog {

	private TextView mTitleTv;

	private TextView mContentTv;

	private Button mConfirmButton;

	public HintDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hint);
		mTitleTv = (TextView) findViewById(R.id.hint_dialog_title_tv);
		mContentTv = (TextView) findViewById(R.id.hint_dialog_content_tv);
		mConfirmButton = (Button) findViewById(R.id.hint_dialog_button1);
	}

	public void setContent(String content) {
		// Null or empty content leaves whatever text the layout already has.
		if (content != null && !"".equals(content)) {
			mContentTv.setText(content);
		}
	}

	public void showTitle(String title) {
		mTitleTv.setText(title);
	}

	/**
	 * Sets both the label and the click handler of the single button. Dismissing the dialog is
	 * left to the listener.
	 */
	public void setOnClickListener(String text, View.OnClickListener listener) {
		this.mConfirmButton.setText(text);
		this.mConfirmButton.setOnClickListener(listener);
	}
}
