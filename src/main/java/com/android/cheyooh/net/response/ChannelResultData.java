/*
 * A status-only reply for the fixed method channel_stats.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of {@code channel_stats}: status only. */
public class ChannelResultData extends ApiResponse {

    public ChannelResultData() {
        super("channel_stats");
    }
}
