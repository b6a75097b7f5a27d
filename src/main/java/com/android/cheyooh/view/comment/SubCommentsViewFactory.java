package com.android.cheyooh.view.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.CommentViewClickListener;

/**
 * 评论，回复评论，评论中回复评论视图的工厂类
 */
public class SubCommentsViewFactory {

	/**
	 * 创建评论中回复评论视图
	 * @param sub 二级评论数据
	 * @param parent 父控件
	 * @param listener 评论点击监听器
	 * @return 评论中回复评论视图
	 */
	public View createSubFoorView(SubCommontsModel sub,ViewGroup parent,CommentViewClickListener listener){
		// The parent is used only for its Context; the view is not attached to it.
		LayoutInflater mInflater=(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SubFloorView subView=new SubFloorView(sub, mInflater,listener);
		return subView.crateSubFloorView();
	}
	
	/**
	 * 创建回复评论展开、收起视图
	 * @param parent 父控件
	 * @param state 回复评论展开、收起状态接口
	 * @param floorCount 二级评论数量
	 * @param isShowDivider 是否展示分隔符
	 */
	 public View createHideFoorView(ViewGroup parent,CommentHideView.HideViewState state,int floorCount,boolean isShowDivider){
	    // floorCount is shown on the toggle row; state receives expand and collapse callbacks.
	    LayoutInflater mInflater=(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CommentHideView hideView = new CommentHideView(mInflater, state, floorCount, isShowDivider);
		return hideView.crateHideView();
	}
	 /**
	  * 创建分隔View
	  * @param parent 父控件
	  */
	 public View createDividerView(ViewGroup parent){
		 LayoutInflater mInflater=(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 return mInflater.inflate(R.layout.layout_divider_view, null);
	 }
}
