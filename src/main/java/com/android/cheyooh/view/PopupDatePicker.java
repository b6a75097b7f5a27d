/*
 * Shows a popup at the bottom of the screen with three cyclic wheels for year, month and day. On
 * confirm it passes the chosen date to an OnDateResultListener as a yyyy-MM-dd string. The
 * constructor inflates the layout, then initDates builds the year list, the month list and a day
 * list in that order, because the day count depends on the month and leap flag that the first two
 * set. After that, onChanged keeps mSelectYear, mSelectMonth, mSelectDay and the leap flag current
 * as the wheels turn, and rebuilds the day wheel whenever its length must change. show and dismiss
 * play entry and exit animations, and the window itself closes only once the exit animation ends.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.cheyooh.R;
import com.android.cheyooh.view.picker.ArrayWheelAdapter;
import com.android.cheyooh.view.picker.OnWheelChangedListener;
import com.android.cheyooh.view.picker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PopupDatePicker extends PopupWindow implements OnClickListener, OnKeyListener, OnWheelChangedListener
{
    /**
     * Read by isShow and onKey; set true in show, and set false as soon as dismiss starts, before
     * the exit animation finishes.
     */
    private boolean mIsShow = false;
    /**
     * Leap status of mSelectYear; initDayView reads it to choose 28 or 29 days for month 2, so it
     * must be current before that method runs.
     */
    private boolean mIsLeepYear = false;
    private Context mContext;
    private View mParent;
    /**
     * Static, so it is created when the class is first loaded and binds to the looper of that
     * thread; dismiss posts the real window removal through it.
     */
    private static Handler mHandler = new Handler();
    private LinearLayout mRootView;
    private WheelView mYearView;
    private WheelView mMonthView;
    private WheelView mDayView;
    private ArrayList<String> mYearList;
    private ArrayList<String> mMonthList;
    private ArrayList<String> mDayList;
    /**
     * Month numbers that have 30 days; any month that is neither in this list nor 2 gets 31.
     */
    private ArrayList<Integer> mSmallMonth;
    /**
     * Selected values as plain calendar numbers (month 1 to 12), not wheel positions; onClick
     * builds the result from these three fields.
     */
    private int mSelectYear;
    private int mSelectMonth;
    private int mSelectDay;
    private OnDateResultListener mListener;
    /**
     * Expected in the yyyy-MM-dd form that mFormat parses; null or empty means the wheels start at
     * today's date.
     */
    private String mDefualtDate;
    /**
     * mFormat is both the input form of the default date and the output form passed to the
     * listener; mFormat2 parses the compact digit string that onClick assembles.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat mFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    
    public PopupDatePicker(Context context, View parent, String defaultDate, OnDateResultListener listener)
    {
        super(context);
        mContext = context;
        mParent = parent;
        mListener = listener;
        mDefualtDate = defaultDate;
        mRootView = (LinearLayout)View.inflate(mContext, R.layout.popup_datepicker_layout, null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setContentView(mRootView);
        // With a background set and outside touches enabled, a touch outside the content closes
        // the window, and focusable lets it receive key events.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        setFocusable(true);
        setOutsideTouchable(true);
        // initViews must run first because initDates configures the wheels that initViews looks
        // up.
        initViews(mRootView);
        initDates();
    }
    
    private void initViews(View root)
    {
        mYearView = (WheelView)root.findViewById(R.id.popup_datepicker_year);
        mMonthView = (WheelView)root.findViewById(R.id.popup_datepicker_month);
        mDayView = (WheelView)root.findViewById(R.id.popup_datepicker_day);
        root.findViewById(R.id.popup_datepicker_cancle_btn).setOnClickListener(this);
        root.findViewById(R.id.popup_datepicker_confirm).setOnClickListener(this);
    }
    
    private void initDates()
    {
        int year = 0;
        int month = 0;
        int day = 0;
        mSmallMonth = new ArrayList<Integer>();
        mSmallMonth.add(4);
        mSmallMonth.add(6);
        mSmallMonth.add(9);
        mSmallMonth.add(11);
        Calendar now = Calendar.getInstance();
        if(!TextUtils.isEmpty(mDefualtDate))
        {
            Calendar defaultC = Calendar.getInstance();
            try
            {
                defaultC.setTime(mFormat.parse(mDefualtDate));
                year = defaultC.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, hence the + 1 to match the 1 to 12 month list.
                month = defaultC.get(Calendar.MONTH) + 1;
                day = defaultC.get(Calendar.DAY_OF_MONTH);
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH) + 1;
            day = now.get(Calendar.DAY_OF_MONTH);
        }
        // Order matters: initYearView sets the leap flag, initMonthView sets mSelectMonth, and
        // initDayView uses both to size the day list.
        initYearView(year);
        initMonthView(month);
        initDayView(day);
        mYearView.setCyclic(true);
        mMonthView.setCyclic(true);
        mDayView.setCyclic(true);
        mYearView.setVisibleItems(7);
        mMonthView.setVisibleItems(7);
        mDayView.setVisibleItems(7);
        // Listeners are attached only after the initial positions are set, so the setup calls
        // above never reach onChanged.
        mYearView.addChangingListener(this);
        mMonthView.addChangingListener(this);
        mDayView.addChangingListener(this);
    }
    
    private void initYearView(int year)
    {
        // The list always spans 41 years, from 20 before to 20 after the current year, whatever
        // year was requested; a requested year 5 above the current one lands at position 25.
        int c = Calendar.getInstance().get(Calendar.YEAR);
        mYearList = new ArrayList<String>();
        int start = c - 20;
        int max = c + 20;
        int i = start;
        int selectPosition = 0;
        int currentPosition = 0;
        boolean isFind = false;
        while(i <= max)
        {
            // Each entry is the number followed by a one-character suffix; onChanged strips that
            // last character to read the number back.
            String yearStr = i + "\u5e74";
            mYearList.add(yearStr);
            if(i == year)
            {
                mSelectYear = i;
                isFind = true;
                selectPosition = currentPosition;
            }
            i++;
            currentPosition++;
        }
        // If the requested year is outside the range, the wheel shows the first entry. The leap
        // flag must then follow that start year, not the requested one. mSelectYear is set to
        // that start year as well.
        if(!isFind)
        {
            mSelectYear = start;
            mIsLeepYear = isLeepYear(start);
        }
        else
        {
            mIsLeepYear = isLeepYear(year);
        }
        mYearView.setAdapter(new ArrayWheelAdapter<String>(mYearList.toArray(new String[mYearList.size()]), 50));
        mYearView.setCurrentItem(selectPosition);
    }
    
    private void initMonthView(int month)
    {
        mMonthList = new ArrayList<String>();
        int i = 1;
        int selectPosition = 0;
        int currentPosition = 0;
        while(i <= 12)
        {
            String str = i + "\u6708";
            mMonthList.add(str);
            if(i == month)
            {
                mSelectMonth = i;
                selectPosition = currentPosition;
            }
            i++;
            currentPosition++;
        }
        mMonthView.setAdapter(new ArrayWheelAdapter<String>(mMonthList.toArray(new String[mMonthList.size()]), 20));
        mMonthView.setCurrentItem(selectPosition);
    }
    
    private void initDayView(int day)
    {
        // The day count follows mSelectMonth and mIsLeepYear: 29 or 28 for month 2, 30 for months
        // in mSmallMonth, and 31 otherwise.
        int dayNum = 31;
        
        if(mSelectMonth == 2 && mIsLeepYear)
        {
            dayNum = 29;
        }
        else if(mSelectMonth == 2 && !mIsLeepYear)
        {
            dayNum = 28;
        }
        else if(mSmallMonth.contains(mSelectMonth))
        {
            dayNum = 30;
        }
        mDayList = new ArrayList<String>();
        int i = 1;
        int selectPosition = 0;
        int currentPosition = 0;
        boolean isFind = false;
        while(i <= dayNum)
        {
            String str = i + "\u65e5";
            mDayList.add(str);
            if(i == day)
            {
                mSelectDay = i;
                isFind = true;
                selectPosition = currentPosition;
            }
            i++;
            currentPosition++;
        }
        // A requested day beyond the month's length clamps to the last day: day 31 after switching
        // to month 4 becomes 30 at position 29. The adapter is replaced on every call, so the
        // wheel is also reset to that position.
        if(!isFind)
        {
            mSelectDay = dayNum;
            selectPosition = mDayList.size() - 1;
        }
        mDayView.setAdapter(new ArrayWheelAdapter<String>(mDayList.toArray(new String[mDayList.size()]), 40));
        mDayView.setCurrentItem(selectPosition);
    }
    
    public boolean isShow()
    {
        return mIsShow;
    }
    
    private boolean isLeepYear(int year)
    {
        // Gregorian rule: 2000 is a leap year (divisible by 400), 1900 is not (divisible by 100
        // but not 400), and 1996 is (divisible by 4 only).
        return year % 400 == 0 || year % 4 == 0 && year % 100 != 0;
    }
    
    public void show()
    {
        mIsShow = true;
        // The window is placed at the bottom of mParent's window first, and only then does the
        // content view slide in with the entry animation.
        showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.popup_menu_entry);
        anim.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator));
        anim.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
            }
        });
        mRootView.startAnimation(anim);
    }
    
    @Override
    public void dismiss()
    {
        // mIsShow flips at once, so while the exit animation plays, onKey no longer consumes back
        // or menu presses.
        mIsShow = false;
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.popup_menu_exit);
        anim.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator));
        anim.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The real removal is posted through mHandler, so it runs after onAnimationEnd
                // returns rather than inside the animation callback. PopupDatePicker.super.dismiss
                // bypasses this override, which would otherwise start the exit animation again.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PopupDatePicker.super.dismiss();
                    }
                });
            }
        });
        mRootView.startAnimation(anim);
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.popup_datepicker_cancle_btn:
                dismiss();
                break;
            case R.id.popup_datepicker_confirm:
                if(mListener != null)
                {
                    try
                    {
                        // The selected numbers are zero-padded into one digit string (month 3 and
                        // day 7 become 03 and 07), parsed with mFormat2 and reformatted with
                        // mFormat, so the listener gets the dashed form. Confirm dismisses even
                        // when there is no listener or parsing fails.
                        mListener.onResult(mFormat.format(mFormat2.parse(mSelectYear
                                + String.format("%02d", mSelectMonth)
                                + String.format("%02d", mSelectDay))));
                    }
                    catch(ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        // Dispatches on the wheel's view id; newValue is a position in the list that backs that
        // wheel.
        switch(wheel.getId())
        {
            case R.id.popup_datepicker_year:
                // A year change rebuilds the day wheel only when the leap status flips while month
                // 2 is selected, the one case where the day count changes; moving from 1996 to
                // 1997 with day 29 selected clamps it to 28.
                String year = mYearList.get(newValue);
                mSelectYear = Integer.valueOf(year.substring(0, year.length() - 1));
                boolean nextLeep = isLeepYear(mSelectYear);
                if(mIsLeepYear != nextLeep)
                {
                    mIsLeepYear = nextLeep;
                    if(mSelectMonth == 2)
                    {
                        initDayView(mSelectDay);
                    }
                }
                break;
            case R.id.popup_datepicker_month:
                String month = mMonthList.get(newValue);
                mSelectMonth = Integer.valueOf(month.substring(0, month.length() - 1));
                // Any month change rebuilds the day wheel, passing the current day so it is kept
                // where the new month allows and clamped otherwise.
                initDayView(mSelectDay);
                break;
            case R.id.popup_datepicker_day:
                String day = mDayList.get(newValue);
                mSelectDay = Integer.valueOf(day.substring(0, day.length() - 1));
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Reacts only to the first down event of the menu or back key, ignoring auto-repeats, and
        // consumes it only while the picker is showing.
        if(((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && (event
                .getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN)))
        {
            if(mIsShow)
            {
                dismiss();
                result = true;
            }
        }
        return result;
    }
    
    public interface OnDateResultListener
    {
        /**
         * Receives the confirmed date as yyyy-MM-dd and is called before the picker starts to
         * dismiss.
         */
        public void onResult(String date);
    }
    
}
