/*
 * Parses a published comment's reply, keeping the new comment's id and the father_id of the
 * comment it answers. reset clears both before each parse, so they stay null when no comment
 * element arrives. The two parent getters return the same field.
 */
package com.android.cheyooh.net.response.ad;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reply of a published comment: {@code <info/>} then {@code <comment id=".." father_id=".."/>}
 * with the new comment's id and the id of the comment it answers.
 */
public class CommentPublishResponse extends XmlResultData {

    private String commentId;
    private String fatherCommentId;

    public CommentPublishResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        commentId = null;
        fatherCommentId = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("comment".equals(name)) {
            commentId = attrs.get("id");
            // A top-level comment may have no father_id attribute. In that case the parent id
            // stays null.
            fatherCommentId = attrs.get("father_id");
        }
    }

    public String getCommentId() {
        return commentId;
    }

    public String getFatherCommentId() {
        return fatherCommentId;
    }

    /**
     * Returns the same value as getFatherCommentId.
     */
    public String getParentCommentId() {
        return fatherCommentId;
    }
}
