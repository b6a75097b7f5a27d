/*
 * Asks the server to delete one note by its server id. It appends note_server_id to the shared
 * base URL with & or ?, as the base requires, and parses the reply into DeleteNoteResultData.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.DeleteNoteResultData;

public class DeleteNoteRequest extends BaseNetEngine {

    private String noteServerId;

    public DeleteNoteRequest(String noteServerId) {
        this.noteServerId = noteServerId;
        requestMode = 0;
        resultData = new DeleteNoteResultData();
    }

    @Override
    protected String getRequestName() {
        return "delete_note_v3";
    }

    @Override
    protected String buildUrl(Context context) {
        String baseUrl = super.buildUrl(context);
        if (baseUrl == null)
            return null;
        String params;
        if(baseUrl.indexOf("?") > 0){
            params = baseUrl + "&note_server_id=" + noteServerId;
        } else {
            params = baseUrl + "?note_server_id=" + noteServerId;
        }
        return params;
    }
}
