/*
 * Shows ads as pages of a ViewPager, with one five-column GridView per page and a row of dots
 * marking the current page. The list-taking constructor and setList both run initDots and then
 * setAdapter. That order is required because initDots computes the page count that setAdapter
 * loops over. A page-change listener moves the highlighted dot and records the current page. Item
 * clicks use that page number to find the ad in the full list.
 */
package com.android.cheyooh.view.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.AdGridPageAdapter;
import com.android.cheyooh.adapter.GridPagerAdapter;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页展示广告的gridview，底部带页面指示点
 */
public class GridViewGallery extends LinearLayout {
    public static final String TAG = "GridViewGallery";
    private LinearLayout mDotLayout;
    /**
     * Replaced by 5 in initDots whenever the list is non-empty, and that value is also passed to
     * each page's adapter.
     */
    private int mPageItemCount = 9;
    private Context mContext;
    /**
     * Stays 0 until initDots runs with a non-empty list; with 0, setAdapter builds no pages.
     */
    private int mViewPagerSize;
    private List<AdvertisementModel> mList;
    // viewpager
    private ViewPager mViewPager;
    private ArrayList<GridView> mListGridViews;
    // dots
    private ImageView[] mDotViews;
    private int mCurrentIndex;

    /**
     * 系统自带的类需要带两个参数
     * 
     * @param context
     * @param attrs
     */
    public GridViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.log(TAG, "进入默认的构造方法");
        mContext = context;
        // The XML constructor only inflates the layout; pages and dots appear after setList.
        mList = null;
        initView();
        LogUtil.log(TAG, "initView()方法完成");
    }

    public GridViewGallery(Context context, List<?> list) {
        super(context);
        LogUtil.log(TAG, "进入list的构造方法");
        mContext = context;
        mList = (List<AdvertisementModel>) list;
        initView();
        initDots();
        setAdapter();
    }

    /**
     * Each call rebuilds dots and pages; when there is more than one page it also registers
     * another page-change listener.
     */
    public void setList(List<?> list) {
        mList = (List<AdvertisementModel>) list;
        initDots();
        setAdapter();
    }

    /**
     * 先设置好每个页面的的gridview，然后创建viewpager的adapter类
     */
    private void setAdapter() {
        mListGridViews = new ArrayList<GridView>();
        for (int i = 0; i < mViewPagerSize; i++) {
            mListGridViews.add(getViewPagerItem(i));
        }
        GridPagerAdapter viewPagerAdapter = new GridPagerAdapter(mListGridViews);
        mViewPager.setAdapter(viewPagerAdapter);
    }

    private void initView() {
        LogUtil.log(TAG, "初始化View");
        View convertView =
                LayoutInflater.from(mContext).inflate(
                        R.layout.home_secondary_gridview_gallery_layout, null);
        mViewPager = (ViewPager) convertView.findViewById(R.id.home_secondary_view_ager);
        mDotLayout = (LinearLayout) convertView.findViewById(R.id.home_secondary_channel_dots);
        LogUtil.log(TAG, "添加View");
        addView(convertView);
    }

    private void initDots() {
        // 初始化控件
        if (mList == null || mList.size() == 0) {
            return;
        }
        mPageItemCount = 5;
        // 计算总的页面数量
        if (mList.size() % mPageItemCount == 0) {
            mViewPagerSize = mList.size() / mPageItemCount;
        } else {
            mViewPagerSize = (mList.size() / mPageItemCount) + 1;
        }

        if (mViewPagerSize > 0) {
            mDotLayout.removeAllViews();
            // A single page needs no indicator, so the dot row is hidden.
            if (1 == mViewPagerSize) {
                mDotLayout.setVisibility(View.GONE);
            } else if (1 < mViewPagerSize) {
                mDotLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mViewPagerSize; i++) {
                    ImageView dotView = new ImageView(mContext);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so these gaps do not scale with screen density.
                    layoutParams.setMargins(3, 5, 3, 10);
                    dotView.setBackgroundResource(R.drawable.home_dot_unselected);
                    mDotLayout.addView(dotView, layoutParams);
                }
            }

        }

        mCurrentIndex = 0;
        // With exactly one page no dot array or listener is created, so setCurDot is never reached
        // and mCurrentIndex stays 0.
        if (mViewPagerSize != 1) {
            mDotViews = new ImageView[mViewPagerSize];
            // 添加dot
            for (int i = 0; i < mViewPagerSize; i++) {
                mDotViews[i] = (ImageView) mDotLayout.getChildAt(i);
            }
            mCurrentIndex = 0;
            mDotViews[mCurrentIndex].setBackgroundResource(R.drawable.home_dot_selected);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    // 记录当前页面，并同时设置dot当前项
                    setCurDot(index);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

            });
        }
    }

    private void setCurDot(int positon) {
        // Ignores pages outside 0..mViewPagerSize-1 and repeats of the current page.
        if ((positon < 0 || positon > mViewPagerSize - 1) || mCurrentIndex == positon) {
            return;
        }

        for (int i = 0; i < mDotViews.length; i++) {
            mDotViews[i].setBackgroundResource(R.drawable.home_dot_unselected);
        }
        mDotViews[positon].setBackgroundResource(R.drawable.home_dot_selected);
        mCurrentIndex = positon;

    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 读取某一页的数据，并设置数据适配器
     * 
     * @param position
     * @return
     */
    private GridView getViewPagerItem(int position) {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.home_secondary_viewpage_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.home_secondary_vp_gv);
        gridView.setNumColumns(5);
        gridView.setVerticalSpacing(dip2px(mContext, 2));
        gridView.setSelector(R.drawable.c_list_selector);
        // Each page gets the whole list plus its page index and page size, so the adapter selects
        // its own slice.
        gridView.setAdapter(new AdGridPageAdapter(mContext, mList, position, mPageItemCount));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                // Maps the click back to the full list through the current page: on page index 1
                // with 5 per page, grid position 3 gives 1 * 5 + 3 = 8.
                AdvertisementModel model = mList.get(mCurrentIndex * mPageItemCount + arg2);
                if (model != null) {
                    ActivityUtil.handleAdClick(mContext, model, "ad_cpc_statistics_v5");
                }
            }
        });
        return gridView;
    }
}
