/*
 * The constructor computes the weekday and the number of whole days from a fixed base day in UTC.
 * toLunar then walks LUNAR_INFO year by year and month by month until those days are used up,
 * storing the lunar year, month, day and leap flag. monthDays, leapDays and yearDays read the
 * month lengths from the table bits. The getters format these fields as Chinese text, and a
 * lunarYear of 0 marks dates outside the table.
 */
package com.android.cheyooh.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A day of the calendar with its weekday and its date in the Chinese lunar calendar (years 1900 to
 * 2049).
 */
public class CalendarDate {

    /**
     * One entry per lunar year from 1900: bits 15..4 tell whether months 1..12 have 30 days (else
     * 29), bits 3..0 the leap month (0 = none), bit 16 whether the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0 };

    private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十",
            "冬", "腊" };
    private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
    private static final String[] DAY_UNITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    private final int weekDay;
    /**
     * All four stay 0 or false when the date falls outside the table; getLunarYear and
     * getLunarDate test lunarYear == 0 for that.
     */
    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;
    private boolean leapMonth;

    /**
     * @param month 1 for January
     */
    public CalendarDate(int year, int month, int day) {
        // UTC has no daylight saving, so the difference between two midnights is always a whole
        // number of days and the division below is exact.
        Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        date.clear();
        date.set(year, month - 1, day);
        weekDay = date.get(Calendar.DAY_OF_WEEK);

        Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        base.clear();
        // The base day gives offset 0, which toLunar turns into lunar year 1900, month 1, day 1;
        // the day after it gives offset 1, which is month 1, day 2.
        base.set(1900, Calendar.JANUARY, 31);
        long offset = (date.getTimeInMillis() - base.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        toLunar((int) offset);
    }

    private void toLunar(int offset) {
        // Dates before the base day leave the lunar fields at 0.
        if (offset < 0) {
            return;
        }
        int year = 1900;
        // Whole lunar years are subtracted while the remaining days cover them; afterwards offset
        // is the day within year, counted from 0.
        while (year < 1900 + LUNAR_INFO.length && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        // Past the last table year the fields stay 0.
        if (year >= 1900 + LUNAR_INFO.length) {
            return;
        }
        int leap = LUNAR_INFO[year - 1900] & 0xf;
        for (int month = 1; month <= 12; month++) {
            int days = monthDays(year, month);
            if (offset < days) {
                set(year, month, offset + 1, false);
                return;
            }
            offset -= days;
            // The leap month comes right after the regular month with the same number, so its days
            // are counted only after that month's.
            if (month == leap) {
                days = leapDays(year);
                if (offset < days) {
                    set(year, month, offset + 1, true);
                    return;
                }
                offset -= days;
            }
        }
    }

    private void set(int year, int month, int day, boolean leap) {
        lunarYear = year;
        lunarMonth = month;
        lunarDay = day;
        leapMonth = leap;
    }

    private static int monthDays(int year, int month) {
        // 0x10000 shifted right by the month picks the bit: month 1 tests bit 15 (0x8000) and
        // month 12 tests bit 4 (0x10).
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int leapDays(int year) {
        // A year without a leap month adds 0 days in yearDays.
        if ((LUNAR_INFO[year - 1900] & 0xf) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        int days = leapDays(year);
        for (int month = 1; month <= 12; month++) {
            days += monthDays(year, month);
        }
        return days;
    }

    /** The weekday as written after "星期": "一" for Monday ... "日" for Sunday. */
    public String getWeekDay() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is 日.
        return WEEK_DAYS[weekDay - 1];
    }

    /** The lunar year by stem and branch, e.g. "甲辰"; "" outside 1900 to 2049. */
    public String getLunarYear() {
        if (lunarYear == 0) {
            return "";
        }
        // For 1984, 1980 % 10 = 0 gives 甲 and 1980 % 12 = 0 gives 子, so 甲子; for 2024 the
        // remainders are 0 and 4, giving 甲辰. Years here are at least 1900, so the remainders are
        // never negative.
        int cycle = lunarYear - 4;
        return "" + STEMS.charAt(cycle % 10) + BRANCHES.charAt(cycle % 12);
    }

    /** The lunar month and day, e.g. "正月初一" or "闰二月廿九"; "" outside 1900 to 2049. */
    public String getLunarDate() {
        if (lunarYear == 0) {
            return "";
        }
        String day;
        // Days 10 and 20 are written out because the general rule would give 十十 and 廿十.
        if (lunarDay == 10) {
            day = "初十";
        } else if (lunarDay == 20) {
            day = "二十";
        } else if (lunarDay == 30) {
            day = "三十";
        } else {
            // The tens digit picks the prefix and the units digit the number: 5 gives 初五, 15 gives
            // 十五 and 21 gives 廿一.
            day = DAY_TENS[lunarDay / 10] + DAY_UNITS[lunarDay % 10];
        }
        // Months 11 and 12 are written 冬 and 腊, and a leap month gets 闰 before its name.
        return (leapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + day;
    }
}
