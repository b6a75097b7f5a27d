/*
 * Builds one comment with five replies through CommentsViewsFactory and checks its FloorView's
 * folding by counting the floor's child views. Two replies show, plus a fold row. Clicking the row
 * shows every reply, and clicking again collapses back to two. A reply added later goes into the
 * folded floor, and the row's hidden count rises.
 */
package com.android.cheyooh.view.comment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment's floor shows two replies and folds the rest behind a row that unfolds and folds
 * them again; a new reply is added to the floor.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorViewTest {

    private static SubCommontsModel reply(int i) {
        SubCommontsModel m = new SubCommontsModel();
        m.setCommentId("s" + i);
        m.setName("user" + i);
        m.setContent("reply " + i);
        m.setLikeNum("0");
        return m;
    }

    @Test
    public void repliesBeyondTwoFoldAndUnfold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ImageLoader is a process-wide singleton, so it is initialised only when no earlier test
        // has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        FatherCommontsModel father = new FatherCommontsModel();
        father.setCommentId("f1");
        father.setName("owner");
        father.setContent("top");
        father.setLikeNum("3");
        List<SubCommontsModel> subs = new ArrayList<SubCommontsModel>();
        for (int i = 0; i < 5; i++) {
            subs.add(reply(i));
        }
        father.setSubCommonts(subs);
        List<FatherCommontsModel> list = new ArrayList<FatherCommontsModel>();
        list.add(father);

        LinearLayout container = new LinearLayout(activity);
        CommentsViewsFactory factory = new CommentsViewsFactory(list, container,
                LayoutInflater.from(activity), null, true);
        // One father comment gives one child view in the container.
        factory.addCommomtsView();
        assertEquals(1, container.getChildCount());

        CommentView commentView = factory.getCommontsView().get(0);
        FloorView floor = commentView.getFloorView();
        assertEquals(View.VISIBLE, floor.getVisibility());
        // Five replies fold to the first two, plus the fold row at index 2.
        assertEquals(3, floor.getChildCount()); // two replies + the fold row

        View foldRow = floor.getChildAt(2);
        foldRow.performClick(); // unfold
        // Unfolded: five replies plus the row, which stays at the end.
        assertEquals(6, floor.getChildCount());
        foldRow.performClick(); // fold again
        assertEquals(3, floor.getChildCount());

        floor.addSubFloorView(reply(9));
        // The new reply is kept but not shown, and the floor stays at three views. The hidden
        // count is 6 - 2 = 4.
        assertEquals(3, floor.getChildCount()); // still folded, now six replies
        assertEquals(activity.getString(R.string.comment_show_hidden_floor, 4),
                ((android.widget.TextView) floor.getChildAt(2).findViewById(R.id.tv_hide_floor))
                        .getText().toString());
    }
}
