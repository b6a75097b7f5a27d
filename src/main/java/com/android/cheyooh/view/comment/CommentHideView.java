/*
 * Builds a clickable row whose text shows either the fold prompt or a prompt carrying the hidden
 * sub comment count, and reports each change of the expanded flag through HideViewState.
 * crateHideView must run before any click or text update, because it assigns the TextView they
 * use.
 */
package com.android.cheyooh.view.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * Row under the first sub comments of a floor that folds the rest in and out. It starts folded
 * when it shows its divider; each tap flips the state and tells the floor.
 */
public class CommentHideView implements View.OnClickListener {

    public interface HideViewState {
        void changehideViewState(boolean isExtend);
    }

    private final LayoutInflater mInflater;
    private final HideViewState mState;
    /**
     * Number formatted into the show-hidden text.
     */
    private final int mHiddenCount;
    private final boolean mShowDivider;
    private boolean mExtended;
    private TextView mTextView;

    public CommentHideView(LayoutInflater inflater, HideViewState state, int hiddenCount,
            boolean showDivider) {
        mInflater = inflater;
        mState = state;
        mHiddenCount = hiddenCount;
        mShowDivider = showDivider;
        // Without a divider the row starts expanded, so the first tap folds the floor.
        mExtended = !showDivider;
    }

    public View crateHideView() {
        // The row is inflated without a parent, so the root layout params from the XML are not
        // applied until the caller adds it to a parent.
        View view = mInflater.inflate(R.layout.layout_comment_hide_view, null);
        mTextView = (TextView) view.findViewById(R.id.tv_hide_floor);
        view.findViewById(R.id.view_divider).setVisibility(mShowDivider ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
        updateText();
        return view;
    }

    private void updateText() {
        if (mExtended) {
            mTextView.setText(R.string.comment_hide_floor);
        } else {
            mTextView.setText(mInflater.getContext().getString(R.string.comment_show_hidden_floor,
                    mHiddenCount));
        }
    }

    @Override
    public void onClick(View v) {
        // The state flips before the text and the callback, so the floor receives the new value.
        mExtended = !mExtended;
        updateText();
        if (mState != null) {
            mState.changehideViewState(mExtended);
        }
    }
}
