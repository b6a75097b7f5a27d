/*
 * Keeps one day in a Calendar of the device's default time zone and locale. The day is set from a
 * one-based month, moved with Calendar field arithmetic, and read back as the Chinese weekday
 * character.
 */
package com.android.cheyooh.util;

import java.util.Calendar;

/**
 * A day of the calendar that can be moved and told as the Chinese name of its weekday.
 */
public class CalendarUtil {

    /**
     * Indexed by DAY_OF_WEEK minus one, because Calendar counts Sunday as 1 and Saturday as 7.
     */
    private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

    private final Calendar calendar = Calendar.getInstance();

    /**
     * @param month 1 for January
     */
    public CalendarUtil(int year, int month, int day) {
        // clear() drops the current time first, so the day starts at midnight and no time fields
        // from getInstance are kept.
        calendar.clear();
        // Calendar months are zero-based, so month 3 is set as 2. Calendar is lenient by default,
        // so (year, 1, 32) becomes February 1.
        calendar.set(year, month - 1, day);
    }

    /** Moves the day as Calendar.add does, e.g. add(Calendar.DAY_OF_MONTH, 1) for the next day. */
    public void add(int field, int amount) {
        calendar.add(field, amount);
    }

    /** The weekday as written after "星期": "一" for Monday ... "日" for Sunday. */
    public String getChineseWeek() {
        // Monday has DAY_OF_WEEK 2, which gives index 1 and so "一".
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
