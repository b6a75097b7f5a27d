/*
 * Builds the app's shared dialogs: one-button and two-button prompts, and a sign-in dialog with a
 * four-page, seven-day check-in calendar, a randomly chosen recommended ad and an entry to the
 * points mall. Each prompt stores its AlertDialog in a static field, and that dialog's dismiss
 * listener clears the field, so other code can test or dismiss what is on screen. The sign-in
 * dialog starts background NetTask threads for the ad list, the mall URL and, when today is not
 * yet signed, the sign upload. The calendar adapter, the page dots and getTotalSigns all use the
 * same 28-day cycle split into 7-day weeks.
 */
package com.android.cheyooh.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.AdSignRequest;
import com.android.cheyooh.net.request.integral.DuibaRequest;
import com.android.cheyooh.net.request.integral.SignTask;
import com.android.cheyooh.net.response.ad.AdListResult;
import com.android.cheyooh.net.response.integral.ApiResult;
import com.android.cheyooh.net.response.integral.SignResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AnalyticsEventIds;
import com.android.cheyooh.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 公用的提示框
 */
public class DialogUtils {
    /**
     * Request codes handed to NetTask and passed back to the callbacks; the mall callback acts
     * only when it receives its own code.
     */
    public static int NET_TASK_MALL = 1;
    public static int NET_TASK_AD_SIGN = 2;
    /**
     * Non-null while a sign-in dialog is open; showSignDialog returns early in that case, and the
     * dialog's dismiss listener resets it.
     */
    public static AlertDialog callDialog = null;
    /**
     * Latest one-button prompt; each showOneButtonDialog overload overwrites it, and its dismiss
     * listener sets it back to null.
     */
    public static AlertDialog callOneDialog = null;
    /**
     * Latest two-button prompt; dismissErrorDialog and the button listeners dismiss whatever this
     * field holds at the moment they run.
     */
    public static AlertDialog callTwoDialog = null;
    static String TAG = DialogUtils.class.getSimpleName();
    /**
     * Ads for the calendar cells, filled by loadAD's success callback; a cell click picks one at
     * random and does nothing while this is null or empty.
     */
    static ArrayList<AdvertisementModel> goldADList;
    /**
     * Index of the enabled page dot; getCirclePoint seeds it and the page listener moves it, so
     * only the dot for the visible page stays enabled.
     */
    private static int mNum;//当前选中的圆点下标

    //创建公用提示框；一个提示，一个关闭的button
    public static void showOneButtonDialog(Context context, String content, String text) {
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a custom view set earlier; views are then looked up from that
        // window.
        final AlertDialog oneDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        callOneDialog = oneDialog;
        callOneDialog.show();
        callOneDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        callOneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callOneDialog = null;
            }
        });
        //控件
        TextView tv_content = (TextView) callOneDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView tv_confirm = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView tv_cancel = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        View view = callOneDialog.getWindow().findViewById(R.id.line);
        // The shared layout has a cancel button and a divider line; hiding both leaves the confirm
        // button alone.
        tv_cancel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        //初始化控件
        tv_content.setText(content);
        tv_confirm.setBackgroundResource(R.drawable.dialog_confirm_bg);
        tv_confirm.setText(text);
        //监听
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the local reference rather than callOneDialog, which a later
                // prompt may have replaced or the dismiss listener may have cleared.
                oneDialog.dismiss();
            }
        });
    }

    //创建公用提示框；带标题的提示，关闭的button
    public static void showOneButtonDialog(Context context, String title, String content, String text) {
        // Same one-button layout as the untitled variant, with the title view filled in as well.
        final AlertDialog oneDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        callOneDialog = oneDialog;
        callOneDialog.show();
        callOneDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        callOneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callOneDialog = null;
            }
        });
        //控件
        TextView tv_content = (TextView) callOneDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView tv_confirm = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView title_msg = (TextView) callOneDialog.getWindow().findViewById(R.id.title_msg);
        TextView tv_cancel = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        View view = callOneDialog.getWindow().findViewById(R.id.line);
        tv_cancel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        //初始化控件
        title_msg.setText(title);
        tv_content.setText(content);
        // Unlike the untitled variant, this clears the content's gravity and allows up to 10
        // lines.
        tv_content.setGravity(Gravity.NO_GRAVITY);
        tv_content.setMaxLines(10);

        tv_confirm.setBackgroundResource(R.drawable.dialog_confirm_bg);
        tv_confirm.setText(text);
        //监听
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDialog.dismiss();
            }
        });
    }

    //创建公用提示框；仅仅一个提示，一个提示button，带button的事件监听
    public static void showOneButtonDialog(Context context, String content, String text, final OnConfirmListener onConfirmListener) {
        final AlertDialog oneDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        callOneDialog = oneDialog;
        callOneDialog.show();
        callOneDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        callOneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callOneDialog = null;
            }
        });
        //控件
        TextView tv_content = (TextView) callOneDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView tv_confirm = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView tv_cancel = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        View view = callOneDialog.getWindow().findViewById(R.id.line);
        tv_cancel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        //初始化控件
        tv_content.setText(content);
        tv_confirm.setBackgroundResource(R.drawable.dialog_confirm_bg);
        tv_confirm.setText(text);
        //监听
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes; onConfirmListener must be non-null
                // or the click throws.
                onConfirmListener.confirmClick();
                oneDialog.dismiss();
            }
        });
    }

    //创建公用提示框；一个提示，确定和取消两个button，带button的事件监听
    public static void showTwoButtonDialog(Context context, String content, String confirmText, String cancleText, final OnButtonClickListener onButtonClickListener) {
        // Both buttons act on whatever callTwoDialog holds when clicked; the null checks cover the
        // case where the dismiss listener has already cleared it.
        callTwoDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        callTwoDialog.show();
        callTwoDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        callTwoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callTwoDialog = null;
            }
        });
        //控件
        TextView tv_content = (TextView) callTwoDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView tv_confirm = (TextView) callTwoDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView tv_cancel = (TextView) callTwoDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        //初始化控件
        tv_cancel.setText(cancleText);
        tv_content.setText(content);
        tv_confirm.setText(confirmText);
        //拒绝
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener first, then dismiss; onButtonClickListener must be non-null for either
                // button to work.
                onButtonClickListener.cancleClick();
                if (null != callTwoDialog) {
                    callTwoDialog.dismiss();
                }
            }
        });
        //确定
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.confirmClick();
                if (null != callTwoDialog) {
                    callTwoDialog.dismiss();
                }
            }
        });
    }

    //创建公用提示框；带标题的提示，确定和取消两个button，带button的事件监听
    public static void showTwoButtonDialog(Context context, String title, String content, String confirmText, String cancleText, final OnButtonClickListener onButtonClickListener) {
        callTwoDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        callTwoDialog.show();
        callTwoDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        callTwoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callTwoDialog = null;
            }
        });
        //控件
        TextView tv_content = (TextView) callTwoDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView tv_confirm = (TextView) callTwoDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView title_msg = (TextView) callTwoDialog.getWindow().findViewById(R.id.title_msg);
        TextView tv_cancel = (TextView) callTwoDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        //初始化控件
        tv_cancel.setText(cancleText);
        tv_content.setText(content);
        // As in the titled one-button prompt, this clears the content's gravity and caps it at 10
        // lines.
        tv_content.setGravity(Gravity.NO_GRAVITY);
        tv_content.setMaxLines(10);
        tv_confirm.setText(confirmText);
        title_msg.setText(title);
        //拒绝
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.cancleClick();
                if (null != callTwoDialog) {
                    callTwoDialog.dismiss();
                }
            }
        });
        //确定
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.confirmClick();
                if (null != callTwoDialog) {
                    callTwoDialog.dismiss();
                }

            }
        });
    }

    /**
     * Closes the current two-button prompt if one is set, and its dismiss listener then clears the
     * field; one-button and sign-in dialogs are not affected.
     */
    public static void dismissErrorDialog() {
        if (callTwoDialog != null) {
            callTwoDialog.dismiss();
        }
    }

    /**
     * 签到对话框
     *
     * @param context      上下文
     * @param signState    签到状态(0未签到，1已签到)
     * @param signDays     签到天数
     * @param integralNum  显示的积分总数
     * @param doubleInterf 双倍标志，1为双倍
     */
    public static void showSignDialog(final Context context, String signState, String signDays, String integralNum, String doubleInterf) {
        // Shows nothing when the day count is missing or a sign-in dialog is already open. A
        // non-numeric count still gets through here and is treated as day 0 below.
        if (TextUtils.isEmpty(signDays) || callDialog != null) {
            return;
        }

        callDialog = new AlertDialog.Builder(context, R.style.SetHeadPortraitDialog).create();
        callDialog.show();
        callDialog.getWindow().setContentView(R.layout.dialog_sign);
        // Touches outside the dialog don't close it; the close icon and the mall entry call
        // dismiss.
        callDialog.setCanceledOnTouchOutside(false);
        callDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callDialog = null;
            }
        });
        //查看
        final Button button = (Button) callDialog.getWindow().findViewById(R.id.go_to_see_btn);
        final LinearLayout llGoToSee = (LinearLayout) callDialog.getWindow().findViewById(R.id.ll_go_to_see);//猜你喜欢广告
        TextView tvTotalIntegral = (TextView) callDialog.getWindow().findViewById(R.id.tv_total_integral);//签到总积分
        TextView tvSignDays = (TextView) callDialog.getWindow().findViewById(R.id.tv_sign_days);//签到天数
        TextView tvUp = (TextView) callDialog.getWindow().findViewById(R.id.tv_up);//上半部分的提示语
        TextView tvDown = (TextView) callDialog.getWindow().findViewById(R.id.tv_down);//下面的提示语
        ImageView ivCloseDialog = (ImageView) callDialog.getWindow().findViewById(R.id.iv_close_dialog);//关闭弹框
        final ImageView ivGuess = (ImageView) callDialog.getWindow().findViewById(R.id.iv_guess_img);//广告图片
        final TextView tvGuessTitle = (TextView) callDialog.getWindow().findViewById(R.id.tv_guess_title);
        final TextView tvGuessSubTitle = (TextView) callDialog.getWindow().findViewById(R.id.tv_guess_sub_title);
        RelativeLayout rlGoToMall = (RelativeLayout) callDialog.getWindow().findViewById(R.id.rl_go_to_mall);//积分商城
        //初始化
        tvTotalIntegral.setText(integralNum);
        //加载猜你喜欢
        loadAD(context, ivGuess, tvGuessTitle, tvGuessSubTitle, button, llGoToSee);
        //关闭弹窗
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        //去积分商城
        rlGoToMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in dialog closes first; a loading dialog then covers the mall URL
                // request until one of the callbacks hides it.
                callDialog.dismiss();
                //查看更多积分商品统计
                MobclickAgent.onEvent(context, AnalyticsEventIds.eventIdZ434);
                DuibaRequest request = new DuibaRequest();
                NetTask task = new NetTask(context, request, NET_TASK_MALL);
                task.setCallback(new NetTask.NetTaskCallback() {
                    @Override
                    public void onTaskRunSuccessful(int requestCode, BaseNetEngine requestEngine) {
                        // Opens the mall page only for a non-null result with error code 0 and a
                        // non-empty URL; in every other case the loading dialog just closes.
                        if (requestCode == NET_TASK_MALL) {
                            LoadingDialog.hideLoadingDialog();
                            ApiResult apiResult = (ApiResult) requestEngine.getResultData();
                            if (null == apiResult || apiResult.getErrorCode() != 0) {
                                return;
                            }
                            String url = apiResult.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                ActivityUtil.openActivitiesPage(context, url, null);
                            }
                        }
                    }

                    @Override
                    public void onTaskRunError(int requestCode) {
                        // Error and cancel also hide the loading dialog, so it never stays open
                        // after the task ends.
                        LoadingDialog.hideLoadingDialog();
                    }

                    @Override
                    public void onTaskRunCanceled(int requestCode) {
                        LoadingDialog.hideLoadingDialog();
                    }
                });
                // The task runs on a new thread, and the loading dialog is created right after
                // start; every callback path hides it again.
                Thread thread = new Thread(task);
                thread.start();
                LoadingDialog.createLoadingDialog(context);
            }
        });

        //获取圆点
        final LinearLayout mLinearLayout = (LinearLayout) callDialog.getWindow().findViewById(R.id.main_linear);
        // Days signed so far in the 28-day cycle; a parse failure falls back to 0 so the calendar,
        // dots and texts can still be built.
        int finalCurrentDay;
        try {
            finalCurrentDay = Integer.parseInt(signDays);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finalCurrentDay = 0;
        }
        // The dots must exist before the page listener and setCurrentItem run, because both index
        // into mLinearLayout's children.
        getCirclePoint(context, mLinearLayout, finalCurrentDay);

        final ViewPager viewPager = (ViewPager) callDialog.getWindow().findViewById(R.id.viewPager);
        // signState reaches the adapter as todayDoubleFlag. With "0" the dialog signs now, so the
        // cell at index signDays is drawn signed; with "1" that cell is the next day and is drawn
        // unsigned. For example, 3 days gives signed cells 0 to 3 or 0 to 2.
        MyAdapter myAdapter = new MyAdapter(doubleInterf, signState, finalCurrentDay, context);
        viewPager.setAdapter(myAdapter);

        //增加监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the enabled state from the previous page's dot to the selected one; the
                // four dots match the adapter's four pages one to one.
                mLinearLayout.getChildAt(mNum).setEnabled(false);//让前一个小圆点失活
                mLinearLayout.getChildAt(position).setEnabled(true);//让当前的小圆点激活
                mNum = position;//赋值
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int item;
        // Day 28 completes a cycle, so the pager goes back to page 0; otherwise the page is days /
        // 7, e.g. 9 days gives page 1 and 27 gives page 3.
        if (finalCurrentDay == 28) {
            item = 0;
        } else {
            item = finalCurrentDay / 7;
        }
        viewPager.setCurrentItem(item);
        //设置底部
        if ("0".equals(signState)) {
            tvUp.setText(R.string.today_sign_success);
            tvDown.setText(R.string.tomorrow_have_more);
            if (finalCurrentDay == 28) {
                tvSignDays.setText("1天");
            } else {
                tvSignDays.setText((finalCurrentDay + 1) + "天");
            }
            //签到上传
            SignTask signTask = new SignTask(IntegralEvent.day_sign, "");
            // Uploads today's sign under request code 2001; a result with error code 0 triggers
            // the broadcast below to registered receivers, while errors and cancels are ignored.
            NetTask netTask = new NetTask(context, signTask, 2001);
            netTask.setCallback(new NetTask.NetTaskCallback() {
                @Override
                public void onTaskRunSuccessful(int requestCode, BaseNetEngine requestEngine) {
                    SignResponse result = (SignResponse) requestEngine.getResultData();
                    if (result == null || result.getErrorCode() != 0) // 请求失败
                        return;
                    //签到成功后发送广播
                    Intent intent = new Intent();
                    intent.setAction("ccom.android.cheyooh.SING_SUCCESS");
                    context.sendBroadcast(intent);
                }

                @Override
                public void onTaskRunError(int requestCode) {

                }

                @Override
                public void onTaskRunCanceled(int requestCode) {

                }
            });
            Thread thread = new Thread(netTask);
            thread.start();

        } else {
            // Any state other than "0" is treated as already signed, and the count is shown
            // unchanged.
            tvUp.setText(R.string.today_is_signed);
            tvDown.setText(R.string.only_can_sign_once);
            tvSignDays.setText(signDays + "天");
        }
    }

    //加载猜你喜欢的数据
    private static void loadAD(final Context context, final ImageView iv, final TextView tvGuessTitle, final TextView tvGuessSubTitle, final Button button, final LinearLayout llGoToSee) {
        // Requests the sign-page ads on a new thread. On success it stores the click-ad list for
        // the calendar cells and fills the recommended slot with a random like-ad; errors and
        // cancels change nothing.
        AdSignRequest adRequest = new AdSignRequest();
        NetTask netTask = new NetTask(context, adRequest, NET_TASK_AD_SIGN);
        netTask.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskRunSuccessful(int requestCode, BaseNetEngine requestEngine) {
                AdListResult castResult = (AdListResult) requestEngine.getResultData();
                // 请求失败
                if (castResult == null || castResult.getErrorCode() != 0) {
                    return;
                }
                //猜你喜欢广告列表和金币广告列表
                final ArrayList<AdvertisementModel> guessAdList = castResult.getLikeAds();
                // Stored before the like-ad check, so the calendar cells get ads even when the
                // like-ad list is empty.
                goldADList = castResult.getClickAds();
                if (guessAdList == null || guessAdList.isEmpty()) {
                    return;
                }
                // Uniform pick in [0, size); for example, 3 ads give index 0, 1 or 2.
                int rand = new Random().nextInt(guessAdList.size());
                final AdvertisementModel adModel = guessAdList.get(rand);
                //广告图片
                String mImgUrl = adModel.getPicUrl();
                if (!TextUtils.isEmpty(mImgUrl)) {
                    // Glide loads only when this callback runs on the main thread with a context;
                    // otherwise the image is left as is, while the titles and clicks are still
                    // set.
                    if (Util.isOnMainThread() && context != null) {
                        Glide.with(context).load(mImgUrl).crossFade().placeholder(R.drawable.mall_store_list_item_default_bg).error(R.drawable.mall_store_list_item_default_bg).into(iv);
                    }
                }
                //广告标题
                tvGuessTitle.setText(adModel.getTitle());
                //副标题
                tvGuessSubTitle.setText(adModel.getSubTitle());
                //查看按钮
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button and the whole row below report the same chosen ad with the
                        // same statistics tag.
                        ActivityUtil.handleAdClick(context, adModel, "ad_cpc_statistics_v5");
                    }
                });
                //整个猜你喜欢
                llGoToSee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.handleAdClick(context, adModel, "ad_cpc_statistics_v5");
                    }
                });
            }

            @Override
            public void onTaskRunError(int requestCode) {

            }

            @Override
            public void onTaskRunCanceled(int requestCode) {

            }
        });
        Thread thread = new Thread(netTask);
        thread.start();
    }

    /**
     * 动态加入圆点
     */
    private static void getCirclePoint(Context context, LinearLayout mLinearLayout, int currentDay) {
        // Adds four disabled 20x20 pixel dots, one per calendar page, each after the first with a
        // 15-pixel left margin. It then enables the current page's dot by the pager's rule (day 28
        // maps to 0, otherwise days / 7) and records that index in mNum.
        int index = 0;
        //获取4个圆点，激活当前签到天数所在的那一个
        for (int i = 0; i < 4; i++) {
            View view = new View(context);
            //设置圆点控件的shape形状
            view.setBackgroundResource(R.drawable.circle_background);
            view.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            if (i != 0) {
                params.leftMargin = 15;
            }
            mLinearLayout.addView(view, params);
        }
        if (currentDay != 28) {
            index = currentDay / 7;
        }
        mLinearLayout.getChildAt(index).setEnabled(true);
        mNum = index;
    }

    /**
     * Pager adapter over four prebuilt horizontal rows, one per week of the 28-day cycle, each
     * with seven sign cells; every page view is created in the constructor and later only attached
     * or detached.
     */
    static class MyAdapter extends PagerAdapter {
        /**
         * Indexed by page position; instantiateItem and destroyItem reuse these same views.
         */
        private ArrayList<View> viewLists = new ArrayList<View>();
        private int signDays;

        /**
         * doubleFlag sets the coin values on unsigned cells, and todayDoubleFlag (the sign state)
         * decides whether the current day's cell counts as signed.
         */
        public MyAdapter(String doubleFlag, String todayDoubleFlag, int signDays, final Context context) {
            for (int i = 0; i < 4; i++) {
                //实例化线性布局
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 68));
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(linearParams);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                //每个线性布局有7小帧布局
                for (int j = 0; j < 7; j++) {
                    // Width 0 with weight 1 splits each row into seven equal cells.
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflate.inflate(R.layout.item_sign_status, null);
                    // Each cell picks a random ad from goldADList at click time, so cells start
                    // working once loadAD has filled the list and do nothing before that.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (goldADList != null && goldADList.size() > 0) {
                                int rand = new Random().nextInt(goldADList.size());
                                AdvertisementModel adModel = goldADList.get(rand);
                                ActivityUtil.handleAdClick(context, adModel, "ad_cpc_statistics_v5");
                            }
                        }
                    });
                    ImageView sign_img = (ImageView) view.findViewById(R.id.iv_sign);
                    TextView sign_status = (TextView) view.findViewById(R.id.tv_sign);
                    //满28天从头开始
                    if (signDays == 28) {
                        signDays = 0;
                    }
                    // Page and slot of the cell at index signDays; for example, 10 days gives page
                    // 1, slot 3.
                    int currentView = signDays / 7;
                    int currentDayPosition = signDays % 7;
                    //当前view在currentView 之前，无论怎么滑动都是显示 已签到
                    if (i < currentView) {
                        initSignView(doubleFlag, i, j, sign_status, sign_img, true);
                    } else if (i == currentView) {
                        //不超过当前位置的显示已签到，状态为1时当前位置显示未签到
                        if (j <= currentDayPosition) {
                            if ("1".equals(todayDoubleFlag) && j == currentDayPosition) {
                                initSignView(doubleFlag, i, j, sign_status, sign_img, false);
                            } else {
                                initSignView(doubleFlag, i, j, sign_status, sign_img, true);
                            }
                        } else {
                            initSignView(doubleFlag, i, j, sign_status, sign_img, false);
                        }
                    } else {
                        initSignView(doubleFlag, i, j, sign_status, sign_img, false);
                    }
                    ll.addView(view, lParams);
                }
                viewLists.add(ll);
            }
            this.signDays = signDays;
        }

        //初始化签到状态展示
        private void initSignView(String doubleFlag, int i, int j, TextView sign_status, ImageView sign_img, boolean hasSigned) {
            // Signed cells show the signed icon and label. Unsigned cells show the coins that day
            // earns: 2n+1 for day n = i*7+j+1, doubled when doubleFlag is "1", capped at 21. For
            // example, day 3 gives 7 (14 doubled) and day 10 gives 21 either way.
            if (hasSigned) {
                sign_img.setImageResource(R.drawable.have_signed);
                sign_status.setText("已签");
            } else {
                sign_img.setImageResource(R.drawable.not_sign);
                int signIntegrals;
                if ("1".equals(doubleFlag)) {
                    signIntegrals = ((i * 7 + j + 1) * 2 + 1) * 2;
                } else {
                    signIntegrals = (i * 7 + j + 1) * 2 + 1;
                }
                if (signIntegrals > 21) {
                    signIntegrals = 21;
                }
                sign_status.setText(signIntegrals + "金币");
            }
        }

        @Override
        public int getCount() {
            // Always four pages, one per week.
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Attaches the prebuilt view for this position and returns it as the key that
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewLists.get(position);
            container.addView(view);
            return viewLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewLists for reuse when the page comes back.
            container.removeView(viewLists.get(position));
        }
    }

    /**
     * 根据签到状态、签到天数和双倍标志计算签到后的积分总数
     *
     * @param signState   签到状态，0为未签到
     * @param integralNum 当前积分总数
     * @param signDays    签到天数
     * @param doubleNum   双倍标志，1为双倍
     * @return 积分总数
     */
    public static String getTotalSigns(String signState, String integralNum, String signDays, String doubleNum) {
        // Only a not-yet-signed state with both numbers present changes the total; otherwise, and
        // on a parse failure, integralNum is returned as given.
        if ("0".equals(signState) && !TextUtils.isEmpty(integralNum) && !TextUtils.isEmpty(signDays)) {
            try {
                int total = Integer.parseInt(integralNum);
                int day = Integer.parseInt(signDays);
                // Stays 0 on day 28, so the result there is only the reset total of 3 (6 doubled),
                // and the old total is dropped.
                int todaySign = 0;
                //满28天时总数重新计算
                if (day == 28) {
                    if ("1".equals(doubleNum)) {
                        //双倍为 6
                        total = 6;
                    } else {
                        //非双倍为 3
                        total = 3;
                    }
                } else {
                    //判断是不是双倍
                    if ("1".equals(doubleNum)) {
                        //由于要加一天的积分
                        day++;
                        //双倍积分
                        todaySign = ((2 * day + 1) * 2);
                    } else {
                        //不足28天 在现在的天数上加一天
                        day++;
                        //非双倍积分
                        todaySign = (2 * day + 1);
                    }
                    //防止超过21个积分
                    if (todaySign > 21) {
                        // Caps today's reward at 21 as the calendar cells do. For example, total
                        // 50 and day 4 become day 5, giving 50 + 11 = 61; with double, 22 is
                        // capped to 21, giving 71.
                        todaySign = 21;
                    }
                }
                // The reward formula matches the coin label the calendar shows on today's cell
                // before it is signed, so the new total and that cell agree.
                integralNum = "" + (todaySign + total);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return integralNum;
    }


    /**
     * Callbacks for the two-button prompts; the one for the tapped button runs before the prompt
     * is dismissed.
     */
    public interface OnButtonClickListener {
        public void confirmClick();

        public void cancleClick();
    }

    /**
     * Callback for the one-button prompt that takes a listener; it runs before that prompt is
     * dismissed.
     */
    public interface OnConfirmListener {
        public void confirmClick();
    }
}
