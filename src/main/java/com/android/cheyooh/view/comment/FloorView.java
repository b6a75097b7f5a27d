/*
 * Builds the list of replies under one comment as a vertical stack of row views made by
 * SubCommentsViewFactory. When folding is enabled and there are more than two replies, only the
 * first two rows are shown and the rest wait in hideSubFloorList behind a toggle view. That toggle
 * calls changehideViewState back to add or remove the folded rows. Callers set the reply list, the
 * factory and the optional click listener, then call init once. addSubFloorView appends a reply
 * and rebuilds everything from scratch.
 */
package com.android.cheyooh.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FloorView extends LinearLayout implements CommentHideView.HideViewState{

    /**
     * Reply data the rows are built from; it must be set before init, and addSubFloorView appends
     * to it.
     */
    private List<SubCommontsModel> subCommonts;
    private CommentViewClickListener commontClickListener;
    /**
     * Replies after the first two, kept here while collapsed so they can be added and removed
     * without being inflated again; only init fills it.
     */
    private List<View> hideSubFloorList=new ArrayList<View>();
    /**
     * Expand/collapse toggle row; null unless init took the folding branch.
     */
    private View hideView;
    /**
     * Whether folded rows are shown; it survives addSubFloorView rebuilds, so an expanded floor
     * stays expanded.
     */
    private boolean isExtend = false;
    private boolean needExtendSubFloor = false;
    private SubCommentsViewFactory subCommontsViewFactory;
    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FloorView(Context context) {
        super(context);
    }
    
    public void setCommontClickListener(
            CommentViewClickListener commontClickListener) {
        this.commontClickListener = commontClickListener;
    }
    
    
    public void setSubCommonts(List<SubCommontsModel> subCommonts){
        this.subCommonts=subCommonts;
        
    }
    
    public void setSubCommontsViewFactory(
            SubCommentsViewFactory subCommontsViewFactory) {
        this.subCommontsViewFactory = subCommontsViewFactory;
    }

    public void setNeedExtendSubFloor(boolean needExtendSubFloor) {
        this.needExtendSubFloor = needExtendSubFloor;
    }

    /**
     * Needs subCommonts and the factory set and an empty layout; calling it again without
     * removeAllViews and clearing hideSubFloorList would add every row twice.
     */
    public void init(){
        int subFloorSize = subCommonts.size();
        if(needExtendSubFloor){
            // Folding only applies past two replies; with two or fewer every row is shown and no
            // toggle is made.
            if(subFloorSize>2){
                View subcommontView1=subCommontsViewFactory.createSubFoorView(subCommonts.get(0), this, commontClickListener);
                View subcommontView2 = subCommontsViewFactory.createSubFoorView(subCommonts.get(1), this, commontClickListener);
                addView(subcommontView1);
                addView(subcommontView2);
                
                for(int i = 2;i<subCommonts.size();i++){
                    View hideSubFloorView = subCommontsViewFactory.createSubFoorView(subCommonts.get(i), this, commontClickListener);
                    hideSubFloorList.add(hideSubFloorView);
                }
                
                if(isExtend){
                    // The toggle gets the folded count, e.g. 5 replies give 3; the last flag says
                    // whether it shows its own divider.
                    hideView = subCommontsViewFactory.createHideFoorView(this, this, subFloorSize - 2, false);
                    
                    for(View view:hideSubFloorList){
                        addView(view);
                    }
                }else{
                    hideView = subCommontsViewFactory.createHideFoorView(this, this, subFloorSize-2, true);
                }
                addView(hideView);
            
                // Hides the divider of the row just above the toggle: collapsed with 5 replies the
                // children are r0, r1, toggle, so index 1; expanded they are r0..r4, toggle, so
                // index 4.
                int conutChind=getChildCount();
                if(conutChind>=2){
                    clearViewDivider(conutChind - 2);
                }
            }else{
                addAllSubFloorAView();
            }
        }else{
            addAllSubFloorAView();
        }
    }
    
    private void addAllSubFloorAView(){
        for(int i=0;i<subCommonts.size();i++){
            View subFloorView = subCommontsViewFactory.createSubFoorView(subCommonts.get(i), this, commontClickListener);
            addView(subFloorView);
        }
        // The last row loses its divider; an empty list adds nothing and skips this step.
        int conutChind=getChildCount();
        if(conutChind>=1){
            clearViewDivider(conutChind - 1);
        }
    }

    @Override
    public void changehideViewState(boolean isExtend) {
        this.isExtend = isExtend;
        if(this.isExtend){
            /**统计二级评论展开点击数*/
            MobclickAgent.onEvent(getContext(), "2_3_3_11");
            removeView(hideView);
            // While collapsed, the last child is the second reply, whose divider was hidden; it is
            // shown again because folded rows now follow it.
            View lastView=getChildAt(getChildCount() - 1);
            if(lastView!=null){
                View dividerView=lastView.findViewById(R.id.view_divider);
                dividerView.setVisibility(View.VISIBLE);
            }
            
            for(View view:hideSubFloorList){
                addView(view);
            }
            // The toggle is removed and added back so it stays below the newly added rows.
            addView(hideView);
        }else{
            MobclickAgent.onEvent(getContext(), "2_3_3_11_1");
            // After collapsing, the toggle follows the second reply directly again.
            for(View subView:hideSubFloorList){
                removeView(subView);
            }
        }
        // In both directions, the row right above the toggle loses its divider.
        int coutn=getChildCount();
        if(coutn>=2){
            clearViewDivider(coutn - 2);
        }
    }
    
    /**
     * Each row layout is expected to hold a child with id view_divider.
     */
    private void clearViewDivider(int index){
        View view=getChildAt(index);
        if(view!=null){
            View dividerView=view.findViewById(R.id.view_divider);
            dividerView.setVisibility(View.GONE);
        }

    }
    
    public void addSubFloorView(SubCommontsModel subCommont){
        if(subCommonts == null)
            subCommonts = new ArrayList<SubCommontsModel>();
        subCommonts.add(subCommont);
        Log.e("currentPoint",subCommonts.size()+"  添加");
        // The floor is rebuilt from the list, so the folded rows and children are dropped first to
        // keep them from being added twice.
        hideSubFloorList.clear();
        removeAllViews();
        init();
    }
    
    /**
     * Only empties the folded-row list; views already in the layout stay.
     */
    public void clearHideViews(){
        hideSubFloorList.clear();
    }
    
}
