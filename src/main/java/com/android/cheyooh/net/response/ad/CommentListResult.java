/*
 * Parses an XML comment-list response into father comments, each carrying its own list of child
 * comments, plus the page counters from the comments tag. parse clears the father list so the same
 * object can be reused for another page, then walks the pull events. The info tag goes through the
 * base parseMap, and the comments tag sets current page, total page and comment count. Each
 * father_comment starts a new child list attached to a new father model, and each child_comment is
 * linked to the most recent father by its comment id and added to that father's list. Cancellation
 * is checked before each event and returns false.
 */
package com.android.cheyooh.net.response.ad;

import android.util.Xml;

import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CommentListResult extends BaseResultData {
    private int currentPage;// 当前页码
    private int totalPage;// 总页数
    private int commentsSize;// 评论数目
    private List<FatherCommontsModel> fatherComments;// 父评论列表
    private List<SubCommontsModel> subComments;// 子评论列表

    public CommentListResult(String key) {
        super();
        // Both lists exist from construction, so the father-comment getters return an empty list
        // rather than null before parse.
        fatherComments = new ArrayList<FatherCommontsModel>();
        subComments = new ArrayList<SubCommontsModel>();
        super.method = key;
    }

    public List<FatherCommontsModel> getFatherComments() {
        return fatherComments;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the same list as getFatherComments.
     */
    public List<FatherCommontsModel> getCommentList() {
        return fatherComments;
    }

    /** The total page count, under the name the comment list screen reads it by. */
    public int getPageSize() {
        return totalPage;
    }

    public int getPageIndex() {
        return currentPage;
    }

    @Override
    public boolean parse(InputStream in) {
        if (super.parse(in)) {
            // Clearing the reused list keeps comments from a previous parse out of this one; the
            // page counters are simply overwritten when a comments tag appears.
            if (fatherComments != null && fatherComments.size() > 0) {
                fatherComments.clear();
            }

            FatherCommontsModel fatherCommontsModel = null;
            SubCommontsModel subCommontsModel = null;

            try {
                XmlPullParser e = Xml.newPullParser();
                e.setInput(in, "UTF-8");
                int eventType = e.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Cancellation is tested before advancing, so it is seen even before the first
                    // event is read.
                    if (cancelled) {
                        return false;
                    }
                    eventType = e.next();

                    String name = e.getName();
                    Map<String, String> map = null;

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (name.equals("info")) {
                                map = parseAttributes(e);
                                if (!parseMap(map)) {
                                    LogUtil.d("BaseResultData",
                                            "parseInfoTag error...");
                                    return false;
                                }
                            } else if (name.equals("comments")) {
                                map = parseAttributes(e);
                                // Integer.parseInt throws NumberFormatException on a missing or
                                // non-numeric attribute, and the catch below turns that into a
                                // false result.
                                currentPage = Integer.parseInt(map
                                        .get("currentPage"));
                                totalPage = Integer.parseInt(map
                                        .get("totalPage"));
                                commentsSize = Integer.parseInt(map
                                        .get("comments_size"));
                                if (fatherComments == null) {
                                    fatherComments = new ArrayList<FatherCommontsModel>();
                                }
                            } else if (name.equals("father_comment")) {
                                map = parseAttributes(e);
                                // Each father gets a new child list, so children parsed after this
                                // tag go to this father only. The list is set on the father here
                                // and set again after each child is added.
                                subComments = new ArrayList<SubCommontsModel>();
                                fatherCommontsModel = FatherCommontsModel
                                        .createFatherCommontsModel(map);
                                fatherCommontsModel.setSubCommonts(subComments);
                                fatherComments.add(fatherCommontsModel);
                            } else if (name.equals("child_comment")) {
                                map = parseAttributes(e);
                                subCommontsModel = SubCommontsModel
                                        .createSubCommontsModel(map);
                                // A child is linked to the father parsed most recently, so
                                // child_comment tags are expected inside or after their
                                // father_comment.
                                subCommontsModel
                                        .setFatherInfoId(fatherCommontsModel
                                                .getCommentId());
                                subComments.add(subCommontsModel);
                                fatherCommontsModel.setSubCommonts(subComments);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Reaching the end of the document counts as success, even with no comments tag.
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.d("CommontsResultData", "parseXml error:" + ex.toString());
            }
        }
        return false;
    }
}
