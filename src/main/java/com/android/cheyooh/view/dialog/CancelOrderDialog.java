/*
 * Two-button confirm dialog whose buttons both just dismiss unless a caller replaces their
 * handlers. D-pad keys are swallowed, so focus cannot be moved or a button pressed with them.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.R;

public class CancelOrderDialog extends Dialog {

	private Button mButton1 = null;
	private Button mButton2 = null;
	private TextView mContent_tv=null;

	public CancelOrderDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		init();
	}

	/**
	 * Public, and already called by the constructor; calling it again sets the content view again
	 * and resets both handlers to plain dismiss.
	 */
	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cancel_order);
		mButton1 = (Button) findViewById(R.id.text_dialog_button1);
		mButton2 = (Button) findViewById(R.id.text_dialog_button2);
		ClickListener clickListener = new ClickListener();
		mButton1.setOnClickListener(clickListener);
		mButton2.setOnClickListener(clickListener);
	}

	/**
	 * Replaces the default dismiss handler rather than adding to it, so a caller's listener must
	 * dismiss the dialog itself; null keeps the default.
	 */
	public CancelOrderDialog showButton1(View.OnClickListener l) {
		if (l != null) {
			mButton1.setOnClickListener(l);
		}
		return this;
	}

	public CancelOrderDialog showButton2(View.OnClickListener l) {
		if (l != null) {
			mButton2.setOnClickListener(l);
		}
		return this;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any of the five D-pad keys is consumed here; back and all other keys reach the normal
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Default handler for both buttons: it only dismisses.
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			CancelOrderDialog.this.dismiss();
		}
	}
}
