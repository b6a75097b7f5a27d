/*
 * A status-only reply for the fixed method delete_note_v3.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of the delete-note request: status only. */
public class DeleteNoteResultData extends ApiResponse {

    public DeleteNoteResultData() {
        super("delete_note_v3");
    }
}
