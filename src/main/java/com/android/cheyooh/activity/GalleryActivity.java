/*
 * Shows a set of pictures that the user swipes through, with an "n/total" counter and a title for
 * each picture. Car pictures arrive ready in the intent; mall pictures start empty and are loaded
 * by a network task whose reply replaces the list and rebuilds the pager. Every change of the list
 * goes through showPictures, which sets a new adapter, moves to currentIndex and refreshes the
 * counter. Swiping refreshes the counter through the page-change listener. The ask-price button is
 * shown only when an AskCarPriceInfoModel came with the intent.
 */
package com.android.cheyooh.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.car.AskCarPriceInfoModel;
import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.QuotesAskPriceActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.car.CarImagesResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pictures shown one by one, swiped. gallery_type "car_images": the pictures of a car series come
 * in extra images, the first shown is current_index (1-based); with askPriceInfoModel an ask-price
 * button asks the price of that car. gallery_type "mall_images": the pictures of a store or
 * product (extras spType, spId) are fetched (m=mall_images, read as one {@code <pic>} per picture).
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback {

    public static final String TYPE_CAR_IMAGES = "car_images";
    public static final String TYPE_MALL_IMAGES = "mall_images";

    private String galleryType;
    /**
     * Starts empty so the pager and counter work before any data arrives; it is replaced as a
     * whole and never edited in place.
     */
    private ArrayList<PicModel> pictures = new ArrayList<PicModel>();
    /**
     * Zero-based page to open after the pictures are set.
     */
    private int currentIndex;
    private AskCarPriceInfoModel askPriceInfo;
    private String spType;
    private String spId;

    private ViewPager pager;
    private TextView indexView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        galleryType = intent.getStringExtra("gallery_type");
        if (TYPE_CAR_IMAGES.equals(galleryType)) {
            // A missing images extra keeps the empty list.
            ArrayList<PicModel> images = intent.getParcelableArrayListExtra("images");
            if (images != null) {
                pictures = images;
            }
            // The extra is 1-based: 3 opens page index 2, a missing extra opens index 0, and 0 or
            // a negative value is clamped to 0.
            currentIndex = Math.max(0, intent.getIntExtra("current_index", 1) - 1);
            askPriceInfo = (AskCarPriceInfoModel) intent.getSerializableExtra("askPriceInfoModel");
        } else {
            // Any gallery_type other than car_images reads the mall extras, but only mall_images
            // starts a fetch.
            spType = intent.getStringExtra("spType");
            spId = intent.getStringExtra("spId");
        }
    }

    @Override
    protected void initView() {
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        indexView = (TextView) findViewById(R.id.gallery_index);
        titleView = (TextView) findViewById(R.id.gallery_title);
        // Decided once from the intent; the click handler checks askPriceInfo again anyway.
        findViewById(R.id.gallery_ask_price).setVisibility(askPriceInfo != null ? View.VISIBLE : View.GONE);
        // Car pictures show at once; for mall pictures this shows the empty state until the reply
        // arrives.
        showPictures();
        if (TYPE_MALL_IMAGES.equals(galleryType)) {
            // The extra values are appended to the request query as given.
            startTask(new BaseNetEngine("mall_images",
                    new CarImagesResponse("mall_images"), "&type=" + spType + "&id=" + spId), 0);
        }
    }

    private void showPictures() {
        // A fresh adapter is set rather than notifying the old one, so the pager rebuilds all
        // pages from the current list.
        pager.setAdapter(new PicturePagerAdapter());
        // An index past the end, such as 5 with 3 pictures, is not applied.
        if (currentIndex < pictures.size()) {
            pager.setCurrentItem(currentIndex);
        }
        // The counter reads the pager's actual page rather than currentIndex, so it stays right
        // even when the index was not applied.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        if (pictures.isEmpty()) {
            indexView.setText("");
            titleView.setText("");
            return;
        }
        // Position is zero-based: page index 2 of 5 shows 3/5.
        indexView.setText((position + 1) + "/" + pictures.size());
        String title = pictures.get(position).getTitle();
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.gallery_back).setOnClickListener(this);
        findViewById(R.id.gallery_ask_price).setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery_back) {
            finish();
        } else if (v.getId() == R.id.gallery_ask_price && askPriceInfo != null) {
            QuotesAskPriceActivity.start(this, askPriceInfo.getCarId(), askPriceInfo.getStyleId(), askPriceInfo.getCity(),
                    askPriceInfo.getSeriesName(), askPriceInfo.getStyleName(),
                    askPriceInfo.getPicUrl(), askPriceInfo.getPrice(), askPriceInfo.getSource(),
                    askPriceInfo.getPageEnter(), "");
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        CarImagesResponse response = (CarImagesResponse) engine.getResultData();
        // Only a zero result code with at least one picture replaces the list; anything else keeps
        // the current pictures and shows a toast.
        if (response.getResultCode() == 0 && response.getPicList().size() > 0) {
            pictures = response.getPicList();
            // The new set opens at its first picture.
            currentIndex = 0;
            showPictures();
        } else {
            Toast.makeText(this, R.string.load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        Toast.makeText(this, R.string.net_error_please_check, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    /**
     * Reads the activity's pictures field on every call, so it always sees the latest list.
     */
    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = (ImageView) LayoutInflater.from(GalleryActivity.this).inflate(
                    R.layout.item_gallery_picture, container, false);
            // The image loader fills the view later, outside this call.
            ImageLoader.getInstance().displayImage(pictures.get(position).getUrl(), image,
                    ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Runs the request on a thread of its own; the reply comes to this screen's callbacks. */
    private void startTask(BaseNetEngine engine, int taskId) {
        // taskId 0 is the only id used here, so the callbacks ignore it.
        ActivityUtil.startTaskWithCode(this, engine, this, taskId);
    }
}
