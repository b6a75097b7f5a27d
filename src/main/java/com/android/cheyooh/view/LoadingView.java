/*
 * LoadingView is not a view itself; it drives wait-screen widgets that it finds by id inside a
 * view the caller supplies. That view must contain every id looked up in initView, or the
 * setVisibility calls there and below fail on null. Its methods switch the widgets between
 * loading, empty, error-with-retry, large-spinner and hidden states. In the error state, a tap on
 * the image shows a refreshing message and calls reloadData on the delegate. The caller then picks
 * the next state. The context is used for resource lookups and the network check.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.util.NetworkUtil;

/**
 * 控制等待画面的显示
 *
 */
public class LoadingView {

    private View mWaitView;
    private ProgressBar mWaitPgb;
    private ProgressBar mLargeWaitPgb;
    private TextView mWaitTv;
    private ImageView imageView;
    private View mView;
    /**
     * Only invoked from the retry listener installed by showErrorView.
     */
    private IReloadDataDelegate reloadDataDelegate;
    private Context mContext;

    public LoadingView(Context context, View mainView, IReloadDataDelegate reloadDataDelegate) {
        mView = mainView;
        mContext = context;
        this.reloadDataDelegate = reloadDataDelegate;
        initView();
    }

    private void initView() {
        mWaitView = mView.findViewById(R.id.wait_view_layout);
        mWaitPgb = (ProgressBar) mView.findViewById(R.id.wait_view_layout_progress_bar);
        mWaitTv = (TextView) mView.findViewById(R.id.wait_view_layout_textview);
        imageView = (ImageView) mView.findViewById(R.id.wait_view_layout_button);
        mLargeWaitPgb = (ProgressBar) mView.findViewById(R.id.wait_view_large_layout_progress_bar);
        // The large spinner starts hidden; only showLargeWaitting and setBackgroundColor show it.
        mLargeWaitPgb.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        mWaitView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.VISIBLE);
        mWaitTv.setText(R.string.loading_wait);
        mWaitPgb.setVisibility(View.VISIBLE);
        mLargeWaitPgb.setVisibility(View.GONE);
        // Resets the text colour, because showEmptyView switches it to grey.
        mWaitTv.setTextColor(mContext.getResources().getColor(R.color.color_292929));;
    }
    
    public void hideLoadingView() {
        mWaitView.setVisibility(View.GONE);
    }

    /**
     * id is the drawable used as the image background; the text is shown as given, with no
     * fallback.
     */
    public void showEmptyView(String text, int id) {
        mWaitView.setVisibility(View.VISIBLE);
        mWaitPgb.setVisibility(View.GONE);
        mLargeWaitPgb.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(id);
        // Removes any retry listener left by showErrorView, so tapping the empty-state image does
        // not reload.
        imageView.setOnClickListener(null);
        mWaitTv.setText(text);
        mWaitTv.setTextColor(mContext.getResources().getColor(R.color.text_grey));
    }
    
    /**
     * @param text if not empty, show the text; else if the network is OK, show "loading failed, retry", else show network error.
     * @param id the drawable resource, or -1 for R.drawable.wait_view_retry.
     */
    public void showErrorView(String text, int id) {
        // Fallback text, for example: text null and no network gives net_error_retry; text empty
        // with network up gives loading_failed_retry.
        if (TextUtils.isEmpty(text)) {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                text = mContext.getResources().getString(R.string.net_error_retry);
            } else {
                text = mContext.getResources().getString(R.string.loading_failed_retry);
            }
        }
        mWaitTv.setText(text);
        mWaitView.setVisibility(View.VISIBLE);
        mWaitTv.setVisibility(View.VISIBLE);
        mWaitPgb.setVisibility(View.GONE);
        mLargeWaitPgb.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // -1 selects the default retry drawable; any other value is used as a drawable resource
        // id.
        if (id == -1) {
            imageView.setBackgroundResource(R.drawable.wait_view_retry);
        } else {
            imageView.setBackgroundResource(id);
        }
        // Each call installs a new listener that replaces the previous one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // onReload
                mWaitPgb.setVisibility(View.VISIBLE);
                mLargeWaitPgb.setVisibility(View.GONE);
                mWaitTv.setText(R.string.ptrl_refreshing_please_wait);
                // Hides the retry button so it cannot be tapped again while the reload is running.
                mWaitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                mWaitView.setOnClickListener(null);
                // After this, the delegate is expected to call showErrorView, showEmptyView or
                // hideLoadingView to leave the refreshing state.
                reloadDataDelegate.reloadData();
            }
        });
        mWaitTv.setTextColor(mContext.getResources().getColor(R.color.color_292929));;
    }
    
    /**
     *如果加载界面需要跟背景融为一体的可以使用此方法
     */
    public void setBackgroundColor(int id){
        // The argument is passed to setBackgroundColor, so it must be a colour value, not a
        // resource id. The container's visibility is not changed here.
        mWaitView.setBackgroundColor(id);
        mLargeWaitPgb.setVisibility(View.VISIBLE);
        mWaitPgb.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.GONE);
    }
    
    /**
     * large wait show
     */
    public void showLargeWaitting() {
        // The text is hidden but its content is left unchanged, so the next state that shows it
        // sets its own text.
        mLargeWaitPgb.setVisibility(View.VISIBLE);
        mWaitPgb.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.GONE);
        mWaitView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }
    
    public interface IReloadDataDelegate {
    	public void reloadData();
    }
}
