/*
 * Collects the vehicle owner details and document photos that a violation-handling request still
 * lacks, then submits them. initData reads a QueryUserInfoModel from the intent, and fillUserInfo
 * shows only the fields and photo rows whose required length is positive, prefilled from that
 * model. Tapping a photo row records the slot in photoType and opens a bottom chooser; the camera
 * or gallery result is cropped and stored as a local path for that slot. Save validates the
 * visible fields and confirms with the user. Each newly chosen photo is then uploaded, and the
 * returned URLs are written into the model. Once every started upload has succeeded, or at once if
 * there were none, the model is posted on a background NetTask, and a zero result code closes the
 * screen with result 1.
 */
package com.android.cheyooh.activity.violate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.Models.violate.QueryUserInfoModel;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.engine.violate.PicUploadEngine;
import com.android.cheyooh.engine.violate.SubWzUserInfoEngine;
import com.android.cheyooh.f.b.violate.SubWzUserInfoResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.image.CameraPermissionDialog;
import com.android.cheyooh.util.image.BitmapUtil;
import com.android.cheyooh.util.image.UriPathUtils;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;

/**
 * The activity is its own listener for view clicks, photo upload results, network task results and
 * title bar actions, so every callback works on the same fields.
 */
public class SubUserWzInfoActivity extends BaseActivity
        implements View.OnClickListener, PicUploadEngine.UploadListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {
    // 车主姓名输入框父布局
    private LinearLayout ownerNameLayout;
    /**
     * Each line* view is the divider under its row, and fillUserInfo always shows or hides it
     * together with that row.
     */
    private View lineOwnerName;
    // 车主手机输入框父布局
    private LinearLayout ownerPhoneLayout;
    private View lineOwnerPhone;
    // 驾驶证号输入框父布局
    private LinearLayout ownerJashizhengLayout;
    private View lineOwnerJashizheng;
    // 车主身份证号
    private LinearLayout ownerCardLayout;
    private View lineOwnerCard;
    // 驾驶证档案编号
    private LinearLayout ownerDanganLayout;
    private View lineOwnerDangan;
    // 车管所驾驶证登记电话
    private LinearLayout ownerFilePhoneLayout;
    private View lineOwnerFilePhone;
    // 车辆登记证书号
    private LinearLayout ownerCheliangZhengshuLayout;
    private View lineOwnerCheliangZhengshu;
    // 驾驶证条形码编号
    private LinearLayout ownerTiaoxingmaLayout;
    private View lineOwnerTiaoxingma;
    // 行驶证档案编号
    private LinearLayout ownerXingshizhengLayout;
    private View lineOwnerXingshizheng;

    /**
     * The text in these fields is copied into userInfo by validateInput, and only for fields whose
     * parent layout is visible.
     */
    private EditText ownerNameEdit;
    private EditText ownerPhoneEdit;
    private EditText jashizhengEdit;
    private EditText ownerCardEdit;
    private EditText danganEdit;
    private EditText filePhoneEdit;
    private EditText cheliangZhengshuEdit;
    private EditText tiaoxingmaEdit;
    private EditText xingshizhengEdit;

    /**
     * These are the four clickable photo rows. Each one is visible only when the matching length
     * on userInfo is positive, and tapping it opens the photo chooser for that slot.
     */
    private RelativeLayout drivingLicenseLayout;
    private View lineDrivingLicense;
    private RelativeLayout drivingSecondLicenseLayout;
    private View lineDrivingSecondLicense;
    private RelativeLayout majorViolationLayout;
    private View lineMajorViolation;
    private RelativeLayout majorSecondViolationLayout;
    private View lineMajorSecondViolation;

    /**
     * Each image view shows the remote image loaded in fillUserInfo until a new local picture
     * replaces it in setPhotoPath.
     */
    private ImageView ivDrivingLicense;
    private ImageView ivDrivingSecondLicense;
    private ImageView ivMajorViolation;
    private ImageView ivMajorSecondViolation;

    /**
     * The label text of each photo row is reused in the "not uploaded yet" toast raised by the
     * chooser's view option.
     */
    private TextView tvDrivingLicense;
    private TextView tvDrivingSecondLicense;
    private TextView tvMajorViolation;
    private TextView tvMajorSecondViolation;

    private TitleBarLayout titleBarLayout;
    private Button saveButton;
    /**
     * Shows the value of userInfo.getLpn() when it is non-empty.
     */
    private TextView lpnText;

    /**
     * These hold the local file paths of newly chosen photos, one per slot, and stay null until
     * the user picks one. A non-empty path means the photo must be uploaded on save, and it also
     * satisfies that slot's check in validateInput.
     */
    private String drivingLicensePath;
    private String drivingSecondLicensePath;
    private String majorViolationPath;
    private String majorSecondViolationPath;
    /**
     * uploadCount is the number of uploads started by the current save, and uploadedCount is the
     * number that have succeeded so far. submitInfo runs once uploadedCount reaches uploadCount.
     */
    private int uploadCount;
    private int uploadedCount;

    private LinkedList<NetTask> pendingTasks = new LinkedList<NetTask>();

    /**
     * The progress dialog is created on confirm. It is cleared by any upload failure, and by the
     * submit task's success, error or cancellation.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds one of 10 to 13 and selects which photo slot the next chooser action and crop result
     * apply to. onClick sets it before the chooser opens.
     */
    private int photoType;
    /**
     * The camera writes to this temporary file and Uri, and the crop writes to the same file.
     * prepareTempImage replaces both each time a photo row is tapped.
     */
    private File tempImageFile;
    private Uri tempImageUri;

    /**
     * The model received through the intent. It collects the entered values and the uploaded image
     * URLs, and it is exactly what SubWzUserInfoEngine submits.
     */
    private QueryUserInfoModel userInfo;

    /**
     * The chooser opened most recently. PhotoDialogClickListener dismisses it after a successful
     * choice.
     */
    AlertDialog photoDialog = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_user_wz_info;
    }

    @Override
    protected void initData() {
        // When there are no extras, userInfo stays null and fillUserInfo closes the activity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The model arrives as a Serializable under the key "user_wz_info".
            userInfo = (QueryUserInfoModel) extras.getSerializable("user_wz_info");
        }
    }

    @Override
    protected void initView() {
        // Row containers, used only to toggle visibility and, in validateInput, to decide which
        // fields are required.
        ownerNameLayout = (LinearLayout) findViewById(R.id.ll_owner_name);
        ownerPhoneLayout = (LinearLayout) findViewById(R.id.ll_owner_phone);
        ownerJashizhengLayout = (LinearLayout) findViewById(R.id.ll_owner_jashizheng);
        ownerCardLayout = (LinearLayout) findViewById(R.id.ll_owner_card);
        ownerDanganLayout = (LinearLayout) findViewById(R.id.ll_owner_dangan);
        ownerFilePhoneLayout = (LinearLayout) findViewById(R.id.ll_owner_file_phone);
        ownerCheliangZhengshuLayout = (LinearLayout) findViewById(R.id.ll_owner_cheliang_zhengshu);
        ownerTiaoxingmaLayout = (LinearLayout) findViewById(R.id.ll_owner_tiaoxingma);
        ownerXingshizhengLayout = (LinearLayout) findViewById(R.id.ll_owner_xingshizheng);
        drivingLicenseLayout = (RelativeLayout) findViewById(R.id.ll_driving_license);
        drivingSecondLicenseLayout = (RelativeLayout) findViewById(R.id.ll_driving_second_license);
        majorViolationLayout = (RelativeLayout) findViewById(R.id.ll_major_violation);
        majorSecondViolationLayout = (RelativeLayout) findViewById(R.id.ll_major_second_violation);

        ownerNameEdit = (EditText) findViewById(R.id.et_owner_name);
        ownerPhoneEdit = (EditText) findViewById(R.id.et_owner_phone);
        jashizhengEdit = (EditText) findViewById(R.id.et_owner_jashizheng);
        ownerCardEdit = (EditText) findViewById(R.id.et_owner_card);
        danganEdit = (EditText) findViewById(R.id.et_owner_dangan);
        filePhoneEdit = (EditText) findViewById(R.id.et_owner_file_phone);
        cheliangZhengshuEdit = (EditText) findViewById(R.id.et_owner_cheliang_zhengshu);
        tiaoxingmaEdit = (EditText) findViewById(R.id.et_owner_tiaoxingma);
        xingshizhengEdit = (EditText) findViewById(R.id.et_owner_xingshizheng);

        lineOwnerName = findViewById(R.id.line_owner_name);
        lineOwnerPhone = findViewById(R.id.line_owner_phone);
        lineOwnerJashizheng = findViewById(R.id.line_owner_jashizheng);
        lineOwnerCard = findViewById(R.id.line_owner_card);
        lineOwnerDangan = findViewById(R.id.line_owner_dangan);
        lineOwnerFilePhone = findViewById(R.id.line_owner_file_phone);
        lineOwnerCheliangZhengshu = findViewById(R.id.line_owner_cheliang_zhengshu);
        lineOwnerTiaoxingma = findViewById(R.id.line_owner_tiaoxingma);
        lineOwnerXingshizheng = findViewById(R.id.line_owner_xingshizheng);
        lineDrivingLicense = findViewById(R.id.line_driving_license);
        lineDrivingSecondLicense = findViewById(R.id.line_driving_second_license);
        lineMajorViolation = findViewById(R.id.line_major_violation);
        lineMajorSecondViolation = findViewById(R.id.line_major_second_violation);

        ivDrivingLicense = (ImageView) findViewById(R.id.iv_driving_license);
        ivDrivingSecondLicense = (ImageView) findViewById(R.id.iv_driving_second_license);
        ivMajorViolation = (ImageView) findViewById(R.id.iv_major_violation);
        ivMajorSecondViolation = (ImageView) findViewById(R.id.iv_major_second_violation);

        tvDrivingLicense = (TextView) findViewById(R.id.tv_driving_license);
        tvDrivingSecondLicense = (TextView) findViewById(R.id.tv_driving_second_license);
        tvMajorViolation = (TextView) findViewById(R.id.tv_major_violation);
        tvMajorSecondViolation = (TextView) findViewById(R.id.tv_major_second_violation);

        // The title bar's listener is attached in refreshOnResume, not here.
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        saveButton = (Button) findViewById(R.id.btn_save);
        // Save and the four photo rows all route into onClick, which tells them apart by view id.
        saveButton.setOnClickListener(this);
        lpnText = (TextView) findViewById(R.id.tv_lpn);

        drivingLicenseLayout.setOnClickListener(this);
        drivingSecondLicenseLayout.setOnClickListener(this);
        majorViolationLayout.setOnClickListener(this);
        majorSecondViolationLayout.setOnClickListener(this);

        // This runs after all the lookups above because it sets text, hints and visibility on
        // those views.
        fillUserInfo();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshOnResume() {
        // The title bar listener is set again on every resume, so back and action clicks reach
        // this activity.
        titleBarLayout.setTitleBarListener(this);
    }

    /**
     * 填充缺失信息
     */
    private void fillUserInfo() {
        // Without a model there is nothing to show or submit, so the screen closes and none of the
        // rows are configured.
        if (userInfo == null) {
            finish();
        } else {
            String lpn = userInfo.getLpn();
            if (!TextUtils.isEmpty(lpn)) {
                lpnText.setText(lpn);
            }

            // 车主姓名
            int ownerLen = userInfo.getCarOwnerLen();
            if (ownerLen > 0) {
                String owner = userInfo.getCarOwner();
                if (!TextUtils.isEmpty(owner)) {
                    ownerNameEdit.setText(owner);
                }
                ownerNameLayout.setVisibility(View.VISIBLE);
                lineOwnerName.setVisibility(View.VISIBLE);
            } else {
                ownerNameLayout.setVisibility(View.GONE);
                lineOwnerName.setVisibility(View.GONE);
            }

            // 车主手机
            int ownerPhoneLen = userInfo.getCarOwnerPhoneLen();
            if (ownerPhoneLen > 0) {
                String phone = userInfo.getCarOwnerPhone();
                if (!TextUtils.isEmpty(phone)) {
                    ownerPhoneEdit.setText(phone);
                }
                ownerPhoneLayout.setVisibility(View.VISIBLE);
                lineOwnerPhone.setVisibility(View.VISIBLE);
            } else {
                ownerPhoneLayout.setVisibility(View.GONE);
                lineOwnerPhone.setVisibility(View.GONE);
            }

            // 驾驶证号
            int jashiZhengHaoLen = userInfo.getJashiZhengHaoLen();
            if (jashiZhengHaoLen > 0) {
                ownerJashizhengLayout.setVisibility(View.VISIBLE);
                lineOwnerJashizheng.setVisibility(View.VISIBLE);
                // A length of 99 leaves the hint as it is. Any other positive length is appended
                // to the current hint, so a hint "H" with length 6 becomes "H后6位".
                if (jashiZhengHaoLen != 99) {
                    // The hint is read back from the EditText, so the layout must define a hint
                    // for this field.
                    String originHint = jashizhengEdit.getHint().toString();
                    jashizhengEdit.setHint(originHint + "后" + jashiZhengHaoLen + "位");
                }
                String jashiZhengHao = userInfo.getJashiZhengHao();
                if (!TextUtils.isEmpty(jashiZhengHao)) {
                    jashizhengEdit.setText(jashiZhengHao);
                }
            } else {
                ownerJashizhengLayout.setVisibility(View.GONE);
                lineOwnerJashizheng.setVisibility(View.GONE);
            }

            // 车主身份证号
            int ownerCardLen = userInfo.getOwnerCardLen();
            if (ownerCardLen > 0) {
                ownerCardLayout.setVisibility(View.VISIBLE);
                lineOwnerCard.setVisibility(View.VISIBLE);
                if (ownerCardLen != 99) {
                    String originHint = ownerCardEdit.getHint().toString();
                    ownerCardEdit.setHint(originHint + "后" + ownerCardLen + "位");
                }
                String ownerCard = userInfo.getOwnerCard();
                if (!TextUtils.isEmpty(ownerCard)) {
                    ownerCardEdit.setText(ownerCard);
                }
            } else {
                ownerCardLayout.setVisibility(View.GONE);
                lineOwnerCard.setVisibility(View.GONE);
            }

            // 驾驶证档案编号
            int danganLen = userInfo.getDanganBianHaoLen();
            if (danganLen > 0) {
                ownerDanganLayout.setVisibility(View.VISIBLE);
                lineOwnerDangan.setVisibility(View.VISIBLE);
                if (danganLen != 99) {
                    String originHint = danganEdit.getHint().toString();
                    danganEdit.setHint(originHint + "后" + danganLen + "位");
                }
                String danganBianHao = userInfo.getDanganBianHao();
                if (!TextUtils.isEmpty(danganBianHao)) {
                    danganEdit.setText(danganBianHao);
                }
            } else {
                ownerDanganLayout.setVisibility(View.GONE);
                lineOwnerDangan.setVisibility(View.GONE);
            }

            // 车管所驾驶证登记电话
            int fielPhoneLen = userInfo.getFilePhoneLen();
            if (fielPhoneLen > 0) {
                ownerFilePhoneLayout.setVisibility(View.VISIBLE);
                lineOwnerFilePhone.setVisibility(View.VISIBLE);
                if (fielPhoneLen != 99) {
                    String originHint = filePhoneEdit.getHint().toString();
                    filePhoneEdit.setHint(originHint + "后" + fielPhoneLen + "位");
                }
                String fielPhone = userInfo.getFilePhone();
                if (!TextUtils.isEmpty(fielPhone)) {
                    filePhoneEdit.setText(fielPhone);
                }
            } else {
                ownerFilePhoneLayout.setVisibility(View.GONE);
                lineOwnerFilePhone.setVisibility(View.GONE);
            }

            // 车辆登记证书号
            int cheliangZhengShuLen = userInfo.getCheliangZhengShuLen();
            if (cheliangZhengShuLen > 0) {
                ownerCheliangZhengshuLayout.setVisibility(View.VISIBLE);
                lineOwnerCheliangZhengshu.setVisibility(View.VISIBLE);
                if (cheliangZhengShuLen != 99) {
                    String originHint = cheliangZhengshuEdit.getHint().toString();
                    cheliangZhengshuEdit.setHint(originHint + "后" + cheliangZhengShuLen + "位");
                }
                String cheliangZhengShu = userInfo.getCheliangZhengShu();
                if (!TextUtils.isEmpty(cheliangZhengShu)) {
                    cheliangZhengshuEdit.setText(cheliangZhengShu);
                }
            } else {
                ownerCheliangZhengshuLayout.setVisibility(View.GONE);
                lineOwnerCheliangZhengshu.setVisibility(View.GONE);
            }

            // 驾驶证条形码编号
            int tiaoxingmaLen = userInfo.getTiaoXingMaLen();
            if (tiaoxingmaLen > 0) {
                ownerTiaoxingmaLayout.setVisibility(View.VISIBLE);
                lineOwnerTiaoxingma.setVisibility(View.VISIBLE);
                if (tiaoxingmaLen != 99) {
                    String originHint = tiaoxingmaEdit.getHint().toString();
                    tiaoxingmaEdit.setHint(originHint + "后" + tiaoxingmaLen + "位");
                }
                String tiaoXingMa = userInfo.getTiaoXingMa();
                if (!TextUtils.isEmpty(tiaoXingMa)) {
                    tiaoxingmaEdit.setText(tiaoXingMa);
                }
            } else {
                ownerTiaoxingmaLayout.setVisibility(View.GONE);
                lineOwnerTiaoxingma.setVisibility(View.GONE);
            }

            // 行驶证档案编号
            int xingshizhengLen = userInfo.getXingShiZhengHaoLen();
            if (xingshizhengLen > 0) {
                ownerXingshizhengLayout.setVisibility(View.VISIBLE);
                lineOwnerXingshizheng.setVisibility(View.VISIBLE);
                if (xingshizhengLen != 99) {
                    String originHint = xingshizhengEdit.getHint().toString();
                    xingshizhengEdit.setHint(originHint + "后" + xingshizhengLen + "位");
                }
                String xingShiZhengHao = userInfo.getXingShiZhengHao();
                if (!TextUtils.isEmpty(xingShiZhengHao)) {
                    xingshizhengEdit.setText(xingShiZhengHao);
                }
            } else {
                ownerXingshizhengLayout.setVisibility(View.GONE);
                lineOwnerXingshizheng.setVisibility(View.GONE);
            }

            // 行驶证正页复印件
            if (userInfo.getDrivingLicenseLen() > 0) {
                drivingLicenseLayout.setVisibility(View.VISIBLE);
                lineDrivingLicense.setVisibility(View.VISIBLE);
                String imgUrl = userInfo.getDrivingLicense();
                if (!TextUtils.isEmpty(imgUrl) && Util.isOnMainThread() && this != null) {
                    ImageLoader.getInstance().displayImage(imgUrl, ivDrivingLicense, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
                }
            } else {
                drivingLicenseLayout.setVisibility(View.GONE);
                lineDrivingLicense.setVisibility(View.GONE);
            }

            // 行驶证副页复印件
            if (userInfo.getDrivingSecondLicenseLen() > 0) {
                drivingSecondLicenseLayout.setVisibility(View.VISIBLE);
                lineDrivingSecondLicense.setVisibility(View.VISIBLE);
                String imgUrl = userInfo.getDrivingSecondLicense();
                if (!TextUtils.isEmpty(imgUrl) && Util.isOnMainThread() && this != null) {
                    ImageLoader.getInstance().displayImage(imgUrl, ivDrivingSecondLicense, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
                }
            } else {
                drivingSecondLicenseLayout.setVisibility(View.GONE);
                lineDrivingSecondLicense.setVisibility(View.GONE);
            }

            // 驾驶证正页复印件
            if (userInfo.getMajorViolationLen() > 0) {
                majorViolationLayout.setVisibility(View.VISIBLE);
                lineMajorViolation.setVisibility(View.VISIBLE);
                String imgUrl = userInfo.getMajorViolation();
                if (!TextUtils.isEmpty(imgUrl) && Util.isOnMainThread() && this != null) {
                    ImageLoader.getInstance().displayImage(imgUrl, ivMajorViolation, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
                }
            } else {
                majorViolationLayout.setVisibility(View.GONE);
                lineMajorViolation.setVisibility(View.GONE);
            }

            // 驾驶证副页复印件
            if (userInfo.getMajorSecondViolationLen() > 0) {
                majorSecondViolationLayout.setVisibility(View.VISIBLE);
                lineMajorSecondViolation.setVisibility(View.VISIBLE);
                String imgUrl = userInfo.getMajorSecondViolation();
                if (!TextUtils.isEmpty(imgUrl) && Util.isOnMainThread() && this != null) {
                    ImageLoader.getInstance().displayImage(imgUrl, ivMajorSecondViolation, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
                }
            } else {
                majorSecondViolationLayout.setVisibility(View.GONE);
                lineMajorSecondViolation.setVisibility(View.GONE);
            }
        }
    }

    private void prepareTempImage(String name) {
        // The file lives in the cache path given by BitmapUtil and is named after the slot plus
        // ".jpg", so each slot has its own temporary file.
        tempImageFile = new File(BitmapUtil.getCachePath(this), name + ".jpg");
        // Below API 24 a plain file Uri is passed to the camera app. From API 24 on, file Uris
        // handed to other apps raise FileUriExposedException, so a FileProvider content Uri is
        // used instead.
        if (Build.VERSION.SDK_INT < 24) {
            tempImageUri = Uri.fromFile(tempImageFile);
        } else {
            // The authority is the package name plus ".android7.fileprovider" and must match a
            // FileProvider declared with that authority.
            tempImageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".android7.fileprovider", tempImageFile);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {
        // Opens the service guide page through ActivityUtil and records an analytics event for the
        // tap.
        ActivityUtil.openActivitiesPage(this,
                "http://files.carservice.example/hd/topic/service_guide", null);
        MobclickAgent.onEvent(this, "4_2_6_8");
    }

    @Override
    public void onNaviItemClick(int index) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // validateInput both checks the fields and writes them into userInfo, so the
                // confirmation dialog only appears once the model is complete.
                if (validateInput()) {
                    MobclickAgent.onEvent(this, "4_2_6_9");
                    DialogUtils.showTwoButtonDialog(this, "温馨提示",
                            getResources().getString(R.string.sub_wz_user_info_tip),
                            "确认无误", "再去检查",
                            new DialogUtils.OnButtonClickListener() {
                                @Override
                                public void confirmClick() {
                                    // The progress dialog is shown before any work starts.
                                    // onFailure, or the submit task's callbacks, dismiss it.
                                    showProgressDialog();
                                    // With no new local photos, the existing model is submitted at
                                    // once. Otherwise both counters are reset so that results from
                                    // an earlier save do not count toward this one.
                                    if (TextUtils.isEmpty(drivingLicensePath) &&
                                            TextUtils.isEmpty(drivingSecondLicensePath) &&
                                            TextUtils.isEmpty(majorViolationPath) &&
                                            TextUtils.isEmpty(majorSecondViolationPath)) {
                                        submitInfo();
                                    } else {
                                        uploadCount = 0;
                                        uploadedCount = 0;
                                    }
                                    // Each non-empty path raises uploadCount and starts an upload
                                    // tagged with its slot's request code: 257 to 260 in the order
                                    // shown. With two new photos, uploadCount ends at 2 and the
                                    // second onSuccess triggers submitInfo.
                                    if (!TextUtils.isEmpty(drivingLicensePath)) {
                                        uploadCount++;
                                        uploadImage(drivingLicensePath, 257);
                                    }
                                    if (!TextUtils.isEmpty(drivingSecondLicensePath)) {
                                        uploadCount++;
                                        uploadImage(drivingSecondLicensePath, 258);
                                    }
                                    if (!TextUtils.isEmpty(majorViolationPath)) {
                                        uploadCount++;
                                        uploadImage(majorViolationPath, 259);
                                    }
                                    if (!TextUtils.isEmpty(majorSecondViolationPath)) {
                                        uploadCount++;
                                        uploadImage(majorSecondViolationPath, 260);
                                    }
                                }

                                @Override
                                public void cancleClick() {

                                }
                            });
                }
                break;
            case R.id.ll_driving_license:
                // The slot code and its temporary file are set before the chooser opens, because
                // the camera, gallery, crop and view paths all read them later.
                photoType = 10;
                prepareTempImage("driving-license");
                showPhotoDialog();
                break;
            case R.id.ll_driving_second_license:
                photoType = 11;
                prepareTempImage("driving-second-license");
                showPhotoDialog();
                break;
            case R.id.ll_major_violation:
                photoType = 12;
                prepareTempImage("major-violation");
                showPhotoDialog();
                break;
            case R.id.ll_major_second_violation:
                photoType = 13;
                prepareTempImage("major-second-violation");
                showPhotoDialog();
                break;
        }
    }

    private void uploadImage(String path, int taskCode) {
        // Each image gets its own engine carrying the request code, and this activity receives the
        // result through onSuccess or onFailure.
        PicUploadEngine picUploadEngine = new PicUploadEngine(path, taskCode);
        picUploadEngine.upload(this);
    }

    private void submitInfo() {
        // The engine sends userInfo as it is at this moment, so the uploaded URLs must already be
        // stored in it, as onSuccess does.
        SubWzUserInfoEngine subWzUserInfoEngine = new SubWzUserInfoEngine(userInfo);
        // Request code 256 marks the submit task in onTaskRunSuccessful. The task runs on a new
        // thread and reports back through this activity's NetTaskCallback methods.
        NetTask netTask = new NetTask(this.context, subWzUserInfoEngine, 256);
        netTask.setCallback(this);
        new Thread(netTask).start();
    }

    private void showPhotoDialog() {
        // A new dialog is built on every tap. photoDialog always points to the newest one.
        photoDialog = new AlertDialog.Builder(this, R.style.SetHeadPortraitDialog).create();
        photoDialog.show();
        // The content view is set on the window after show(), so this layout replaces the dialog's
        // default content.
        photoDialog.getWindow().setContentView(R.layout.dialog_set_head_portrait_layout);
        photoDialog.getWindow().setGravity(Gravity.BOTTOM);
        Display display = photoDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogParams = photoDialog.getWindow().getAttributes();
        // The dialog spans the full display width and sits at the bottom of the screen.
        dialogParams.width = display.getWidth();
        photoDialog.getWindow().setAttributes(dialogParams);
        photoDialog.setCanceledOnTouchOutside(true);
        // All four options share the same logic, but each gets its own listener instance.
        photoDialog.getWindow().findViewById(R.id.camera_txt).setOnClickListener(new PhotoDialogClickListener());
        photoDialog.getWindow().findViewById(R.id.from_gallery_txt).setOnClickListener(new PhotoDialogClickListener());
        photoDialog.getWindow().findViewById(R.id.see_photo_txt).setOnClickListener(new PhotoDialogClickListener());
        photoDialog.getWindow().findViewById(R.id.cancel_txt).setOnClickListener(new PhotoDialogClickListener());
    }

    @Override
    public void onSuccess(int reqCode, String imgUrl, String httpUrl) {
        // Each request code stores the returned httpUrl in its matching model field and counts one
        // more success. When the count reaches uploadCount, the model, now carrying all new URLs,
        // is submitted.
        switch (reqCode) {
            case 257:
                uploadedCount++;
                userInfo.setDrivingLicense(httpUrl);
                if (uploadedCount >= uploadCount) {
                    submitInfo();
                }
                break;
            case 258:
                uploadedCount++;
                userInfo.setDrivingSecondLicense(httpUrl);
                if (uploadedCount >= uploadCount) {
                    submitInfo();
                }
                break;
            case 259:
                uploadedCount++;
                userInfo.setMajorViolation(httpUrl);
                if (uploadedCount >= uploadCount) {
                    submitInfo();
                }
                break;
            case 260:
                uploadedCount++;
                userInfo.setMajorSecondViolation(httpUrl);
                if (uploadedCount >= uploadCount) {
                    submitInfo();
                }
                break;
        }
    }

    @Override
    public void onFailure(int reqCode, String err) {
        dismissProgressDialog();
        ToastUtils.showToast(this, err);
    }

    /**
     * This is an inner class because it reads and changes the activity's photoType, paths,
     * userInfo and photoDialog.
     */
    class PhotoDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera_txt:
                    // Camera access is probed first. If the probe fails, a permission dialog is
                    // shown and the chooser stays open.
                    if (!hasCameraPermission()) {
                        new CameraPermissionDialog(SubUserWzInfoActivity.this, "检测到您已关闭摄像头权限，请到权限中心打开");
                    } else {
                        startCamera();
                        photoDialog.dismiss();
                    }
                    break;
                case R.id.from_gallery_txt:
                    // The gallery picker does not need the camera probe, so it opens directly.
                    pickFromGallery();
                    photoDialog.dismiss();
                    break;
                case R.id.see_photo_txt:
                    // The view option shows the slot's picture through GuideDialog, passing both
                    // the local path and the stored URL. If both are empty, it shows a toast built
                    // from the row's label instead.
                    switch (photoType) {
                        case 10:
                            if (TextUtils.isEmpty(drivingLicensePath) && TextUtils.isEmpty(userInfo.getDrivingLicense())) {
                                ToastUtils.showToast(SubUserWzInfoActivity.this, "您还未上传" + tvDrivingLicense.getText().toString());
                            } else {
                                GuideDialog.createLocalImgDialog(SubUserWzInfoActivity.this, drivingLicensePath, userInfo.getDrivingLicense());
                            }
                            break;
                        case 11:
                            if (TextUtils.isEmpty(drivingSecondLicensePath) && TextUtils.isEmpty(userInfo.getDrivingSecondLicense())) {
                                ToastUtils.showToast(SubUserWzInfoActivity.this, "您还未上传" + tvDrivingSecondLicense.getText().toString());
                            } else {
                                GuideDialog.createLocalImgDialog(SubUserWzInfoActivity.this, drivingSecondLicensePath, userInfo.getDrivingSecondLicense());
                            }
                            break;
                        case 12:
                            if (TextUtils.isEmpty(majorViolationPath) && TextUtils.isEmpty(userInfo.getMajorViolation())) {
                                ToastUtils.showToast(SubUserWzInfoActivity.this, "您还未上传" + tvMajorViolation.getText().toString());
                            } else {
                                GuideDialog.createLocalImgDialog(SubUserWzInfoActivity.this, majorViolationPath, userInfo.getMajorViolation());
                            }
                            break;
                        case 13:
                            if (TextUtils.isEmpty(majorSecondViolationPath) && TextUtils.isEmpty(userInfo.getMajorSecondViolation())) {
                                ToastUtils.showToast(SubUserWzInfoActivity.this, "您还未上传" + tvMajorSecondViolation.getText().toString());
                            } else {
                                GuideDialog.createLocalImgDialog(SubUserWzInfoActivity.this, majorSecondViolationPath, userInfo.getMajorSecondViolation());
                            }
                            break;
                    }
                    photoDialog.dismiss();
                    break;
                case R.id.cancel_txt:
                    photoDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private void startCamera() {
        // The camera app writes the full image to tempImageUri given as EXTRA_OUTPUT. Request code
        // 1 leads to cropping that file in onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read grant lets the receiving app open the content Uri that prepareTempImage builds
        // on API 24 and above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        startActivityForResult(intent, 1);
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any image type may be picked. Request code 2 sends the result to the gallery branch of
        // onActivityResult.
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    public void cropImage(Uri uri) {
        // Uses the camera crop intent action with a 1.5 to 1 aspect ratio and JPEG output. The
        // crop always writes back into tempImageFile, and request code 3 routes the result to
        // onCropResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1.5);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored without
        // a message.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                //相册
                case 2:
                    // The gallery result carries the chosen image in its data intent, so a missing
                    // intent ends handling.
                    if (data == null)
                        return;
                    // Below API 24 the picked Uri is turned into a filesystem path and rebuilt as
                    // a file Uri. From API 24 on, the returned content Uri is passed straight to
                    // the crop.
                    if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.parse("file:///" + UriPathUtils.getPathFromUri(SubUserWzInfoActivity.this, data.getData()));
                    } else {
                        uri = data.getData();
                    }
                    if (uri != null) {
                        cropImage(uri);
                    } else {
                        Toast.makeText(this, "没有得到相册图片", Toast.LENGTH_LONG).show();
                    }
                    break;
                //拍照
                case 1:
                    //剪切图片
                    cropImage(tempImageUri);
                    break;
                case 3:
                    // A finished crop has written tempImageFile, which is then stored for the
                    // current slot.
                    onCropResult();
                    break;
            }
        }
    }

    private void onCropResult() {
        // The crop output path is the same temporary file that prepareTempImage chose for this
        // slot.
        String savePath = tempImageFile.getPath();
        setPhotoPath(savePath);
    }

    private void setPhotoPath(String savePath) {
        // A file is derived from the cropped image through BitmapUtil. Its path, not the crop's,
        // is what gets displayed, stored and later uploaded.
        File thumb = BitmapUtil.createVideoThumbnail(SubUserWzInfoActivity.this, savePath);
        String thumbName = thumb.getPath();
        Uri thumbUri = Uri.fromFile(thumb);

        // photoType picks the slot that receives the path and preview. A value outside 10 to 13
        // leaves every slot unchanged.
        switch (photoType) {
            case 10:
                drivingLicensePath = thumbName;
                ivDrivingLicense.setImageURI(thumbUri);
                break;
            case 11:
                drivingSecondLicensePath = thumbName;
                ivDrivingSecondLicense.setImageURI(thumbUri);
                break;
            case 12:
                majorViolationPath = thumbName;
                ivMajorViolation.setImageURI(thumbUri);
                break;
            case 13:
                majorSecondViolationPath = thumbName;
                ivMajorSecondViolation.setImageURI(thumbUri);
                break;
        }
    }

    /**
     * 判断是否开启了摄像头权限
     */
    public boolean hasCameraPermission() {
        // Permission is tested by actually opening the camera and writing back its own parameters.
        // Any exception counts as no access.
        Camera camera = null;
        boolean result = false;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        // The camera is released whether or not the probe succeeded, so the camera app can open it
        // afterwards.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean validateInput() {
        // Fields are checked in screen order, and the first missing one raises a toast and returns
        // false. Values that pass are written into userInfo as the checks go, so a later failure
        // still leaves the earlier fields updated.
        boolean result = false;
        if (userInfo == null) {
            // A null model is replaced so the setters below have a target, although fillUserInfo
            // has already finished the activity in that case.
            userInfo = new QueryUserInfoModel();
        }

        if (ownerNameLayout.getVisibility() == View.VISIBLE) {
            String ownerName = ownerNameEdit.getText().toString();
            if (TextUtils.isEmpty(ownerName)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入车主姓名");
                return result;
            } else {
                userInfo.setCarOwner(ownerName);
            }
        }

        if (ownerPhoneLayout.getVisibility() == View.VISIBLE) {
            String ownerPhone = ownerPhoneEdit.getText().toString();
            if (TextUtils.isEmpty(ownerPhone)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入车主手机号");
                return result;
            } else {
                userInfo.setCarOwnerPhone(ownerPhone);
            }
        }

        if (ownerJashizhengLayout.getVisibility() == View.VISIBLE) {
            String jashizheng = jashizhengEdit.getText().toString();
            if (TextUtils.isEmpty(jashizheng)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入办理人驾驶证号");
                return result;
            } else {
                userInfo.setJashiZhengHao(jashizheng);
            }
        }

        if (ownerCardLayout.getVisibility() == View.VISIBLE) {
            String ownerCard = ownerCardEdit.getText().toString();
            if (TextUtils.isEmpty(ownerCard)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入车主身份证号");
                return result;
            } else {
                userInfo.setOwnerCard(ownerCard);
            }
        }

        if (ownerDanganLayout.getVisibility() == View.VISIBLE) {
            String dangan = danganEdit.getText().toString();
            if (TextUtils.isEmpty(dangan)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入驾驶证档案编号");
                return result;
            } else {
                userInfo.setDanganBianHao(dangan);
            }
        }

        if (ownerFilePhoneLayout.getVisibility() == View.VISIBLE) {
            String filePhone = filePhoneEdit.getText().toString();
            if (TextUtils.isEmpty(filePhone)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入车管所驾驶证登记电话");
                return result;
            } else {
                userInfo.setFilePhone(filePhone);
            }
        }

        if (ownerCheliangZhengshuLayout.getVisibility() == View.VISIBLE) {
            String cheliangZhengshu = cheliangZhengshuEdit.getText().toString();
            if (TextUtils.isEmpty(cheliangZhengshu)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入车辆登记证书号");
                return result;
            } else {
                userInfo.setCheliangZhengShu(cheliangZhengshu);
            }
        }

        if (ownerTiaoxingmaLayout.getVisibility() == View.VISIBLE) {
            String tiaoxingma = tiaoxingmaEdit.getText().toString();
            if (TextUtils.isEmpty(tiaoxingma)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入驾驶证条形码编号");
                return result;
            } else {
                userInfo.setTiaoXingMa(tiaoxingma);
            }
        }

        if (ownerXingshizhengLayout.getVisibility() == View.VISIBLE) {
            String xingshizheng = xingshizhengEdit.getText().toString();
            if (TextUtils.isEmpty(xingshizheng)) {
                ToastUtils.showToast(SubUserWzInfoActivity.this, "请输入行驶证档案编号");
                return result;
            } else {
                userInfo.setXingShiZhengHao(xingshizheng);
            }
        }

        // A visible photo row passes if either a new local path or a previously stored URL exists.
        if (drivingLicenseLayout.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(drivingLicensePath) &&
                TextUtils.isEmpty(userInfo.getDrivingLicense())) {
            ToastUtils.showToast(SubUserWzInfoActivity.this, "请上传行驶证正页复印件图片");
            return result;
        }

        if (drivingSecondLicenseLayout.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(drivingSecondLicensePath) &&
                TextUtils.isEmpty(userInfo.getDrivingSecondLicense())) {
            ToastUtils.showToast(SubUserWzInfoActivity.this, "请上传行驶证副页复印件图片");
            return result;
        }

        if (majorViolationLayout.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(majorViolationPath) &&
                TextUtils.isEmpty(userInfo.getMajorViolation())) {
            ToastUtils.showToast(SubUserWzInfoActivity.this, "请上传驾驶证正页复印件图片");
            return result;
        }

        if (majorSecondViolationLayout.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(majorSecondViolationPath) &&
                TextUtils.isEmpty(userInfo.getMajorSecondViolation())) {
            ToastUtils.showToast(SubUserWzInfoActivity.this, "请上传驾驶证副页复印件图片");
            return result;
        }

        // The method only reaches here after every visible field and photo row has passed its
        // check.
        result = true;
        return result;
    }

    protected ProgressDialog showProgressDialog() {
        // The dialog can be cancelled with back but not by touching outside it. this.context comes
        // from BaseActivity.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(
                R.string.loading_wait));
        progressDialog.show();
        return progressDialog;
    }

    protected void dismissProgressDialog() {
        // The null check makes repeated calls harmless, since several callbacks may call this for
        // the same save.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine engine) {
        // Only the submit task, code 256, is handled. A null result returns with the progress
        // dialog already dismissed and no message shown.
        switch (requestCode) {
            case 256:
                dismissProgressDialog();
                SubWzUserInfoResultData dataResult = (SubWzUserInfoResultData) engine.getResultData();
                if (dataResult == null) {
                    return;
                }

                // Code 0 sets result 1 for the calling screen and closes this one. Any other code
                // shows the server message and keeps the form open so the user can retry.
                if (dataResult.getCode() == 0) {
                    setResult(1);
                    finish();
                } else {
                    ToastUtils.showToast(SubUserWzInfoActivity.this, dataResult.getMessage());
                }
                break;
        }

    }

    @Override
    public void onTaskRunError(int requestCode) {
        // A network error only hides the progress dialog. The form stays filled, and Save can be
        // pressed again.
        dismissProgressDialog();
    }

    @Override
    public void onTaskRunCanceled(int requestCode) {
        // A cancelled submit task is handled like an error: the progress dialog is hidden and
        // nothing else changes.
        dismissProgressDialog();
    }

}
