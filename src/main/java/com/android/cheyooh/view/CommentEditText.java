/*
 * Text input that notifies a listener when the back key is released before the input method
 * handles it, so the screen can react to the keyboard closing.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Comment input that reports when the back key closes the soft keyboard.
 */
public class CommentEditText extends EditText {

    public interface InputMethodHideListener {
        void hideInputMethod();
    }

    private InputMethodHideListener mListener;

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInputMethodHideListener(InputMethodHideListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back is reported, so one press calls the listener once. The event
        // still goes to super, so the usual back handling is unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mListener != null) {
            mListener.hideInputMethod();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
