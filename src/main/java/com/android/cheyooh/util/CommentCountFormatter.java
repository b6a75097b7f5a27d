/*
 * Turns a raw comment count string into display text through string resources, abbreviating counts
 * from ten thousand up.
 */
package com.android.cheyooh.util;

import android.content.Context;

import com.android.cheyooh.R;

/**
 * The comment count of a news row as shown: "35评论", and from ten thousand on "1.2万评论".
 */
public class CommentCountFormatter {

    public static String format(Context context, String comments) {
        // A null count is treated as "0", and spaces are trimmed before parsing.
        String count = comments == null ? "0" : comments.trim();
        try {
            long value = Long.parseLong(count);
            if (value >= 10000) {
                // The count is truncated, not rounded, to tenths of ten thousand. 12345 gives 12
                // and is shown as "1.2"; 20000 gives 20 and is shown as "2", with no ".0".
                long tenths = value / 1000;
                String text = (tenths % 10 == 0) ? String.valueOf(tenths / 10)
                        : (tenths / 10) + "." + (tenths % 10);
                count = context.getString(R.string.comment_count_ten_thousand, text);
            }
        } catch (NumberFormatException e) {
            // a count that is not a number is shown as it came
        }
        return context.getString(R.string.comment_count_format, count);
    }
}
