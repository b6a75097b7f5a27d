/*
 * Supplies pages for an endlessly scrolling home banner. Each page is either an ad image or a
 * weather-and-oil card, chosen by the click type of an AdvertisementModel taken from the list at
 * position modulo list size. Ad entries whose title carries a Toutiao or AdHub marker start a
 * background NetTask the first time a page for them is built. onTaskRunSuccessful stores the
 * result, and a later instantiateItem draws it. Weather, city and oil data are set from outside
 * and appear when pages are rebuilt, which every notifyDataSetChanged forces because
 * getItemPosition always returns POSITION_NONE.
 */
package com.android.cheyooh.view.bannerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.adhub.AdHubRep;
import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.home.WeatherActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.adhub.AdHubRequest;
import com.android.cheyooh.f.a.toutiao.ToutiaoAdRequest;
import com.android.cheyooh.net.response.adhub.AdHubResponse;
import com.android.cheyooh.f.b.toutiao.ToutiaoBannerResultData;
import com.android.cheyooh.net.weather.WeatherOilResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AdRequestUtil;
import com.android.cheyooh.util.CalendarUtil;
import com.android.cheyooh.util.Constants;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶部轮播Adapter
 */
public class BannerAdapter extends PagerAdapter implements NetTask.NetTaskCallback {
    private static final String TAG = "HomeBannerPagerAdapter";

    private Context mContext;

    /**
     * The last position passed to instantiateItem, read back through getPosition.
     */
    private int mPosition;

    /**
     * instantiateItem divides by this list's size, so it must be non-null and non-empty before any
     * page is built.
     */
    private List<AdvertisementModel> mList;

    private WeatherOilResultData mWeatherOil;

    private String mCity;

    private BannerView.BannerWeatherClickListener mListener;

    private OnAdActivityClickListener click;

    // 头条广告图地址
    public static String toutiaoUrl;
    /**
     * True while a Toutiao request is in flight, so building more pages does not start a second
     * request. Every callback with task code 31 clears it.
     */
    private boolean isRequestToutiaoAD;
    /**
     * clickUrl, showUrl, toutiaoUrl and model are static, so a loaded Toutiao ad is shared by
     * every BannerAdapter instance. Once toutiaoUrl is non-empty, no instance requests it again.
     */
    public static String clickUrl;
    public static String showUrl;
    private boolean hasToutiaoReport;// 是否已经上报过
    // 请求返回的头条结果
    public static ToutiaoBannerModel model;

    // adhub
    AdHubRep.SpaceInfoBean.AdResponseBean adResponse;
    /**
     * Set when an AdHub request starts and left true on success, so together with a non-null
     * adResponse it marks the ad as loaded. It is reset on error or cancel, which lets a later
     * page retry.
     */
    private boolean isAdHubLoad;
    /**
     * These flags limit AdHub impression tracking and click tracking to once each per adapter
     * instance.
     */
    private boolean hasAdHubReport;
    private boolean hasAdHubClick;

    /**
     * Unlike setWeatherOil, this rebuilds every page, so the weather card shows the new data at
     * once.
     */
    public void setWeatherOilAndNotifyChange(WeatherOilResultData data) {
        mWeatherOil = data;

        notifyDataSetChanged();
    }

    public void setWeatherOil(WeatherOilResultData data) {
        mWeatherOil = data;
    }

    public void setCity(String city) {
        this.mCity = city;
        notifyDataSetChanged();
    }

    public void setmListener(BannerView.BannerWeatherClickListener mListener) {
        this.mListener = mListener;
    }

    public void setBannerItmeClickListener(OnAdActivityClickListener listener) {
        this.click = listener;
    }

    public BannerAdapter(Context context) {
        this.mContext = context;
    }

    public void setBanners(List<AdvertisementModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<AdvertisementModel> getmList() {
        return mList;
    }

    /**
     * Real number of entries, 0 when no list is set. getCount reports Integer.MAX_VALUE instead.
     */
    public int getSize() {
        return mList != null ? mList.size() : 0;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The huge count lets the pager keep scrolling, and instantiateItem maps every position back
     * onto the list. For example, position 7 with 3 entries shows entry 1.
     */
    @Override
    public int getCount() {
        // 最大值Integer.MAX_VALUE
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Marks every existing page as stale, so notifyDataSetChanged destroys and re-creates all of
     * them. This is how new weather, city and loaded ad images reach pages that are already on
     * screen.
     */
    @Override
    public int getItemPosition(Object object) {
        // 更新banner
        return POSITION_NONE;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = null;
        mPosition = position;
        final AdvertisementModel advertisementModel = mList.get(position % mList.size());
        // Link, APK and API click types use the image layout and a weather type uses the weather
        // card. Any other type builds no view, so nothing is added and null is returned.
        if (advertisementModel.getClickType() == AdvertisementModel.CLICK_TYPE_LINK
                || advertisementModel.getClickType() == AdvertisementModel.CLICK_TYPE_APK
                || advertisementModel.getClickType() == AdvertisementModel.CLICK_TYPE_API) {
            // 头条广告
            if (advertisementModel.getTitle().contains("activity_target=toutiaobanner")
                    && TextUtils.isEmpty(toutiaoUrl) && !isRequestToutiaoAD) {
                // Starts the request only when no image URL is held and none is in flight. The
                // picture itself is drawn on a later rebuild.
                loadToutiao();
            } else if (advertisementModel.getTitle().contains("activity_target=adhub")
                    && adResponse == null && !isAdHubLoad) { // adhub广告
                // The AdHub request runs only if no response is stored and no request is pending
                // or loaded.
                loadAdHub();
            }
            view =
                    LayoutInflater.from(mContext).inflate(R.layout.image_banner_layout, null);

            ImageView bannerImage = (ImageView) view.findViewById(R.id.image_banner_bg);

            // 请求加载头条广告图
            if (advertisementModel.getTitle().contains("activity_target=toutiaobanner")
                    && !TextUtils.isEmpty(toutiaoUrl) && Util.isOnMainThread() && mContext != null) {
                // Glide is used only on the main thread with a non-null context. The loaded
                // Toutiao image replaces whatever the banner image view holds.
                Glide.with(mContext).load(toutiaoUrl).crossFade()
                        .into(new GlideDrawableImageViewTarget(bannerImage) {
                            @Override
                            public void onResourceReady(GlideDrawable drawable,
                                                        GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(drawable, animation);
                                // 上报展示
                                if (!TextUtils.isEmpty(showUrl) && !hasToutiaoReport) {
                                    BuildRequestUtil.requestAdStatistics(showUrl, mContext);
                                    hasToutiaoReport = true;
                                }
                            }
                        });
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click URL is reported on every tap, with no once-only flag.
                        if (!TextUtils.isEmpty(clickUrl)) {
                            BuildRequestUtil.requestAdStatistics(clickUrl, mContext);
                        }

                        if (model != null) {
                            final AdvertisementModel advertisementModel =
                                    new AdvertisementModel();
                            // Takes the first ad of the static model, then builds a fresh
                            // AdvertisementModel from its id, title and target URL so the listener
                            // can treat it like a normal banner entry.
                            advertisementModel.setAdId("" + model.ads.get(0).ad_id);
                            advertisementModel.setTitle(model.ads.get(0).creative.title);
                            advertisementModel
                                    .setLinkUrl(model.ads.get(0).creative.target_url);

                            if (click != null) {
                                click.onAdItemClick(advertisementModel);
                            }
                        }
                    }
                });
            } else if (advertisementModel.getTitle().contains("activity_target=adhub")
                    && isAdHubLoad && adResponse != null) { // adhub广告
                // This cast requires the root of image_banner_layout to be a RelativeLayout. The
                // label is pinned to its bottom edge with a 6 px bottom margin.
                final RelativeLayout layout = (RelativeLayout) view;
                TextView adLabel = new TextView(mContext);
                adLabel.setText("广告");
                adLabel.setTextSize(14);
                adLabel.setBackgroundColor(Color.parseColor("#818181"));
                adLabel.setTextColor(Color.WHITE);
                adLabel.setPadding(5, 1, 5, 1);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 6);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout.addView(adLabel, params);
                try {
                    // 返回的广告信息是josn
                    JSONObject jsonObject = new JSONObject(
                            ((AdHubRep.SpaceInfoBean.AdResponseBean.ContentInfoBean) adResponse
                                    .getContentInfo().get(0)).getTemplate());
                    // The first content info's template is JSON whose Image field holds the
                    // picture URL. A bad template or a missing field throws JSONException, which
                    // is caught, so the page keeps its label but gets no image and no click
                    // handler.
                    String url = jsonObject.getString("Image");
                    if (!TextUtils.isEmpty(url) && Util.isOnMainThread() && mContext != null) {
                        Glide.with(mContext).load(url).crossFade()
                                .into(new GlideDrawableImageViewTarget(bannerImage) {
                                    @Override
                                    public void onResourceReady(GlideDrawable drawable,
                                                                GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(drawable, animation);
                                    }
                                });
                    }
                    bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String urlBase = adResponse.getInteractInfo().getLandingPageUrl();
                            // A landing URL ending in ".apk" is downloaded. Any other URL opens in
                            // ActivitiesActivity, and only the first such tap sends the
                            // third-party click tracking.
                            if (urlBase.endsWith(".apk")) {
                                // 下载文件
                                ActivityUtil.downloadFile(mContext, urlBase);
                            } else {
                                Intent mIntent = new Intent();
                                // NEW_TASK lets startActivity work when mContext is not an
                                // Activity.
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.setClass(mContext, ActivitiesActivity.class);
                                mIntent.putExtra("url", urlBase);
                                mContext.startActivity(mIntent);
                                if (!hasAdHubClick) {
                                    hasAdHubClick = true;
                                    AdRequestUtil.trackThirdpartUrls(mContext, adResponse.getInteractInfo()
                                            .getThirdpartInfo(), true);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // For an ordinary banner, the picture loads through ImageLoader with the default
                // banner placeholder, and a tap passes this entry to the listener.
                ImageLoader.getInstance().displayImage(advertisementModel.getPicUrl(),
                        (ImageView) view.findViewById(R.id.image_banner_bg),
                        ImageOptionsFactory.getInstance().getOptions(R.drawable.default_banner_bg));
                ((ImageView) view.findViewById(R.id.image_banner_bg))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (click != null) {
                                    click.onAdItemClick(advertisementModel);
                                }
                            }
                        });
            }
        } else if (advertisementModel.getClickType() == AdvertisementModel.TYPE_WEATHER) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.weather_banner_layout, null);
            setWeatherView(view);
            setOilViews(view);
        }

        // A page is added only when a branch built a view. The returned view is also the key that
        // isViewFromObject compares against.
        if (view != null) {
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return view;
    }

    public void loadToutiao() {
        // The flag is set before the thread starts, so pages built while the request runs do not
        // start another one. The result comes back through this adapter's callbacks with task code
        // 31.
        isRequestToutiaoAD = true;
        ToutiaoAdRequest request = new ToutiaoAdRequest(1);
        NetTask netTask = new NetTask(mContext, request, 31);
        netTask.setCallback(this);
        new Thread(netTask).start();
    }

    public void loadAdHub() {
        // Same pattern as loadToutiao, but the request is built by AdRequestUtil and the result
        // comes back with task code 32.
        isAdHubLoad = true;
        AdHubRequest request = new AdHubRequest(AdRequestUtil.buildAdRequest(mContext, "1612"));
        NetTask netTask = new NetTask(mContext, request, 32);
        netTask.setCallback(this);
        new Thread(netTask).start();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void setWeatherView(View view) {
        // Wires the city and icon taps to the weather listener, logging an analytics event first.
        // It then fills date, city, temperature, wash-car and restriction views from the first day
        // of mWeatherOil.
        view.findViewById(R.id.weather_banner_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    MobclickAgent.onEvent(mContext, "1_1");
                    mListener.onCityChoose();
                }
            }
        });
        view.findViewById(R.id.weather_banner_icon)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            MobclickAgent.onEvent(mContext,
                                    "1_2");
                            mListener.onWeatherDetail();
                        }
                    }
                });
        RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.home_banner_weather_bg);
        TextView cityView = (TextView) view.findViewById(R.id.weather_banner_city);
        TextView weekdayView = (TextView) view.findViewById(R.id.weather_banner_weekday);
        TextView dateView = (TextView) view.findViewById(R.id.weather_banner_date);
        TextView temperatureView = (TextView) view.findViewById(R.id.weather_banner_temp);
        TextView washCarView = (TextView) view.findViewById(R.id.weather_banner_car_wash);
        ImageView imageView = (ImageView) view.findViewById(R.id.weather_banner_icon);

        // ----限行
        TextView tvRestrict1 = (TextView) view.findViewById(R.id.weather_banner_restrict1);
        TextView tvRestrict2 = (TextView) view.findViewById(R.id.weather_banner_restrict2);
        TextView tvRestrict3 = (TextView) view.findViewById(R.id.weather_banner_restrict3);

        cityView.setText(mCity);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, so March gives 3 for the date format.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The CalendarUtil weekday text is shown after the R.string.week prefix.
        String lunarDate = new CalendarUtil(calendar.get(Calendar.YEAR), month, day).getChineseWeek();
        dateView.setText(String.format(mContext.getString(R.string.date_format),
                month, day));
        weekdayView.setText(mContext.getResources().getString(R.string.week) + lunarDate);
        // Without data, only the city, date and weekday are filled, and the rest keeps its layout
        // defaults.
        if (mWeatherOil == null) {
            LogUtil.info(TAG, "no weather oil data");
        } else {
            ArrayList<WeatherOfDay> weatherList = mWeatherOil.getWeathers();
            if (weatherList != null && weatherList.size() > 0) {
                // The first entry of the weather list is treated as today.
                WeatherOfDay weatherDay = weatherList.get(0);
                displayImage(imageView, Constants.WeatherIconType.middle, weatherDay.getPicId(),
                        R.drawable.weather_default_middle);

                int bgId = WeatherActivity.getWeatherBackground(
                        1, weatherDay.getPicId());
                bg.setBackgroundResource(bgId);
                temperatureView.setText(weatherDay.getTemperatureLow() + "/"
                        + weatherDay.getTemperatureHight() + "℃");
                // An empty wash-car value leaves the view as laid out. The
                // R.string.has_no_wash_info text hides it but keeps its space, because it is set
                // INVISIBLE rather than GONE.
                if (!TextUtils.isEmpty(weatherDay.getWashCar())) {
                    if (mContext.getResources().getString(
                            R.string.has_no_wash_info).equals(
                            weatherDay.getWashCar())
                            || weatherDay.getWashCar().equals("")) {
                        washCarView.setVisibility(View.INVISIBLE);
                    } else {
                        washCarView.setVisibility(View.VISIBLE);
                        washCarView.setText(weatherDay.getWashCar());
                    }
                }

                // 设置限行
                View restrictView = view.findViewById(R.id.weather_banner_restrict_view);
                String strRestrict = weatherDay.getRestrict();
                if (TextUtils.isEmpty(strRestrict)) {
                    restrictView.setVisibility(View.GONE);
                } else {
                    restrictView.setVisibility(View.VISIBLE);
                    // For example, "1,6" fills slots one and two and leaves slot three untouched,
                    // since the array has length 2. ",6" hides slot one. String.split drops
                    // trailing empty parts, so "1,," also has length 1.
                    String[] strRestricts = strRestrict.split(",");
                    if (!TextUtils.isEmpty(strRestricts[0])) {
                        tvRestrict1.setVisibility(View.VISIBLE);
                        tvRestrict1.setText(strRestricts[0]);
                    } else {
                        tvRestrict1.setVisibility(View.GONE);
                    }
                    if (strRestricts.length > 1) {
                        if (!TextUtils.isEmpty(strRestricts[1])) {
                            tvRestrict2.setVisibility(View.VISIBLE);
                            tvRestrict2.setText(strRestricts[1]);
                        } else {
                            tvRestrict2.setVisibility(View.GONE);
                        }
                    }
                    if (strRestricts.length > 2) {
                        if (!TextUtils.isEmpty(strRestricts[2])) {
                            tvRestrict3.setVisibility(View.VISIBLE);
                            tvRestrict3.setText(strRestricts[2]);
                        } else {
                            tvRestrict3.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置油价显示
     */
    private void setOilViews(View view) {
        // Looks up the four name and price view IDs by reflection on the app's R$id class. If that
        // class is not found, or no oil data is set, the method returns and the oil layout keeps
        // its layout visibility.
        View oilLayout = view.findViewById(R.id.oil_layout);

        // 获取oil id
        Class<?> cls = null;
        try {
            cls = Class.forName(mContext.getPackageName() + ".R$id");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cls == null) {
            return;
        }

        if (mWeatherOil == null || mWeatherOil.getOils() == null) {
            LogUtil.info(TAG, "oil data is null");
            return;
        }
        oilLayout.setVisibility(View.VISIBLE);

        ArrayList<NewOil> oilList = mWeatherOil.getOils();
        // Sorts in place by NewOil's natural order, which also reorders the list held by
        // mWeatherOil.
        Collections.sort(oilList);
        // Field names run from oil_o1_name and oil_o1_price to oil_o4_name and oil_o4_price. A
        // missing field leaves the ID at 0 and ends the loop, so later slots keep their layout
        // text.
        for (int i = 0; i < 4; i++) {
            int nameID = 0;
            int priceID = 0;
            try {
                Field nameField = cls.getField("oil_o" + (i + 1) + "_name");
                Field priceField = cls.getField("oil_o" + (i + 1) + "_price");
                nameID = nameField.getInt(null);
                priceID = priceField.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (nameID == 0 || priceID == 0) {
                LogUtil.info(TAG, "failed to get name or price id");
                break;
            }

            TextView oilName = (TextView) view.findViewById(nameID);
            TextView oilPrice = (TextView) view.findViewById(priceID);

            // With fewer than four oils, the slots past the list's end are left as laid out.
            if (i < oilList.size()) {
                // Slot i shows the i-th oil of the sorted list.
                NewOil oil = oilList.get(i);
                oilName.setText(getOilViewName(oil.getName()));
                oilPrice.setText(oil.getPrice());
            }
        }
    }

    private void displayImage(ImageView imageView, Constants.WeatherIconType type,
                              String picID, int defaultID) {
        // The resource name is built from the enum name and the picture id, so type middle with
        // picID "3" looks for drawable weather_icon_middle_3. getIdentifier returns 0 when no such
        // drawable exists, and then defaultID is used.
        int id = mContext.getResources().getIdentifier(
                String.format("weather_icon_%s_%s", type, picID), "drawable",
                mContext.getPackageName());
        imageView.setImageResource(id != 0 ? id : defaultID);
    }

    /**
     * 返回适合view显示的油价名称
     *
     * @param name
     * @return
     */
    private String getOilViewName(String name) {
        // 从oil name中找到数字出现的位置
        Pattern patternNumber = Pattern.compile("[0-9]");
        Matcher matcherNumber = patternNumber.matcher(name);
        // Cuts the name at its first digit and keeps the rest, so "E95X" becomes "95X". A name
        // with no digit is returned unchanged.
        if (matcherNumber.find()) {
            return name.substring(name.indexOf(matcherNumber.group()));
        }

        return name;
    }

    @Override
    public void onTaskRunSuccessful(int taskCode, BaseNetEngine engine) {
        // 获取头条广告图链接
        if (taskCode == 31) {
            // The in-flight flag is cleared on every result, so a null result lets a later page
            // request again.
            isRequestToutiaoAD = false;
            ToutiaoBannerResultData bannerResultData = (ToutiaoBannerResultData) engine
                    .getResultData();
            if (bannerResultData != null) {
                // model is replaced even when it has no ads. In that case toutiaoUrl, clickUrl and
                // showUrl keep their earlier values.
                model = bannerResultData.getBannerModel();
                if (model.ads.size() > 0) {
                    ToutiaoBannerModel.Creative creative = model.ads.get(0).creative;
                    toutiaoUrl = getImageUrl(creative);

                    LogUtil.info("BannerAdapter", "请求成功URL： " + toutiaoUrl);

                    // Only the first click and first show tracking URLs are kept.
                    if (creative.click_url.size() > 0) {
                        clickUrl = creative.click_url.get(0);
                    }
                    if (creative.show_url.size() > 0) {
                        showUrl = creative.show_url.get(0);
                    }
                }
            }
        } else if (taskCode == 32) { // adhub
            // Stays true on success so that instantiateItem's AdHub branch, which needs both this
            // flag and a response, becomes active.
            isAdHubLoad = true;
            AdHubResponse response = (AdHubResponse) engine.getResultData();
            AdHubRep adHubRep = response.getRep();
            if (adHubRep != null) {
                List<AdHubRep.SpaceInfoBean> spaceInfo = adHubRep.getSpaceInfo();
                if (spaceInfo != null && spaceInfo.size() > 0) {
                    List<AdHubRep.SpaceInfoBean.AdResponseBean> adResponse = spaceInfo.get(0).getAdResponse();
                    if (adResponse != null && adResponse.size() > 0) {
                        this.adResponse = adResponse.get(0);
                        // A rebuild is triggered only when an ad response arrived, and that
                        // rebuild draws the AdHub page.
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskRunError(int taskCode) {
        // Clearing the flag lets the next page that carries the matching title marker start the
        // request again.
        if (taskCode == 31) {
            isRequestToutiaoAD = false;
        } else if (taskCode == 32) {
            isAdHubLoad = false;
        }
    }

    @Override
    public void onTaskRunCanceled(int taskCode) {
        if (taskCode == 31) {
            isRequestToutiaoAD = false;
        } else if (taskCode == 32) {
            isAdHubLoad = false;
        }
    }

    public static String getImageUrl(ToutiaoBannerModel.Creative creative) {
        // The main image URL is preferred. Otherwise the first non-empty URL in image_list is
        // used; for example, entries with URLs "" and "b" give "b". If none is non-empty, the last
        // URL checked is returned.
        String url = creative.image.url;
        if (TextUtils.isEmpty(url)) {
            Iterator<ToutiaoBannerModel.Image> iterator = creative.image_list.iterator();

            while (iterator.hasNext()) {
                ToutiaoBannerModel.Image image = iterator.next();
                url = image.url;
                if (!TextUtils.isEmpty(url)) {
                    break;
                }
            }
        }

        return url;
    }

    public void reportAdhubShow(int position) {
        // position indexes mList directly, with no modulo wrap, so it must be a real list index.
        // Impression tracking is sent once, and only after the AdHub ad has loaded.
        final AdvertisementModel advertisementModel = mList.get(position);
        if (advertisementModel.getTitle().contains("activity_target=adhub") && isAdHubLoad && adResponse != null && !hasAdHubReport) {
            AdRequestUtil.trackThirdpartUrls(mContext, adResponse.getInteractInfo()
                    .getThirdpartInfo(), false);
            hasAdHubReport = true;
        }
    }

}
