/*
 * Computes how much of the 15-minute pay window remains for an order from its submit-time string,
 * and formats that time as minutes and seconds.
 */
package com.android.cheyooh.a.violation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 代办订单提交后可支付 15 分钟，超时的订单失效。
 */
public final class PayTimeLimit {

    /** 提交后可支付的时长（毫秒） */
    public static final long PAY_TIME_LIMIT = 15 * 60 * 1000L;

    private PayTimeLimit() {
    }

    /**
     * 剩余可支付时间（毫秒），提交时间无法解析或已超时返回 0。
     */
    public static long remaining(String submitTime, long now) {
        if (submitTime == null) {
            return 0;
        }
        try {
            long submit = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(submitTime).getTime();
            long left = PAY_TIME_LIMIT - (now - submit);
            // A submit time of 10:00:00 and a current time of 10:05:30 give 900000 - 330000 =
            // 570000 ms; a submit time in the future is capped at the full window.
            return left <= 0 ? 0 : Math.min(left, PAY_TIME_LIMIT);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** mm:ss */
    public static String format(long millis) {
        // Negative input shows 00:00; 570000 ms gives 09:30.
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
