/*
 * Holds one reply under a top-level comment, adding the name of the user being replied to and a
 * father info id to the inherited comment fields. The factory reads a map of parsed strings but
 * never sets fatherInfoId, so callers set it themselves.
 */
package com.android.cheyooh.Models.home;

import java.util.Map;

public class SubCommontsModel extends BaseCommentsModel {
	private String beReplyName;
	private String fatherInfoId;

	public String getBeReplyName() {
		return beReplyName;
	}

	public void setBeReplyName(String beReplyName) {
		this.beReplyName = beReplyName;
	}

	public String getFatherInfoId() {
		return fatherInfoId;
	}

	public void setFatherInfoId(String fatherInfoId) {
		this.fatherInfoId = fatherInfoId;
	}

	/**
	 * A null map yields an empty model. The comment id comes from child_comment_id rather than the
	 * father key.
	 */
	public static SubCommontsModel createSubCommontsModel(Map<String, String> dataMap) {
		SubCommontsModel subCommontsModel = new SubCommontsModel();
		if (null != dataMap) {
			subCommontsModel.setName(dataMap.get("name"));
			subCommontsModel.setCommentId(dataMap.get("child_comment_id"));
			subCommontsModel.setIcon(dataMap.get("icon"));
			subCommontsModel.setContent(dataMap.get("text"));
			subCommontsModel.setTime(dataMap.get("time"));
			subCommontsModel.setBeReplyName(dataMap.get("been_reply_name"));
			subCommontsModel.setLikeNum(dataMap.get("like_num"));
			// As in the father factory, is_like must be present; "0" maps to false and anything
			// else to true.
			subCommontsModel.setLike(dataMap.get("is_like").equals("0") ? false : true);
		}
		return subCommontsModel;
	}
}
