/*
 * Holds a top-level comment with its list of reply comments and the commenter's gender, on top of
 * the fields inherited from BaseCommentsModel. The static factory fills one from a map of parsed
 * string fields. It leaves the reply list null, so callers attach replies with setSubCommonts.
 */
package com.android.cheyooh.Models.home;

import java.util.List;
import java.util.Map;

public class FatherCommontsModel extends BaseCommentsModel {
	private List<SubCommontsModel> subCommonts;
	private String gender;

	public List<SubCommontsModel> getSubCommonts() {
		return subCommonts;
	}

	public void setSubCommonts(List<SubCommontsModel> subCommonts) {
		this.subCommonts = subCommonts;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Returns an empty model, never null, when dataMap is null. The comment id is read from the
	 * father_comment_id key.
	 */
	public static FatherCommontsModel createFatherCommontsModel(Map<String, String> dataMap) {
		FatherCommontsModel baseCommentsModel = new FatherCommontsModel();
		if (null != dataMap) {
			baseCommentsModel.setName(dataMap.get("name"));
			baseCommentsModel.setCommentId(dataMap.get("father_comment_id"));
			baseCommentsModel.setIcon(dataMap.get("icon"));
			baseCommentsModel.setContent(dataMap.get("text"));
			baseCommentsModel.setTime(dataMap.get("time"));
			baseCommentsModel.setLikeNum(dataMap.get("like_num"));
			// The is_like key must be present, since equals is called on the looked-up value. "0"
			// maps to false and any other string, such as "1", maps to true.
			baseCommentsModel.setLike(dataMap.get("is_like").equals("0") ? false : true);
			baseCommentsModel.setGender(dataMap.get("gender"));
		}
		return baseCommentsModel;
	}

}
