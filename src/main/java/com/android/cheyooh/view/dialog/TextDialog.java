/*
 * Wraps the dialog_text layout in a Dialog: a content text that is always visible, plus a title
 * and two buttons that appear only after their show methods are called. Every setter returns the
 * dialog, so a caller chains the calls and then calls show(). All button clicks go through
 * showButton. It calls the caller's listener when one is given and otherwise dismisses the dialog.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * Message dialog with an optional title and up to two buttons. Title and buttons stay hidden
 * until shown; a button without a listener just dismisses the dialog. The setters return the
 * dialog so calls can be chained.
 */
public class TextDialog extends Dialog {

    private LinearLayout mLayout;
    private TextView mTitleView;
    private TextView mContentView;
    private Button mButton1;
    private Button mButton2;

    public TextDialog(Context context) {
        // Called before setContentView, because requestWindowFeature has no effect once content is
        // set.
        super(context, R.style.custom_dialog_theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        mLayout = (LinearLayout) findViewById(R.id.text_dialog_layout);
        mTitleView = (TextView) findViewById(R.id.text_dialog_title);
        mContentView = (TextView) findViewById(R.id.text_dialog_content);
        mButton1 = (Button) findViewById(R.id.text_dialog_button1);
        mButton2 = (Button) findViewById(R.id.text_dialog_button2);
        // The title and both buttons start hidden; calling showTitle, showButton1 or showButton2
        // makes them visible. Nothing here hides them again.
        mTitleView.setVisibility(View.GONE);
        mButton1.setVisibility(View.GONE);
        mButton2.setVisibility(View.GONE);
    }

    public TextDialog showTitle(int resId) {
        return showTitle(getContext().getString(resId));
    }

    public TextDialog showTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public TextDialog setContent(int resId) {
        return setContent(getContext().getString(resId));
    }

    public TextDialog setContent(String content) {
        mContentView.setText(content);
        return this;
    }

    /** Colours the message text with the given colour resource. */
    public TextDialog setContentTextBg(int colorRes) {
        // Sets the text colour, not the background. colorRes must be a colour resource id.
        mContentView.setTextColor(getContext().getResources().getColor(colorRes));
        return this;
    }

    public TextDialog setContentGravity(int gravity) {
        mContentView.setGravity(gravity);
        return this;
    }

    /** Padding of the dialog's content in dp. */
    public TextDialog setLayoutPadding(int left, int top, int right, int bottom) {
        // Example: 16 dp on a density-2.0 screen gives 32 px. The cast truncates, so 1 dp at
        // density 1.5 becomes 1 px.
        float d = getContext().getResources().getDisplayMetrics().density;
        mLayout.setPadding((int) (left * d), (int) (top * d), (int) (right * d), (int) (bottom * d));
        return this;
    }

    public TextDialog showButton1(int textRes, View.OnClickListener listener) {
        return showButton(mButton1, getContext().getString(textRes), listener);
    }

    public TextDialog showButton1(String text, View.OnClickListener listener) {
        return showButton(mButton1, text, listener);
    }

    public TextDialog showButton2(int textRes, View.OnClickListener listener) {
        return showButton(mButton2, getContext().getString(textRes), listener);
    }

    public TextDialog showButton2(String text, View.OnClickListener listener) {
        return showButton(mButton2, text, listener);
    }

    /**
     * Both the int and String overloads of showButton1 and showButton2 end here.
     */
    private TextDialog showButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // A button keeps only one click listener, so calling show again on the same button
        // replaces the earlier action.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A given listener takes over completely, so it must call dismiss() itself if the
                // dialog should close.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }
}
