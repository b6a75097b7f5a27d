/*
 * Login screen with a sliding tab strip over a ViewPager of LoginFragment pages, one page for each
 * entry in titles. initView reads a forward code and a redirect URL from the launching intent.
 * finishWithForwardResult maps that code to what happens when the screen closes: setting a result,
 * sending a broadcast, or opening another screen. The register link and the title action both open
 * UserRegisterActivity for a result, and a finished registration is passed straight back to this
 * screen's caller.
 */
package com.android.cheyooh.activity.user;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.activity.chongbei.ChongbeiActivity;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.adapter.user.TabPagerAdapter;
import com.android.cheyooh.fragment2.LoginFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.systembar.SystemBarTintManager;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserLoginActivity extends BaseFragmentActivity implements
        View.OnClickListener, NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {


    private TextView registerText;
    private ImageView backButton;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private ProgressDialog progressDialog;

    private TabPagerAdapter pagerAdapter;

    /**
     * Defaults to 1 when the intent has no forward extra, which means the screen simply closes
     * with RESULT_OK.
     */
    private int forward = 1;
    /**
     * Used only for forward code 6, where it is opened in ActivitiesActivity.
     */
    private String redirectUrl;
    private ArrayList<LoginFragment> fragments = new ArrayList<>();

    private boolean isLoggingIn = false;
    private boolean isRedirect = false;

    private Handler handler = new Handler();

    private String[] titles = {"", ""};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        forward = intent.getIntExtra("forward", 1);
        redirectUrl = intent.getStringExtra("html_url");
    }

    @Override
    protected void initData() {
        applyImmersiveBars(contentView);
        initViews();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initExtra() {
        // One LoginFragment is built per title, in order. The same list and titles array are then
        // handed to the adapter and the tab layout, so page i and tab i always match.
        for (String title : titles) {
            int loginType;
            if ("".equals(title)) {
                loginType = 12;
            } else if ("".equals(title)) {
                loginType = 11;
            } else {
                loginType = 11;
            }
            fragments.add(LoginFragment.newInstance(loginType));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, titles);
    }

    private void initViews() {
        registerText = (TextView) findViewById(R.id.tv_regist);
        backButton = (ImageView) findViewById(R.id.iv_go_back);
        tabLayout = (SlidingTabLayout) contentView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        backButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @TargetApi(14)
    @Override
    protected void applyImmersiveBars(View contentView) {
        // The translucent flag lets content draw under the status bar. setFitsSystemWindows(true)
        // pads the content back out, and the tint manager paints the bar area with the given
        // color.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView.setFitsSystemWindows(true);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.color_c6c6c6);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:   //  点返回返回
                finish();
                break;
            case R.id.tv_regist:    //  注册按钮
                MobclickAgent.onEvent(context, "");
                // Request code 3333 is the value onActivityResult matches.
                startActivityForResult(new Intent(this, UserRegisterActivity.class), 3333);
                break;
        }
    }


    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine result) {

    }

    @Override
    public void onTaskRunError(int requestCode) {
        // The error toast appears only while a progress dialog for request 1 is showing.
        if (requestCode == 1
                && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            Toast.makeText(this, R.string.login_faild, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onTaskRunCanceled(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed registration closes this screen too and passes on the same result code, so
        // the caller sees a registration rather than a plain login.
        if (requestCode == 3333 && resultCode == UserRegisterActivity.RESULT_REGISTERED) {
            setResult(UserRegisterActivity.RESULT_REGISTERED);
            finish();
        }
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onBackClick() {
        MobclickAgent.onEvent(context, "");
        finish();
    }

    @Override
    public void onNaviItemClick(int position) {

    }

    @Override
    public void onActionClick() {
        MobclickAgent.onEvent(context, "");
        startActivityForResult(new Intent(this, UserRegisterActivity.class),
                3333);

    }

    public void finishWithForwardResult() {
        // Forward codes map as follows: 0 sets result 2222; 1 and 3 set RESULT_OK; 2 sets
        // RESULT_OK with an empty intent; 4 sends a broadcast and then sets -4; 5, 6 and 7 open
        // another screen. Any other value leaves the activity open. For example, forward 4 sends
        // the broadcast before setting the result and finishing.
        if (forward == 0) {
            setResult(2222);
            finish();
        } else if (forward == 1 || forward == 3) {// 3: from the mall's order screen (PaySubmitOrderActivity)
            setResult(RESULT_OK);
            finish();
        } else if (forward == 2) {
            Intent in = new Intent();
            if (isRedirect) {
            }
            setResult(RESULT_OK, in);
            finish();
        } else if (forward == 4) {
            Intent in = new Intent();
            in.setAction("ccom.android.cheyooh.SING_SUCCESS");
            in.putExtra("send_from", "WzQueryByCityFragment");
            sendBroadcast(in);
            setResult(-4);
            finish();
        } else if (forward == 5) {
            startActivity(new Intent(this, UserWalletCardActivity.class));
            finish();
        } else if (forward == 6) {
            // If the redirect URL is missing, an error toast is shown instead, but the screen
            // closes in both cases.
            if (!TextUtils.isEmpty(redirectUrl)) {
                Intent intent = new Intent();
                intent.setClass(this, ActivitiesActivity.class);
                intent.putExtra("url", redirectUrl);
                startActivity(intent);
            } else {
                ToastUtils.showToast(this, "请求发生错误，请稍后再试");
            }
            finish();
        } else if (forward == 7) {
            MobclickAgent.onEvent(this, "");
            Intent intent =  new Intent();
            intent.setClass(this, ChongbeiActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
