/*
 * Shows the comment thread of one information item, loads it page by page and lets the user post
 * comments, reply to comments and like them. Every network call is a NetTask run on its own
 * thread, and its result comes back through the task-id switch in onTaskRunSuccessful and
 * onTaskRunError. The loaded models (fatherComments) and their views (commentViews) are kept in
 * the same order, because reply results find a view by the index of its model. The reply target is
 * held in replyMode, replyCommentId and replyToName: click callbacks set these fields, sendComment
 * reads them, and the result handler reads them again.
 */
package com.android.cheyooh.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.comment.CommentTextWatcher;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.InfoCommentsRequest;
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

import java.util.LinkedList;
import java.util.List;

public class CommontsListActivity extends BaseActivity implements
        View.OnClickListener, NetTask.NetTaskCallback, CommentViewClickListener,TitleBarLayout.TitleBarListener {

    /**
     * Task ids passed to each NetTask and returned to the callbacks, which pick the result
     * handling by them.
     */
    protected static final int TASK_GET_COMMENT_LIST = 0;
    protected static final int TASK_PUBLISH_COMMENT = 1;
    protected static final int TASK_PUBLISH_REPLY = 2;
    protected static final int TASK_LIKE_COMMENT = 3;
    private TextView commentTextView;
    private LinearLayout editLayout;

    private LinearLayout commentContainer;
    private View waitView;
    private ProgressBar waitProgressBar;
    private TextView waitTextView;
    private ImageView retryButton;
    private View moreView;

    private View coverView;
    private CommentEditText commentEditText;
    private TextView sendButton;
    private String informationId;
    private String informationSize;
    private String replyCommentId;
    /**
     * Next page to request. A successful load sets it to the page number the server returned plus
     * one, so it also counts the pages already shown.
     */
    private int pageIndex = 0;
    private int pageSize;

    /**
     * Parent comment models in display order. New comments are added at the front, matching
     * commentViews index for index.
     */
    private LinkedList<FatherCommontsModel> fatherComments = new LinkedList<FatherCommontsModel>();

    private String userNickName;

    private NetTask listTask;
    private NetTask publishTask;
    private NetTask replyTask;
    private NetTask likeTask;

    private InfoCommentsRequest commentListRequest;

    private IUpdateLikeState likeStateListener;
    private String replyToName;
    /**
     * Stops a second load-more request from starting while one is still pending. Both list
     * callbacks clear it.
     */
    private boolean loadingMore = false;

    /**
     * Views for fatherComments at the same indexes. addReplyToComment relies on this alignment.
     */
    private LinkedList<CommentView> commentViews = new LinkedList<CommentView>();
    /**
     * True while the input bar targets an existing comment. sendComment reads it to choose between
     * a reply and a new top-level comment.
     */
    private boolean replyMode = false;

    /**
     * Shared by all instances and used only to post the delayed hiding of the input bar.
     */
    private static Handler uiHandler = new Handler();

    @Override
    protected void initData() {
        // The information id is the target of the list request and of new top-level comments. The
        // size extra is only passed back unchanged in onBackClick.
        informationId = getIntent().getStringExtra("information_id");
        informationSize = getIntent().getStringExtra("size");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commonts_list;
    }

    @Override
    protected void initListener() {
    	((TitleBarLayout)findViewById(R.id.title_layout)).setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {
        // Each resume shows the loading screen and reloads the list from the first page.
        pageIndex = 0;
        fatherComments.clear();
        commentViews.clear();
        commentContainer.removeAllViews();
        showLoadingView();
        createListRequest();
        requestCommentList();
    }

    @Override
    protected void initView() {
        commentTextView = (TextView) findViewById(R.id.info_detail_comment_tv);
        commentTextView.setOnClickListener(this);
        editLayout=(LinearLayout) findViewById(R.id.rl_edit);
        commentContainer = (LinearLayout) findViewById(R.id.layout_container);
        findWaitViews();
        // 创建更多视图
        moreView = new CommentsViewsFactory().createMoreView(getLayoutInflater());
        // The footer view triggers the next page. While a request is pending, further taps are
        // ignored because loadingMore is already true.
        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadingMore==false) {
                    loadingMore=true;
                    setMoreViewState(R.string.loading_wait, true);
                    requestCommentList();
                }
            }
        });
        coverView=findViewById(R.id.layout_conver);
        coverView.setOnClickListener(this);
        // Returns false so the touch is not consumed and the cover's click listener still runs.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                hideInputBar();
                return false;
            }
        });
        commentEditText = (CommentEditText) findViewById(R.id.info_detail_comment);
        // Lets the edit text close the keyboard and the bar itself, such as on a back key inside
        // the field.
        commentEditText.setInputMethodHideListener(new CommentEditText.InputMethodHideListener() {
            
            @Override
            public void hideInputMethod() {
                hideKeyboard();
                hideInputBar();
                
            }
        });
        sendButton = (TextView) findViewById(R.id.info_comment_send);
        sendButton.setOnClickListener(this);
        // The watcher gets the send button so it can react to text changes in the field.
        commentEditText.addTextChangedListener(new CommentTextWatcher(this, commentEditText, sendButton));
    }

    //找到占位图
    private void findWaitViews() {
        waitView=findViewById(R.id.wait_view_layout);
        waitProgressBar = (ProgressBar)  waitView.findViewById(R.id.wait_view_layout_progress_bar);
        waitTextView = (TextView)  waitView.findViewById(R.id.wait_view_layout_textview);
        retryButton = (ImageView)  waitView.findViewById(R.id.wait_view_layout_button);
    }

    // 显示加载视图
    private void showLoadingView() {
        commentContainer.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        waitTextView.setText(R.string.loading_wait);
        // Clears any earlier click listener on the placeholder so that taps do nothing while
        // loading.
        waitView.setOnClickListener(null);
        waitProgressBar.setVisibility(View.VISIBLE);
        waitTextView.setVisibility(View.VISIBLE);
    }

    // 显示具体内容
    private void showContentView() {
        commentContainer.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.GONE);
    }

    // 设置加载更多视图的文字和进度条
    private void setMoreViewState(int stringRes, boolean progressVisibility) {
        ((TextView) moreView.findViewById(R.id.tv_load_more)).setText(stringRes);
        moreView.findViewById(R.id.wait_view_layout_progress_bar).setVisibility(
                progressVisibility ? View.VISIBLE : View.GONE);
    }

    // 显示失败视图
    private void showLoadFailedView() {
        commentContainer.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        waitProgressBar.setVisibility(View.GONE);
        waitTextView.setText(R.string.load_faild_please_try_again);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(this);
        retryButton.setBackgroundResource(R.drawable.wait_view_retry);
    }

    // 没有评论的时候
    private void showEmptyView() {
        commentContainer.setVisibility(View.GONE);

        waitView.setVisibility(View.VISIBLE);
        waitProgressBar.setVisibility(View.GONE);
        waitTextView.setText(R.string.no_comment);
        retryButton.setVisibility(View.VISIBLE);
        // With its listener removed, the retry button serves only as the no-data picture here.
        retryButton.setOnClickListener(null);
        retryButton.setBackgroundResource(R.drawable.no_data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 创建评论列表请求
    private void createListRequest() {
        commentListRequest = new InfoCommentsRequest(informationId, pageIndex);
    }

    // 获取评论列表请求
    private void requestCommentList() {
        // The request object is reused for every page and only its page index changes, so
        // createListRequest must have run first.
        commentListRequest.setPageIndex(pageIndex);
        listTask = new NetTask(this, commentListRequest, TASK_GET_COMMENT_LIST);
        listTask.setCallback(this);
        (new Thread(listTask)).start();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // A list result is shown only when the code is 0. A failed or empty result on the first
        // page shows the failure view, while a non-zero code on a later page changes no view.
        if (taskId == TASK_GET_COMMENT_LIST) {
            // 获取评论列表请求
            CommentListResult result = (CommentListResult) engine.getResultData();
            loadingMore = false;
            List<FatherCommontsModel> list = null;
            if (result != null&&result.getCode()==0) {
                showContentView();
                // Uses different analytics events for the first open and for later pages.
                if(pageIndex==0){
                    MobclickAgent.onEvent(this, "2_3_3_1");//打开评论数
                }else{
                	MobclickAgent.onEvent(this, "2_3_3_3_1");//翻页评论
                }

                list = result.getCommentList();
                if (list != null) {
                    fatherComments.addAll(list);
                    pageSize=result.getPageSize();
                    // The server's page number overrides the local one. For example, a result for
                    // page 0 with page size 3 sets pageIndex to 1, and since 1 < 3 the footer is
                    // added. Page 2 later gives 3, which is not less than 3, so no footer is
                    // added.
                    pageIndex=result.getPageIndex();
                    // On later pages the footer is taken off before the new views are added, so it
                    // can be put back at the bottom. The empty check is reached only for page 0.
                    if(pageIndex!=0){
                        commentContainer.removeView(moreView);
                    }else if(list == null || list.size() == 0){
                        showEmptyView();
                        return;
                    }
                    pageIndex=pageIndex+1;
                    addCommentViews(list);
                    Log.e("currentPoint", "mPageIndex:"+pageIndex+"   mPageSize:"+pageSize);
                    if(pageIndex < pageSize) {
                        commentContainer.addView(moreView);
                        setMoreViewState(R.string.follow_thread_load_more, false);
                    } else {
                        if(pageIndex!=0){
                            commentContainer.removeView(moreView);
                        }
                    }
                } else {
                    showLoadFailedView();
                }
            }else if(pageIndex==0){
                showLoadFailedView();
            }
        } else if (taskId == TASK_PUBLISH_COMMENT) {
            CommentPublishResponse response = (CommentPublishResponse) engine.getResultData();
            if (response != null&&response.getCode()==0) {
                // addNewComment reads the text still in the edit field, so the field is cleared
                // only afterwards.
                addNewComment(response.getCommentId());
                Toast.makeText(this, getString(R.string.publish_comment_successful), 0).show();
                commentEditText.setText("");
                MobclickAgent.onEvent(this, "2_3_3_10_1");//执行发表评论
            }
        } else if (taskId == TASK_PUBLISH_REPLY) {
            CommentPublishResponse response = (CommentPublishResponse) engine.getResultData();
            if (response != null&&response.getCode()==0) {
                addReplyToComment( response.getFatherCommentId(), response.getCommentId());
                commentEditText.setText("");
                Toast.makeText(this, getString(R.string.publish_comment_successful), 0).show();
                // An empty replyToName means the reply went to a top-level comment, which picks
                // the first event. A name means a reply inside a floor.
                MobclickAgent.onEvent(this, (replyToName == null || replyToName.equals(""))?"2_3_3_8_1":"2_3_3_9_1", replyCommentId);
            }
         
        } else if (taskId == TASK_LIKE_COMMENT) {
            LikeResponse response = (LikeResponse) engine.getResultData();
            // The result goes to the listener of the most recent like click, because each click
            // replaces likeStateListener.
            if (response.getCode()!=0) {
                likeStateListener.updateLikeState(false);
            }else{
                likeStateListener.updateLikeState(true);
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        if (taskId == TASK_GET_COMMENT_LIST) {
            loadingMore = false;
            // Errors on the first page replace the whole screen. Errors on later pages only change
            // the footer text, and the footer can be tapped again to retry.
            if (pageIndex == 0) {
                showLoadFailedView();
            } else {
                setMoreViewState(R.string.load_faild_please_try_again, false);
            }
        } else if (taskId == TASK_PUBLISH_COMMENT) {
            Toast.makeText(this, getString(R.string.publish_comment_fail), 0).show();
        } else if (taskId == TASK_PUBLISH_REPLY) {
            Toast.makeText(this, getString(R.string.publish_comment_fail), 0).show();
        } else if (taskId == TASK_LIKE_COMMENT) {
            likeStateListener.updateLikeState(false);
        }

    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    // 添加评论
    private void addCommentViews(List<FatherCommontsModel> fatherComments) {
        // Returns early on null or empty input. This also covers later pages that come back empty.
        if (fatherComments == null || fatherComments.size() == 0) {
            return;
        }
        CommentsViewsFactory factory = new CommentsViewsFactory(fatherComments, commentContainer,
                getLayoutInflater(), this, true );
        factory.addCommomtsView();

        // Assumes the factory's views come in the order of the given models, which keeps
        // commentViews aligned with fatherComments.
        commentViews.addAll(factory.getCommontsView());
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_conver:
            hideKeyboard();
            hideInputBar();
            break;
        case R.id.info_detail_comment_tv:
            MobclickAgent.onEvent(this,"2_3_3_10");//点击评论按钮
            showInputBar();
            // A tap on the bottom bar always starts a top-level comment, even if an earlier reply
            // target was set.
            replyMode = false;
            showKeyboard();
            commentEditText.setHint(getString(R.string.reply_hint));
            break;
        case R.id.info_comment_send:
            // Empty text is ignored. A user who is not logged in goes to login first, and
            // onActivityResult sends the text after a successful login.
            if(commentEditText.getText().length()<1){
                break;
            }
            if (UserInfo.isLogin(this)) {
                sendComment();
            }else{
               hideKeyboard();
               hideInputBar();
               launchLogin();
            }
            break;
        // 处理重试按钮
        case R.id.wait_view_layout_button:
            // Retries with the current pageIndex and the existing request object.
            showLoadingView();
            requestCommentList();
            break;
        }

    }

    private void showInputBar(){
        // 0 and 8 are View.VISIBLE and View.GONE. The edit bar replaces the comment button, and
        // the cover catches taps outside the bar.
        editLayout.setVisibility(0);
        commentTextView.setVisibility(8);
        coverView.setVisibility(0);
    }
    
    private void hideInputBar() {
        // The bar and the cover are hidden 100 ms later, not at once.
        uiHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                editLayout.setVisibility(8);
                commentTextView.setVisibility(0);
                coverView.setVisibility(8);
                
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    // 发表评论或回复
    private void sendComment() {
        // Leaves reply mode after a reply is sent so the next send defaults to a top-level
        // comment. The input text is kept until a successful result clears it.
        if (!replyMode) {
            publishComment(commentEditText.getEditableText().toString());
        } else {
            publishReply(commentEditText.getEditableText().toString());
            replyMode = false;
        }
        hideKeyboard();
        hideInputBar();
    }

    private void launchLogin() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        // Request code 102 is checked in onActivityResult to resend the pending text.
        intent.putExtra("forward", 1);
        this.startActivityForResult(intent,102);
    }

    // 发表评论
    private void publishComment(String comment) {
        // A top-level comment targets the information id. A reply targets the comment id chosen in
        // replyToComment, with a different type string.
        PubCommentNewRequest request = new PubCommentNewRequest(informationId, comment,"information_pub_comment_new");
        publishTask = new NetTask(CommontsListActivity.this, request, TASK_PUBLISH_COMMENT);
        publishTask.setCallback(this);
        (new Thread(publishTask)).start();
    }

    // 发表回复
    private void publishReply(String reply) {
        PubCommentNewRequest request = new PubCommentNewRequest(replyCommentId, reply,"info_child_comment");
        replyTask = new NetTask(CommontsListActivity.this, request, TASK_PUBLISH_REPLY);
        replyTask.setCallback(this);
        new Thread(replyTask).start();
    }

    // 点赞
    private void likeComment(String commentId, int haslike) {
        UserLikeRequest request = new UserLikeRequest( commentId, haslike );
        likeTask = new NetTask(CommontsListActivity.this, request, TASK_LIKE_COMMENT);
        likeTask.setCallback(this);
        new Thread(likeTask).start();
    }

    @Override
    public void onCommentViewClick(String commentId) {
        MobclickAgent.onEvent(this, "2_3_3_8");
        replyToComment(commentId);
    }

    @Override
    public void onSubCommentClick(String commentId, String beReplyName, String beReplyCommentId) {
        MobclickAgent.onEvent(this, "2_3_3_9");
        replyMode = true;
        replyToName = beReplyName;
        replyToComment(commentId);
        commentEditText.setHint(getString(R.string.reply_text, beReplyName));
    }

    // 回复评论
    private void replyToComment(String commentId) {
        // Sets the reply target and turns on replyMode, which sendComment uses.
        showInputBar();
        showKeyboard();
        commentEditText.setHint((getString(R.string.reply_hint1)));

        replyMode = true;
        replyCommentId = commentId;
    }

    @Override
    public void likeClick( String commentId, int hasLike ,
            IUpdateLikeState listener) {
        MobclickAgent.onEvent(this, hasLike==1?"2_3_3_4":"2_3_3_5");
        likeStateListener = listener;
        likeComment(commentId, hasLike);
    }

    // 显示键盘
    private void showKeyboard() {
        // The field is made focusable before requestFocus so the focus request and showSoftInput
        // can work.
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) commentEditText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentEditText, 0);
    }

    // 隐藏键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding uses the window token of the focused view. With nothing focused, the keyboard is
        // left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            IBinder token = view.getApplicationWindowToken();
            if (token != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. After login, sendComment resends the text still in the field,
        // with the reply target unchanged.
        if(requestCode==102&&resultCode==-1){
            sendComment();
        }
    }

    private void addNewComment(String commentId) {
        // Builds a local model from the posted text and the server's new id, so the comment
        // appears without reloading the list.
        userNickName = UserInfo.getUserInfo(this).getNickName();
        FatherCommontsModel fatherComment = new FatherCommontsModel();
        fatherComment.setContent(commentEditText.getEditableText().toString());
        fatherComment.setLike(false);
        fatherComment.setTime("刚刚");
        fatherComment.setLikeNum("0");
        fatherComment.setCommentId(commentId);
        fatherComment.setName(userNickName);
        CommentView commentView2 = new CommentsViewsFactory(fatherComment, getLayoutInflater(), this,true)
                .createCommontView();
        // Inserted at the front of both lists and at container index 0, keeping list order and
        // view order aligned.
        commentViews.addFirst(commentView2);
        showContentView();// the first comment of an article replaces the "no comment" view
        commentContainer.addView(commentView2.createCommontView(), 0);
        fatherComments.addFirst(fatherComment);
        // Focuses the new top item, which brings it into view.
        commentContainer.getChildAt(0).setFocusable(true);// 获取焦点
        commentContainer.getChildAt(0).setFocusableInTouchMode(true);
        commentContainer.getChildAt(0).requestFocus();
    }

    private void addReplyToComment( String fatherCommentId,
            String subCommentId) {
        userNickName = UserInfo.getUserInfo(this).getNickName();
        // Searches every loaded parent for the server-reported parent id and adds the sub comment
        // to the view at the same index.
        for (int i = 0; i < fatherComments.size(); i++) {
            if (fatherComments.get(i).getCommentId().equals(fatherCommentId) ) {
                CommentView commentView2 = commentViews.get(i);
                SubCommontsModel subFloorComment = new SubCommontsModel();
                subFloorComment.setContent(commentEditText.getEditableText().toString());
                subFloorComment.setLike(false);
                subFloorComment.setTime("刚刚");
                subFloorComment.setBeReplyName(replyToName);
                subFloorComment.setLikeNum("0");
                subFloorComment.setCommentId(subCommentId);
                subFloorComment.setFatherInfoId(fatherCommentId);
                subFloorComment.setName(userNickName);
                subFloorComment.setBeReplyName(replyToName);
                commentView2.getFloorView().addSubFloorView(subFloorComment);
                commentView2.showFloorView();
                // Clears the reply-to name after use, so a following parent reply counts as a
                // top-level reply in the analytics choice.
                replyToName="";
                commentView2.hideDividerView();
            }
        }
    }

	@Override
	public void onNaviItemClick(int itemId) {
		
	}

	@Override
	public void onBackClick() {
		// Hardware back and the title bar's back both reach this method. They return the original
		// size extra with a from value of 2 as an OK result.
		Intent intent=new Intent(this,InformationDetailActivity.class);
		intent.putExtra("size", informationSize);
		intent.putExtra("from", 2);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCloseClick() {
	}

	@Override
	public void onActionClick() {
	}

	@Override
	public void likeClickNew(String commentId, int hasLike) {
		
	}
}
