// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI). No
// feedback service is reached here: opening the feedback screen is written to the log. Written
// from the app's calls.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {

    public static void openFeedbackActivity() {
        Log.d("FeedbackAPI", "openFeedbackActivity");
    }
}
