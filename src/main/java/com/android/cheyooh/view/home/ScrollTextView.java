/*
 * A single-line text switcher that either shows one fixed advertisement title or cycles through
 * the titles of a list of AdvertisementModel. Callers set the mode and data with setScrollModel,
 * or setShowModel for the fixed case, then call scroll with a Handler. A java.util.Timer then
 * fires every displayTime ms and posts to that handler, which advances step and sets the next
 * title. The timer is stopped on detach and recreated on attach from the saved handler, and clicks
 * report the item currently shown to the registered listener.
 */
package com.android.cheyooh.view.home;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory,View.OnClickListener {
    private int showType = 0; //  滚动类型；0：不滚动，直接显示showModel；1：广告组滚动

    private long displayTime = 0; // 指定滚动类型使用，显示时间，单位为ms

    private Timer timer;
    private Handler mHandler;
    private AttributeSet attrs;
    private ArrayList<?> mData = null;

    private AdvertisementModel showModel; // 广告显示内容

    private Context mContext;
    private OnAdActivityClickListener listener;

    /**
     * setFactory makes the switcher call makeView at once to build its child text views, so
     * mContext and attrs must be assigned before it.
     */
    public ScrollTextView(Context cntxt, AttributeSet attrs) {
        super(cntxt, attrs);
        mContext = cntxt;
        this.attrs = attrs;
        setFactory(this);
        this.setOnClickListener(this);
    }

    public ScrollTextView(Context context) {
        this(context, null);
    }

    /**
     * Each child gets this view's own AttributeSet, so XML attributes given on the switcher also
     * apply to the text views; the text colour is then forced to color_989898.
     */
    public View makeView() {
        TextView textView = new TextView(mContext, attrs);
        textView.setGravity(Gravity.LEFT);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_989898));
        return textView;
    }

    /**
     * With both animations null, the next setText swaps the text without any transition.
     */
    public void setAnimationNomarl() {
        this.setInAnimation(null);
        this.setOutAnimation(null);
    }

    public void setAnimationUpScroll() {
        this.setInAnimation(mContext, R.anim.in_from_down);
        this.setOutAnimation(mContext, R.anim.out_to_up);
    }

    @Override
    public void onClick(View v) {
        if(this.listener != null){
            if (this.showType == 1) {
                // step has already been advanced past the shown item, so getNowStep() steps back
                // one. If mData is null or empty, nothing is reported.
                if (this.mData != null && !this.mData.isEmpty()) {
                    this.listener.onAdItemClick((AdvertisementModel) this.mData.get(getNowStep()));
                }
            } else {
                this.listener.onAdItemClick(this.showModel);
            }
        }
    }

    /**
     * Only stores the values; nothing cycles until scroll is called. A showType of 1 selects list
     * cycling, and any other value makes clicks report showModel.
     */
    public void setScrollModel(int showType, long displayTime, ArrayList<?> mData) {
        this.showType = showType;
        this.displayTime = displayTime;
        this.mData = mData;
    }

    /**
     * Replaces the list without resetting step; if step is past the new list's end, the next tick
     * wraps it to 0.
     */
    public void setModel(ArrayList<?> mData) {
        this.mData = mData;
    }

    // 设置需要显示的固定广告内容
    public void setShowModel(AdvertisementModel model) {
        this.showModel = model;
        this.setText(model.getTitle());
    }

    /**
     * For example, a displayTime of 300 is raised to 1000, giving one title per second. The delay
     * of 0 posts the first title straight away.
     */
    public void scroll(final Handler m_handler) {
        mHandler = m_handler;
        if (showType == 1) {
            // Only one timer runs at a time. Calling again does not change the interval; the
            // timer is cancelled when the view is detached and restarted when it is attached.
            if (timer == null) {

                if (displayTime < 1000) {
                    displayTime = 1000;
                }
                timer = new Timer();
                timer.schedule(new MyTimerTask(m_handler), 0, displayTime);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHandler != null) {
            scroll(mHandler);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Index of the next item to show. getShowValue advances it on the handler's thread, and
     * getNowStep reads it.
     */
    int step = 0; // 当前显示第几条广告

    /**
     * 获取当前显示的广告在mData中的index
     */
    public int getNowStep() {
        // With three items, the first tick shows index 0 and leaves step at 1, so this returns 0.
        // After index 2 is shown step is 3 and this returns 2. The next tick wraps step to 0,
        // shows index 0 and leaves step at 1 again. Before any tick, step is 0 and this also
        // returns 0.
        return step == 0 ? 0 : (step - 1);
    }

    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler m_handler) {
            handler = m_handler;
        }

        /**
         * Returns null when the list is null or empty, so the posted setText clears the text.
         */
        String getShowValue() {
            String value = null;
            if (mData != null && !mData.isEmpty()) {
                if (step >= mData.size()) // 如果滚动到最后，则从第一条广告开始再次滚动
                step = 0;
                    value = ((AdvertisementModel) mData.get(step)).getTitle();
                step++;
            }
            return value;
        }

        @Override
        public void run() {
            // The Timer calls run on its own background thread, so the text change is posted to
            // run on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScrollTextView.this.setText(getShowValue());
                }
            });
        }
    };

    public void setListener(OnAdActivityClickListener listener) {
        this.listener = listener;
    }

}
