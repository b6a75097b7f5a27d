/*
 * Wraps one FatherCommontsModel and builds its item view lazily: name, time, content, avatar, a
 * FloorView of sub comments and a like button. The view is built once and cached, and each
 * accessor calls createCommontView first so the view fields are never read before they are set. A
 * like tap asks the CommentViewClickListener to send the opposite state and passes this object as
 * the IUpdateLikeState. The local flag, count and model change only when updateLikeState is called
 * back.
 */
package com.android.cheyooh.view.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.android.cheyooh.interfaces.IUpdateLikeState;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One top-level comment with its floor of replies. A tap on the comment asks to reply to it, the
 * like button likes or unlikes it.
 */
public class CommentView implements View.OnClickListener, IUpdateLikeState {

    private final FatherCommontsModel mModel;
    private final LayoutInflater mInflater;
    private final CommentViewClickListener mListener;
    private final boolean mNeedExtendSubFloor;

    private View mView;
    private FloorView mFloorView;
    private View mDividerView;
    private LinearLayout mLikeLayout;
    private ImageView mLikeIcon;
    private TextView mLikeNum;
    private boolean mLike;

    public CommentView(FatherCommontsModel model, LayoutInflater inflater,
            CommentViewClickListener listener, boolean needExtendSubFloor) {
        mModel = model;
        mInflater = inflater;
        mListener = listener;
        mNeedExtendSubFloor = needExtendSubFloor;
    }

    /** The comment's view, built on the first call. */
    public View createCommontView() {
        if (mView != null) {
            return mView;
        }
        mView = mInflater.inflate(R.layout.layout_comment_item, null);
        ImageView head = (ImageView) mView.findViewById(R.id.iv_comment_head);
        ((TextView) mView.findViewById(R.id.tv_comment_name)).setText(mModel.getName());
        ((TextView) mView.findViewById(R.id.tv_comment_time)).setText(mModel.getTime());
        ((TextView) mView.findViewById(R.id.tv_comment_content)).setText(mModel.getContent());
        ImageLoader.getInstance().displayImage(mModel.getIcon(), head,
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_head_icon));
        mLikeLayout = (LinearLayout) mView.findViewById(R.id.layout_comment_like);
        mLikeIcon = (ImageView) mView.findViewById(R.id.iv_comment_like);
        mLikeNum = (TextView) mView.findViewById(R.id.tv_comment_like_size);
        mDividerView = mView.findViewById(R.id.comment_divider);
        mFloorView = (FloorView) mView.findViewById(R.id.comment_floor_view);

        // A missing sub comment list is replaced by an empty one, so FloorView always gets a list
        // and the floor is hidden.
        List<SubCommontsModel> subs = mModel.getSubCommonts();
        if (subs == null) {
            subs = new ArrayList<SubCommontsModel>();
        }
        // The floor gets its list, listener, view factory and extend flag before init() runs; an
        // empty list still goes through init and is then hidden.
        mFloorView.setSubCommonts(subs);
        mFloorView.setCommontClickListener(mListener);
        mFloorView.setSubCommontsViewFactory(new SubCommentsViewFactory());
        mFloorView.setNeedExtendSubFloor(mNeedExtendSubFloor);
        mFloorView.init();
        mFloorView.setVisibility(subs.isEmpty() ? View.GONE : View.VISIBLE);

        // The like flag is copied from the model once. Both are changed afterwards only in
        // updateLikeState.
        mLike = mModel.isLike();
        initLikeState();
        mLikeLayout.setOnClickListener(this);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCommentViewClick(mModel.getCommentId());
                }
            }
        });
        return mView;
    }

    public FloorView getFloorView() {
        createCommontView();
        return mFloorView;
    }

    /**
     * Shows the floor even when it was hidden for having no sub comments.
     */
    public void showFloorView() {
        getFloorView().setVisibility(View.VISIBLE);
    }

    public void hideDividerView() {
        createCommontView();
        mDividerView.setVisibility(View.GONE);
    }

    private void initLikeState() {
        mLikeIcon.setBackgroundResource(mLike ? R.drawable.like_ed : R.drawable.un_like);
        mLikeNum.setTextColor(mInflater.getContext().getResources()
                .getColor(mLike ? R.color.color_449dfb : R.color.color_828282));
        mLikeNum.setText(mModel.getLikeNum());
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Sends 0 to unlike when the comment is liked and 1 to like it otherwise; nothing
            // changes on screen until updateLikeState is called.
            mListener.likeClick(mModel.getCommentId(), mLike ? 0 : 1, this);
        }
    }

    @Override
    public void updateLikeState(boolean isUpdate) {
        // On false nothing changes, and only the display is redrawn from the current state.
        if (isUpdate) {
            String num = mModel.getLikeNum();
            // Counts containing the character 万 cannot be parsed as integers, so they are left
            // unchanged.
            if (num != null && !num.contains("万")) {
                try {
                    int n = Integer.parseInt(num.trim());
                    // The new count is based on the old flag: liked with 12 becomes 11, and not
                    // liked with 12 becomes 13. For that reason mLike is flipped only after this
                    // step.
                    mModel.setLikeNum(String.valueOf(mLike ? n - 1 : n + 1));
                } catch (NumberFormatException ignored) {
                    // a count the server sent as text stays as it is
                }
            }
            mLike = !mLike;
            mModel.setLike(mLike);
        }
        // Redraws the icon, the colour and the count from the current flag and model.
        initLikeState();
    }
}
