/*
 * Callbacks a comment floor view uses to hand reply and like actions to its host.
 */
package com.android.cheyooh.interfaces;

/**
 * Clicks on a comment floor: reply to a comment, reply to a sub comment, like.
 */
public interface CommentViewClickListener {

    void onCommentViewClick(String commentId);

    void onSubCommentClick(String commentId, String beReplyName, String beReplyCommentId);

    /**
     * @param hasLike 1 like, 0 undo
     * @param listener told of the new state when the request returns
     */
    void likeClick(String commentId, int hasLike, IUpdateLikeState listener);

    /**
     * Same like action as likeClick, without a listener to report the new state.
     */
    void likeClickNew(String commentId, int hasLike);
}
