/*
 * Shows the replies under one top-level comment of an article, lets the user reply to a comment or
 * like one, and opens the article itself. Setup runs in order: initData reads the intent extras,
 * initView wires the reply panel, and initListener shows the loading screen and starts the list
 * request. All three network requests report back through the same callbacks and are told apart by
 * request code: 0 loads the list, 2 publishes a reply and 3 sends a like. A successful reply is
 * drawn at once from the edit text by addSubComment, which relies on commentsList and commentViews
 * having the same order.
 */
package com.android.cheyooh.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.comment.CommentTextWatcher;
import com.android.cheyooh.f.a.user.CommentRepliesRequest;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.PubCommentNewRequest;
import com.android.cheyooh.net.request.ad.UserLikeRequest;
import com.android.cheyooh.net.response.ad.CommentListResult;
import com.android.cheyooh.net.response.ad.CommentPublishResponse;
import com.android.cheyooh.net.response.ad.LikeResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.android.cheyooh.interfaces.IUpdateLikeState;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.comment.CommentView;
import com.android.cheyooh.view.comment.CommentsViewsFactory;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 回复列表
 */
public class OriginThreadsActivity extends BaseActivity implements View.OnClickListener,NetTask.NetTaskCallback,CommentViewClickListener,TitleBarLayout.TitleBarListener {
    private LinearLayout containerLayout;
    private View waitView;
    private ProgressBar waitProgressBar;
    private TextView waitTextView;
    /**
     * Request-code-0 task for the list; onBackClick cancels it before closing.
     */
    private NetTask loadTask;
    private String commentId;// 一级评论id
    private String infoId;
    /**
     * Replaced by the server's list on a successful load; addSubComment searches it for the parent
     * id and uses the matching index into commentViews.
     */
    private List<FatherCommontsModel> commentsList=new ArrayList<>();
    /**
     * Views appended in the order the factory returns them, so index i here must belong to
     * commentsList index i.
     */
    private LinkedList<CommentView> commentViews=new LinkedList<>();
    private RelativeLayout originInfoLayout;
    private TextView commentSendView, commentTextView;
    private CommentEditText commentEditText;
    private View coverView;
    private String infoTitle;
    private String commentsSize;
    private LinearLayout editLayout;
    private NetTask replyTask;
    /**
     * Id the next reply is addressed to; prepareReply sets it, postComment sends it and the
     * publish analytics event carries it.
     */
    private String parentCommentId;
    private NetTask likeTask;
    /**
     * Only the listener from the latest likeClick is kept, so each like result is reported to the
     * view that was clicked last.
     */
    private IUpdateLikeState likeStateListener;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * loads this class; hideReplyPanel uses it for the delayed hide.
     */
    private static Handler handler = new Handler();
    private String nickName;
    /**
     * Set by onSubCommentClick, copied into the new sub comment and reset to "" once it is added,
     * so a reply started from the comment button carries an empty or null name.
     */
    private String replyName;

    @Override
    protected int getLayoutId() {
        return R.layout.origin_threads_layout;
    }

    @Override
    protected void initData() {// 获取消息中心一级评论的内容
        infoTitle = getIntent().getStringExtra("info_title");
        commentId = getIntent().getStringExtra("comment_id");
        infoId = getIntent().getStringExtra("info_id");
        // Not used on this screen; it is passed unchanged to the article page as comments_size.
        commentsSize=getIntent().getStringExtra("comments_size");
        if (TextUtils.isEmpty(commentId)) { // 如果一级评论id 为空 结束当前页面
            finish();
        }
    }


    @Override
    protected void initView() {// 设置原文的标题内容
        commentTextView = (TextView) findViewById(R.id.comment_tv);
        containerLayout = (LinearLayout) findViewById(R.id.layout_container);
        commentTextView.setText(getString(R.string.origin_info,infoTitle));
        originInfoLayout = (RelativeLayout) findViewById(R.id.layout_origin_info);
        originInfoLayout.setOnClickListener(this);

        // 显示回复
        editLayout = (LinearLayout) findViewById(R.id.rl_edit);
        coverView = findViewById(R.id.layout_conver);
        coverView.setOnClickListener(this);
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                hideReplyPanel();
                // Returning false leaves the touch unconsumed, so the view's own handling,
                // including the click listener set just above, still runs.
                return false;
            }
        });
        commentEditText = (CommentEditText) findViewById(R.id.info_detail_comment);
        commentEditText.setInputMethodHideListener(new CommentEditText.InputMethodHideListener() {

            @Override
            public void hideInputMethod() {
                hideKeyboard();
                hideReplyPanel();
            }
        });
        commentSendView = (TextView) findViewById(R.id.info_comment_send);
        commentSendView.setOnClickListener(this);
        commentEditText.addTextChangedListener(new CommentTextWatcher(this, commentEditText, commentSendView));
    }
    @Override
    protected void initListener() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleBarListener(this);
        titleBar.setTitleText(R.string.origin_thread);
        // bindWaitViews must come first because showLoading reads waitView and its children;
        // loadComments then starts the request-code-0 load.
        bindWaitViews();
        showLoading();
        loadComments();
    }

    @Override
    protected void refreshOnResume() {

    }

    @Override
    public void onBackClick() {
        // Only the list load is cancelled here; replyTask and likeTask are left as they are.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        finish();
    }
    @Override
    public void onNaviItemClick(int index) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_conver:
                hideKeyboard();
                hideReplyPanel();
                break;
            case R.id.layout_origin_info:// 进入原文资讯
                MobclickAgent.onEvent(this, "z4_2_5_3_4_1");
                Intent intent = new Intent(this, InformationDetailActivity.class);
                intent.putExtra("comments_size", commentsSize);
                intent.putExtra("from", 2);
                intent.putExtra("information_id", infoId);
                startActivity(intent);
                break;
            case R.id.info_comment_send:
                // Empty text does nothing. Without a login the panel closes and the login screen
                // opens with request code 102, and onActivityResult then sends whatever text is
                // still in the box.
                if (commentEditText.getText().length() >= 1) {
                    if (UserInfo.isLogin(this)) {
                        submitComment();
                    } else {
                        hideKeyboard();
                        hideReplyPanel();
                        goToLogin();
                    }
                }
                break;
            // This retry button only has a listener after showLoadFailed attaches one.
            case R.id.wait_view_layout_button:
                showLoading();
                loadComments();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定等待页面控件
     */
    private void bindWaitViews() {
        waitView = findViewById(R.id.wait_view_layout);
        waitProgressBar = (ProgressBar) waitView.findViewById(R.id.wait_view_layout_progress_bar);
        waitTextView = (TextView) waitView.findViewById(R.id.wait_view_layout_textview);
    }

    private void showLoading() { // 显示加载中布局
        containerLayout.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        waitTextView.setText(R.string.loading_wait);
        // Clearing the click listeners and hiding the retry button stops a tap on the loading
        // screen from starting a second request while one is already running.
        waitView.setOnClickListener(null);
        waitView.findViewById(R.id.wait_view_layout_button).setOnClickListener(null);
        waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
        waitProgressBar.setVisibility(View.VISIBLE);
        waitTextView.setVisibility(View.VISIBLE);
    }

    private void showContent() {// 显示列表布局
        containerLayout.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.GONE);

    }

    /**
     * Reattaches this activity as the retry button's listener, undoing what showLoading cleared;
     * the same screen is used both for errors and for an empty reply list.
     */
    private void showLoadFailed() {
        containerLayout.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        waitProgressBar.setVisibility(View.GONE);
        waitTextView.setText(R.string.load_faild_please_try_again);
        waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.VISIBLE);
        waitView.findViewById(R.id.wait_view_layout_button).setOnClickListener(this);
    }

    private void loadComments() {
        CommentRepliesRequest request=new CommentRepliesRequest(commentId);
        // Runs on a new thread; the result comes back through onTaskRunSuccessful or
        // onTaskRunError with code 0.
        loadTask=new NetTask(this,request,0);
        loadTask.setCallback(this);
        Thread thread=new Thread(loadTask);
        thread.start();
    }

    @Override
    public void onTaskRunSuccessful(int reqCode, BaseNetEngine netEngine) {
        if (reqCode==0){
            CommentListResult result = (CommentListResult) netEngine.getResultData();
            if (result!=null&&result.getErrorCode()==0){
                // An empty list still ends as a failure: showContent runs first, then
                // showLoadFailed hides the container again.
                showContent();
                commentsList = result.getFatherComments();
                if (commentsList == null || commentsList.size() < 1) { // 判断评论是否有数据 无则显示加载失败
                    showLoadFailed();
                } else {
                    addCommentViews(commentsList);
                }
            } else {
                showLoadFailed();
            }
        }else if (reqCode==2){
            CommentPublishResponse result = (CommentPublishResponse) netEngine.getResultData();
            if (result!=null&&result.getErrorCode()==0){
                // addSubComment reads the reply text from the edit box, so the box is cleared only
                // after it.
                addSubComment(result.getParentCommentId(),result.getCommentId());
                commentEditText.setText("");
                Toast.makeText(this, getString(R.string.publish_comment_successful), Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(this, "z4_2_5_3_4_5_1", parentCommentId);
            }
        }else if (reqCode==3){
            LikeResponse response=(LikeResponse)netEngine.getResultData();
            // A nonzero error code reports false and zero reports true to the listener of the
            // latest likeClick.
            if (response.getErrorCode()!=0){
                likeStateListener.updateLikeState(false);
            }else {
                likeStateListener.updateLikeState(true);
            }
        }
    }

    @Override
    public void onTaskRunError(int reqCode) {
        // A failed reply only shows a toast and leaves the typed text in place for another try.
        if (reqCode==0){
            showLoadFailed();
        }else if (reqCode==2){
            Toast.makeText(this, getString(R.string.publish_comment_fail), Toast.LENGTH_SHORT).show();
        }else if (reqCode==3){
            likeStateListener.updateLikeState(false);
        }
    }

    @Override
    public void onTaskRunCanceled(int reqCode) {

    }

    private void addCommentViews(List<FatherCommontsModel> commontsList) { // 添加评论数据
        if (commontsList == null || commontsList.size() == 0) {
            return;
        }
        // The factory inflates the views into containerLayout; its list is then added to
        // commentViews in the same order.
        CommentsViewsFactory commentsViewsFactory = new CommentsViewsFactory(commontsList, containerLayout, getLayoutInflater(), this,false);
        commentsViewsFactory.addCommomtsView();
        commentViews.addAll(commentsViewsFactory.getCommontsView());
    }

    @Override
    public void onCommentViewClick(String commentId) {// 评论按钮
        MobclickAgent.onEvent(this, "z4_2_5_3_4_4");
        prepareReply(commentId);
    }

    @Override
    public void onSubCommentClick(String itemId, String replyName, String commentId) {// 回复按钮
        MobclickAgent.onEvent(this, "z4_2_5_3_4_5");
        // 参数1  点击对象的评论id  2  点击对象的名称 3 副评论的父id
        this.replyName=replyName;
        // This also logs the comment-button event and calls prepareReply, which sets the generic
        // hint; the reply-to hint set two lines below overwrites it, so that line must stay last.
        onCommentViewClick(itemId);// 显示回复面板 弹到键盘
        prepareReply(itemId);
        commentEditText.setHint(getString(R.string.reply_text, this.replyName));
    }

    /**
     * Opens the panel and keyboard, resets the hint and records the target id used by postComment.
     */
    private void prepareReply(String commentId) {
        showReplyPanel();
        showKeyboard();
        commentEditText.setHint(getString(R.string.reply_hint1));
        this.parentCommentId = commentId;
    }

    @Override
    public void likeClick(String commentId, int tag, IUpdateLikeState listener) {// 点赞 asTag =1 点赞 相反
        this.likeStateListener=listener;
        MobclickAgent.onEvent(this, tag==1?"z4_2_5_3_4_2":"z4_2_5_3_4_3");
        // The tag is sent unchanged as the request's like flag.
        likeComment(commentId,tag);
    }

    @Override
    public void likeClickNew(String commentId, int tag) {

    }

    private void showKeyboard() {
        // The edit text is made focusable and given focus before showSoftInput, because the input
        // method is shown for the focused view.
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEditText, 0);
    }

    private void hideKeyboard() {// 隐藏输入面板
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEditText.getApplicationWindowToken(), 0);
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 102 comes from goToLogin; after a successful login the text still in the box is
        // sent.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            submitComment();
        }
    }

    private void hideReplyPanel() {
        // The hide runs 100 ms later, so a showReplyPanel call made inside that window is undone
        // when the runnable fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editLayout.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
            }
        }, 100);
    }

    private void showReplyPanel() {
        editLayout.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }

    private void postComment(String content) {
        // The reply goes to parentCommentId under request code 2.
        PubCommentNewRequest request=new PubCommentNewRequest(parentCommentId, content, "info_child_comment");
        replyTask=new NetTask(this,request,2);
        replyTask.setCallback(this);
        new Thread(replyTask).start();
    }
    private void likeComment(String commentId, int isCurrentUserLike) {
        UserLikeRequest request=new UserLikeRequest(commentId,isCurrentUserLike);
        likeTask=new NetTask(this,request,3);
        likeTask.setCallback(this);
        new Thread(likeTask).start();
    }

    private void submitComment() {
        // The text is read before the panel closes; it is cleared only on success, so a failed
        // send keeps it.
        postComment(commentEditText.getEditableText().toString());
        hideKeyboard();
        hideReplyPanel();
    }
    private void goToLogin() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra("forward", 1);
        startActivityForResult(intent, 102);
    }
    /**
     * Draws a sent reply locally instead of reloading. Example: with parent ids [a, b, c] and a
     * reply to b, i is 1 and commentViews.get(1) receives a sub comment built from the edit text,
     * the user's nickname, zero likes and a fixed time label. Every index whose id matches gets
     * one; with no match nothing is drawn, although the success toast still shows.
     */
    private void addSubComment(String commentId,String subCommentId){
        nickName = UserInfo.getUserInfo(this).getNickName();// 获取当前用户昵称
        for (int i=0;i<commentsList.size();i++) {
            if (commentsList.get(i).getCommentId().equals(commentId)) {
                CommentView view = commentViews.get(i);
                SubCommontsModel subComment = new SubCommontsModel();
                subComment.setContent(commentEditText.getEditableText().toString());// 回复内容
                subComment.setLike(false);
                subComment.setTime("刚刚");
                subComment.setBeReplyName(replyName);// 获取被回复的人的userName
                subComment.setLikeNum("0");
                subComment.setCommentId(subCommentId);// 评论的id
                subComment.setFatherInfoId(commentId);
                subComment.setName(nickName);
                subComment.setBeReplyName(replyName);
                view.getFloorView().addSubFloorView(subComment);
                view.showFloorView();
                // Cleared so the next reply does not reuse this name.
                replyName="";
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
