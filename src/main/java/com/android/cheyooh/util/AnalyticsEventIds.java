/*
 * Holds event ID strings sent to analytics. The fields are public, static and not final, so any
 * code can reassign them.
 */
package com.android.cheyooh.util;

// 统计事件ID
public class AnalyticsEventIds {
    public static String eventIdZ43 = "z4_3";
    public static String eventIdZ431 = "z4_3_1";
    public static String eventIdZ432 = "z4_3_2";
    public static String eventIdZ433 = "z4_3_3";
    public static String eventIdZ434 = "z4_3_4";
    
    public static String eventIdZ145 = "z1_4_5";
}
