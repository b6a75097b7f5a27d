/*
 * Hosts a brand-picking screen that swaps CarBrandChooseFragment instances into one container and
 * hands the chosen brand back through an activity result. A caller launches it with start2, which
 * passes the level extra and request code 888. The caller later decodes the reply with
 * parseBrandResult, which checks the same code. The level read in onCreate and the top of
 * brandStack together decide which brandId each new fragment receives. The title bar's back button
 * walks back through replaced fragments before it closes the activity.
 */
package com.android.cheyooh.activity.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.R;
import com.android.cheyooh.car.select.CarBrandChooseFragment;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

/**
 * 品牌选择
 */
public class CarBrandChooseActivity extends FragmentActivity implements CarBrandChooseFragment.BrandChooseListener, TitleBarLayout.TitleBarListener {

    /**
     * Read from the "level" extra before any fragment is built; 0, which is also the value when
     * the extra is missing, makes showBrandFragment request brandId "-1".
     */
    private int brandLevel = 0;

    /**
     * Brands on the selection path; the top entry supplies the next fragment's brandId, and an
     * empty stack means the fragment being shown is the first one.
     */
    private Stack<CarMasterModel> brandStack = new Stack<CarMasterModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_brand_choose_layout);

        // Order matters: the level must be read before showBrandFragment chooses a brandId from
        // it.
        readLevelExtra();
        initTitleBar();
        showBrandFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }




    private void readLevelExtra() {
        Intent intent = getIntent();
        brandLevel = intent.getIntExtra("level", 0);
    }

    private void initTitleBar() {
        TitleBarLayout titleLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleLayout.showNavigation(false);
        titleLayout.setTitleBarListener(this);
    }

    private void showBrandFragment() {

        String brandId = "";
        // Example: level 0 always sends "-1"; level 1 sends an empty string while the stack is
        // empty and the top brand's id once brands are stacked.
        if (brandLevel == 0) {
            brandId = "-1";
        } else {
            if (brandStack.size() == 0) {
                brandId = "";
            } else {
                brandId = brandStack.peek().getBrandId();
            }
        }

        CarBrandChooseFragment brandChooseFragment = new CarBrandChooseFragment();
        Bundle args = new Bundle();
        args.putString("brandId", brandId);
        brandChooseFragment.setArguments(args);
        brandChooseFragment.setListener(this);

        // The first fragment is added with no back-stack entry, so back closes the activity; later
        // ones replace it and are pushed on the back stack, so onBackClick can pop to the previous
        // list.
        if (brandStack.size() == 0) {
            getSupportFragmentManager().beginTransaction().add(R.id.car_brand_choose_fragment, brandChooseFragment).commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.car_brand_choose_fragment, brandChooseFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBrandSelected(CarMasterModel brand) {
    }

    @Override
    public void onChooseReleased() {
        // Ignores the release when nothing is stacked, since Stack.pop on an empty stack throws
        // EmptyStackException.
        if (brandStack == null || brandStack.size() == 0) {
            return;
        }

        brandStack.pop();

    }

    /**
     * The context must be an Activity, because it is cast in order to start this screen for a
     * result under request code 888, the code parseBrandResult checks.
     */
    public static void start2(Context context, int brandLevel) {
        Intent intent = new Intent(context, CarBrandChooseActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("level", brandLevel);
        intent.putExtras(extras);
        ((Activity) context).startActivityForResult(intent, 888);
    }

    /**
     * Returns null when the result is not RESULT_OK, the request code is not 888, the intent is
     * null or it carries no extras; otherwise any single entry may still be null if its extra is
     * absent.
     */
    public static String[] parseBrandResult(int requestCode, int resultCode, Intent intent) {
        String[] strings = null;

        if (resultCode == Activity.RESULT_OK && requestCode == 888 && intent != null) {
            String brandId = null;
            String brandPicUrl = null;
            String carNames = null;
            Bundle extras = intent.getExtras();
            if (extras == null) {
                LogUtil.d("CarBrandChooseActivity", "bundle is null");
                return strings;
            }
            carNames = extras.getString("carNames");
            brandId = extras.getString("brandId");
            brandPicUrl = extras.getString("picUrl");
            LogUtil.log("CarBrandChooseActivity", "brandId:" + brandId + "    brandName=" + carNames + "   brandPic=" + brandPicUrl);
            // The array order differs from the read order: car names first, then picture URL, then
            // brand id.
            return strings = new String[]{carNames, brandPicUrl, brandId};
        }

        // Reached only when the result, request code or intent does not match, so the mismatch is
        // logged before returning null.
        LogUtil.d("CarBrandChooseActivity", "requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + intent);
        return strings;
    }

    @Override
    public void onBackClick() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops one replaced fragment when any exist; with an empty back stack, the state right
        // after the first add, the activity finishes.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onNaviItemClick(int position) {

    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }
}
