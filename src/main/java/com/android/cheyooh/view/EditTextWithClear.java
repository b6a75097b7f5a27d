/*
 * Shows a clear icon as the right compound drawable whenever the field holds text, and empties the
 * field when a tap ends over that icon. A text watcher calls updateClear after every change,
 * including the clearing itself, so the icon hides as soon as the text is gone.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear mark at its right end while it holds text; tapping the mark empties it.
 */
public class EditTextWithClear extends EditText {

    private Drawable mClear;

    public EditTextWithClear(Context context) {
        super(context);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // 20 dp in pixels, e.g. 60 px at density 3. The bounds must be set because
        // setCompoundDrawables draws the drawable with its existing bounds.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and changes only the right slot.
        setCompoundDrawables(d[0], d[1], length() > 0 ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is one icon width to the left of the right padding. With width 600,
        // paddingRight 20 and a 60 px icon, releases with x above 520 clear the field. Down and
        // move events still go to EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
