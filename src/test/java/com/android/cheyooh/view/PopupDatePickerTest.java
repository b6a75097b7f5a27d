/*
 * Drives PopupDatePicker through its three WheelViews, found by id in the popup's content view,
 * and reads the date back through the confirm button's listener. Moving the month or year wheel
 * must rebuild the day wheel for that month and keep the chosen day inside it. The month wheel
 * wraps at both ends and follows touch drags.
 */
package com.android.cheyooh.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.view.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The date picker's three wheels keep their choice and report each change, so the day list follows
 * the chosen month and year and confirm reports the date shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupDatePickerTest {

    private Activity activity;
    /**
     * Reset before each test, so a confirm that never reports leaves null and fails the
     * comparison.
     */
    private String result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        result = null;
    }

    private PopupDatePicker picker(String date) {
        // The decor view is the parent the popup is given. Building the picker does not show it,
        // since the tests only reach views inside its content.
        return new PopupDatePicker(activity, activity.getWindow().getDecorView(), date,
                new PopupDatePicker.OnDateResultListener() {
                    @Override
                    public void onResult(String date) {
                        result = date;
                    }
                });
    }

    private static WheelView wheel(PopupDatePicker p, int id) {
        return (WheelView) p.getContentView().findViewById(id);
    }

    private static void confirm(PopupDatePicker p) {
        p.getContentView().findViewById(R.id.popup_datepicker_confirm).performClick();
    }

    @Test
    public void confirmReportsTheDefaultDate() {
        PopupDatePicker p = picker("2015-03-07");
        confirm(p);
        assertEquals("2015-03-07", result);
    }

    @Test
    public void changingMonthAndYearKeepsADayThatExists() {
        PopupDatePicker p = picker("2015-01-31");
        WheelView month = wheel(p, R.id.popup_datepicker_month);
        WheelView year = wheel(p, R.id.popup_datepicker_year);
        WheelView day = wheel(p, R.id.popup_datepicker_day);

        month.setCurrentItem(1); // February 2015 has 28 days
        assertEquals(28, day.getAdapter().getItemsCount());
        // Day index 27 is the 28th. The 31st from January is clamped to the last day of February,
        // not left out of range.
        assertEquals(27, day.getCurrentItem());
        confirm(p);
        assertEquals("2015-02-28", result);

        // Moving to the next year (2016) recounts February as 29 days, so index 28, the 29th,
        // becomes available.
        year.setCurrentItem(year.getCurrentItem() + 1); // 2016 is a leap year
        assertEquals(29, day.getAdapter().getItemsCount());
        day.setCurrentItem(28);
        confirm(p);
        assertEquals("2016-02-29", result);
    }

    @Test
    public void cyclicWheelWrapsAndDraggingMovesTheChoice() {
        PopupDatePicker p = picker("2015-01-15");
        WheelView month = wheel(p, R.id.popup_datepicker_month);

        // On a cyclic wheel, -1 lands on the last item, index 11 (December). The day and year stay
        // unchanged.
        month.setCurrentItem(-1); // wraps to December
        assertEquals(11, month.getCurrentItem());
        confirm(p);
        assertEquals("2015-12-15", result);

        // Dragging up by two rows selects two items further on (December -> February).
        month.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The wheel needs a real height before touch. Its row height is the measured height
        // divided by the visible item count.
        month.layout(0, 0, 200, 300);
        float row = month.getMeasuredHeight() / (float) month.getVisibleItems();
        long t = SystemClock.uptimeMillis();
        month.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // The finger moves up two rows plus 2 pixels, so the distance is clearly past two full
        // rows. From December (11), two steps on the cyclic wheel reach index 1, February.
        month.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 - 2 * row - 2, 0));
        month.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 - 2 * row - 2, 0));
        assertEquals(1, month.getCurrentItem());
        confirm(p);
        assertEquals("2015-02-15", result);
    }
}
