/*
 * Shows a full-screen loading dialog, with or without a tip message, and keeps the latest one in a
 * static field. hideLoadingDialog cancels only that most recent dialog.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * 
 * 加载显示对话框
 * 
 */
public class LoadingDialog {
	/**
	 * Overwritten by every createLoadingDialog call without dismissing the earlier dialog, which
	 * hideLoadingDialog then can no longer reach.
	 */
	public static Dialog loadingDialog;


	/**
	 * 加载带信息的异步任务
	 *
	 * @param msg     异步任务提示信息
	 * @return Dialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		// Only the dialog_view layout is set as the content, sized to fill the dialog in both
		// directions.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// The message is set as given. Null or empty is not filtered out here.
		tipTextView.setText(msg);
		loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * 加载不带信息的异步任务
	 *
	 * @return Dialog
	 */
	public static Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * 隐藏异步任务对话框
	 */
	public static void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}
	
}
