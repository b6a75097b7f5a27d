/*
 * Inflates and fills one reply row: the author, the optional reply target and the text as coloured
 * HTML, plus a like button with its count. It is a helper object, not a View. crateSubFloorView
 * must run before anything else, since it sets the view fields. A tap on the like area calls
 * likeClick on the listener and passes this object as IUpdateLikeState. The listener later calls
 * updateLikeState to flip the state and adjust the count shown.
 */
package com.android.cheyooh.view.comment;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.android.cheyooh.interfaces.IUpdateLikeState;

public class SubFloorView implements View.OnClickListener,IUpdateLikeState {

    private View view;
    private LayoutInflater mInflater;
    private SubCommontsModel subCommontsModel;

    private TextView name;
    private LinearLayout likeLayout;
    private TextView likeNum;
    private CommentViewClickListener commontClickListener;
    /**
     * Current like state of this row, read from the model and flipped only by updateLikeState.
     */
    private boolean like;
    private ImageView likeIcon;

    public SubFloorView(SubCommontsModel subCommontsModel,
            LayoutInflater mInflater,
            CommentViewClickListener commontClickListener) {
        super();
        this.subCommontsModel = subCommontsModel;
        this.mInflater = mInflater;
        this.commontClickListener = commontClickListener;
    }

    public View crateSubFloorView() {
        view = mInflater.inflate(R.layout.layout_commont_floor, null);
        initView();
        initData();
        return view;
    }

    private void initView() {
        this.name = (TextView) view.findViewById(R.id.tv_name);
        likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
        likeNum = (TextView) view.findViewById(R.id.like_size);
        likeIcon = (ImageView) view.findViewById(R.id.iv_like);
        // The like area always gets this handler; when no listener is set the tap does nothing.
        likeLayout.setOnClickListener(this);
        // Without a listener the row uses a plain background and the row itself takes no clicks.
        if(commontClickListener==null){
            view.setBackgroundResource(R.drawable.c_list_selector_normal);
        }else{
            view.setBackgroundResource(R.drawable.c_list_selector);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commontClickListener != null) {
                        commontClickListener.onSubCommentClick(subCommontsModel.getCommentId(),subCommontsModel.getName(),subCommontsModel.getFatherInfoId());
                    }
                }
            });
        }
    }

    private void initData() {

        StringBuffer content=new StringBuffer();
        // A null or empty reply target gives "name:content"; otherwise the name and the target are
        // both blue with the reply word between them, e.g. A, B, "hi" give A回复B:hi.
        if(subCommontsModel.getBeReplyName()!=null&&!subCommontsModel.getBeReplyName().equals("")){
            content.append("<font color=\"#449dfb\">");
            // Every model value is HTML-escaped, so markup in names or content shows as text
            // inside the font tags.
            content.append(htmlEncode(subCommontsModel.getName()));
            content.append("</font>");
            content.append("<font color=\"#262525\">回复</font>");
            content.append("<font color=\"#449dfb\">");
            content.append(htmlEncode(subCommontsModel.getBeReplyName()));
            content.append(":");
            content.append("</font>");
            content.append("<font color=\"#262525\">");
            
        }
        else
        {
            content.append("<font color=\"#449dfb\">");
            content.append(htmlEncode(subCommontsModel.getName()));
            content.append(":");
            content.append("</font>");
            content.append("<font color=\"#262525\">");
        }
        content.append(htmlEncode(subCommontsModel.getContent()));
        content.append("</font>");
        name.setText(Html.fromHtml(content.toString()));
        
        like=subCommontsModel.isLike();
        initLikeState();
    }

    private static String htmlEncode(String text) {
        // A null field becomes the literal text null.
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }
    
    private void initLikeState(){
        likeIcon.setBackgroundResource(like?R.drawable.like_ed:R.drawable.un_like);
        likeLayout.setBackgroundResource(like?R.drawable.like:R.drawable.like_normal);
        // Icon, background and count colour all follow like: blue when liked, grey when not.
        int color=like?mInflater.getContext().getResources().getColor(R.color.color_449dfb):mInflater.getContext().getResources().getColor(R.color.color_828282);
        likeNum.setTextColor(color);
        likeNum.setText(subCommontsModel.getLikeNum());
    }

    @Override
    public void onClick(View v) {
        if (commontClickListener != null) {
            // Sends 0 to unlike when already liked and 1 to like otherwise; the row stays
            // unchanged until updateLikeState is called.
            commontClickListener.likeClick(subCommontsModel.getCommentId(),like?0:1,this);
        }
            
    }

    @Override
    public void updateLikeState(boolean isUpdate) {
        // With isUpdate false, nothing changes and the current state is just redrawn.
        if(isUpdate){
            if(like){
                // Counts written with 万 are not plain integers and are left as they are; otherwise
                // a liked count of "12" becomes "11" before like flips to false.
                if(!subCommontsModel.getLikeNum().contains("万")){
                    int newLikeNum=Integer.parseInt(subCommontsModel.getLikeNum())-1;
                    subCommontsModel.setLikeNum(""+newLikeNum);
                }
            }else{
                if(!subCommontsModel.getLikeNum().contains("万")){
                    int newLikeNum=Integer.parseInt(subCommontsModel.getLikeNum())+1;
                    subCommontsModel.setLikeNum(""+newLikeNum);
                }
            }
            // Flipped after the count is adjusted, since the direction depends on the old state.
            like = !like;
        }
        initLikeState();
    }

}
