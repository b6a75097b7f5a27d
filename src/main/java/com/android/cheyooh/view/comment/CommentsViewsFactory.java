/*
 * Turns comment models into CommentView objects, either a whole list at once or a single comment.
 * For a list, build with the list constructor, call addCommomtsView once, then read the created
 * views back with getCommontsView. For one comment, build with the single-comment constructor and
 * call createCommontView. Both paths pass the same inflater, listener and sub-floor flag on to
 * every CommentView. createMoreView is separate and uses only the inflater it is given.
 */
package com.android.cheyooh.view.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds comment views: all comments of a page into a container, a single new comment, or the
 * "load more" row under the list.
 */
public class CommentsViewsFactory {

    /**
     * Set only by the list constructor. It stays null after the other two constructors, so
     * addCommomtsView then does nothing.
     */
    private List<FatherCommontsModel> mComments;
    /**
     * Set only by the single-comment constructor. With the list constructor, createCommontView
     * passes null here.
     */
    private FatherCommontsModel mComment;
    private LinearLayout mContainer;
    private LayoutInflater mInflater;
    private CommentViewClickListener mListener;
    private boolean mNeedExtendSubFloor;
    /**
     * Grows on every addCommomtsView call and is never cleared. A second call adds the same
     * comments again, both to the container and to this list.
     */
    private final List<CommentView> mCommentViews = new ArrayList<CommentView>();

    public CommentsViewsFactory() {
    }

    public CommentsViewsFactory(List<FatherCommontsModel> comments, LinearLayout container,
            LayoutInflater inflater, CommentViewClickListener listener, boolean needExtendSubFloor) {
        mComments = comments;
        mContainer = container;
        mInflater = inflater;
        mListener = listener;
        mNeedExtendSubFloor = needExtendSubFloor;
    }

    public CommentsViewsFactory(FatherCommontsModel comment, LayoutInflater inflater,
            CommentViewClickListener listener, boolean needExtendSubFloor) {
        mComment = comment;
        mInflater = inflater;
        mListener = listener;
        mNeedExtendSubFloor = needExtendSubFloor;
    }

    /** Adds a view for every comment to the container, in order. */
    public void addCommomtsView() {
        // A missing list or container means nothing is built and the view list stays as it was.
        if (mComments == null || mContainer == null) {
            return;
        }
        for (FatherCommontsModel comment : mComments) {
            CommentView view = new CommentView(comment, mInflater, mListener, mNeedExtendSubFloor);
            // The view is added to the container before it is recorded, so the container order and
            // the list order always match.
            mContainer.addView(view.createCommontView());
            mCommentViews.add(view);
        }
    }

    /** The views made by addCommomtsView, in the comments' order. */
    public List<CommentView> getCommontsView() {
        // Returns the live internal list, not a copy.
        return mCommentViews;
    }

    public CommentView createCommontView() {
        // Unlike addCommomtsView, this neither calls the view's createCommontView nor adds
        // anything to a container; the caller does both.
        return new CommentView(mComment, mInflater, mListener, mNeedExtendSubFloor);
    }

    public View createMoreView(LayoutInflater inflater) {
        // Uses the inflater passed in, not mInflater. A null root means the row comes back
        // unattached and without parent layout params.
        return inflater.inflate(R.layout.layout_comment_more, null);
    }
}
