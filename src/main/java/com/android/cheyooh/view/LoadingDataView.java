/*
 * LoadingDataView is a wait panel, inflated from layout_wait_view, with a progress bar, a text
 * line and an image button. Callers switch it between three states: showLoading, showNetError and
 * showLoadError. Only showLoadError leaves the image clickable. Tapping the image switches back to
 * loading and, 2000 ms later, calls onReload on the listener set through setRelaodClick, passing
 * the tapped view.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.R;

public class LoadingDataView extends LinearLayout {

    private ProgressBar progress;
    private ImageView imageView;
    private TextView textView;
    private OnLoadingDataListener click;
    private View mView;
    /**
     * Static, so every instance shares one Handler, bound to the Looper of the thread that
     * initialised the class; delayed reloads run on that thread.
     */
    private static Handler mHandler = new Handler();


    public LoadingDataView(Context context) {
        super(context);
        init();
    }

    public LoadingDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_wait_view, null);
        progress = (ProgressBar) mView.findViewById(R.id.wait_view_layout_progress_bar);
        textView = (TextView) mView.findViewById(R.id.wait_view_layout_textview);
        imageView = (ImageView) mView.findViewById(R.id.wait_view_layout_button);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                showLoading();
                // The listener is read when the runnable runs, not when the tap happens, so a
                // listener set during the 2 s delay still gets the call; a null listener means
                // nothing happens.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != click) {
                            click.onReload(v);
                        }
                    }
                }, 2000L);
            }
        });
        addView(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public interface OnLoadingDataListener {
        void onReload(View view);
    }

    public void setRelaodClick(OnLoadingDataListener click) {
        this.click = click;
    }

    public void showNetError() {
        progress.setVisibility(View.GONE);
        // The retry image is hidden here, so this state offers no way to reload from the panel.
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.net_err_load_failed);
    }


    public void showLoadError() {
        progress.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.loading_failed_retry);
        imageView.setVisibility(View.VISIBLE);
        // Re-enables the click that showLoading turned off.
        imageView.setClickable(true);
        imageView.setBackgroundResource(R.drawable.wait_view_retry);
    }

    public void showLoading() {
        // Also makes this layout visible, in case the caller had hidden it.
        setVisibility(View.VISIBLE);
        mView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.ptrl_loading_please_wait);
        imageView.setVisibility(View.GONE);
        // Together with GONE, this stops another tap from posting a second reload until
        // showLoadError enables the button again.
        imageView.setClickable(false);
    }
}
