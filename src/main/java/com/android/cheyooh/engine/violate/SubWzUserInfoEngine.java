/*
 * Submits the violation details that a user has entered by placing each non-empty field of a
 * QueryUserInfoModel into the query string of the request URL. This constructor sets no
 * requestMode, so the mode is whatever BaseNetEngine sets. The reply is parsed by
 * SubWzUserInfoResultData. The model is read only in buildUrl, so its values when the URL is built
 * are what get sent.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.violate.QueryUserInfoModel;
import com.android.cheyooh.f.b.violate.SubWzUserInfoResultData;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.StringUtils;

/**
 * @className: SubWzUserInfoEngine
 * @packageName: com.android.cheyooh.net.request.violate
 * @description: 提交用户需要填写的违章信息类。
 */
public class SubWzUserInfoEngine extends BaseNetEngine {

    /**
     * Field initialisers run before the constructor body, so getRequestName returns this name when
     * the parser is created.
     */
    private String serviceName = "sub_wz_user_info";

    private QueryUserInfoModel userInfo;

    public SubWzUserInfoEngine(QueryUserInfoModel userInfo) {
        this.userInfo = userInfo;

        this.resultData = new SubWzUserInfoResultData(this.getRequestName());
    }

    @Override
    protected String getRequestName() {
        return serviceName;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is passed through, and no fields are added.
        if (url == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(url);
        // A '?' is added only when none appears past index 0.
        if (url.indexOf("?") <= 0) {
            sb.append("?");
        }

        // Each field is added only when TextUtils.isEmpty is false, so the server receives only
        // the fields the user filled in, always in this order. lpn and carOwner go through
        // StringUtils.urlEncode.
        String lpn = userInfo.getLpn();
        if (!TextUtils.isEmpty(lpn)) {
            sb.append("").append(StringUtils.urlEncode(lpn));
        }
        String carOwner = userInfo.getCarOwner();
        if (!TextUtils.isEmpty(carOwner)) {
            sb.append("&CarOwner=").append(StringUtils.urlEncode(carOwner));
        }
        // From here on, the phone numbers, document numbers and the other values are appended as
        // given, without encoding.
        String carOwnerPhone = userInfo.getCarOwnerPhone();
        if (!TextUtils.isEmpty(carOwnerPhone)) {
            sb.append("&CarOwnerPhone=").append(carOwnerPhone);
        }
        String jashiZhengHao = userInfo.getJashiZhengHao();
        if (!TextUtils.isEmpty(jashiZhengHao)) {
            sb.append("&JashiZhengHao=").append(jashiZhengHao);
        }
        String ownerCard = userInfo.getOwnerCard();
        if (!TextUtils.isEmpty(ownerCard)) {
            sb.append("&OwnerCard=").append(ownerCard);
        }
        String danganBianHao = userInfo.getDanganBianHao();
        if (!TextUtils.isEmpty(danganBianHao)) {
            sb.append("&DanganBianHao=").append(danganBianHao);
        }
        String filePhone = userInfo.getFilePhone();
        if (!TextUtils.isEmpty(filePhone)) {
            sb.append("&FilePhone=").append(filePhone);
        }
        String cheliangZhengShu = userInfo.getCheliangZhengShu();
        if (!TextUtils.isEmpty(cheliangZhengShu)) {
            sb.append("&CheliangZhengShu=").append(cheliangZhengShu);
        }

        String tiaoXingMa = userInfo.getTiaoXingMa();
        if (!TextUtils.isEmpty(tiaoXingMa)) {
            sb.append("&TiaoXingMa=").append(tiaoXingMa);
        }

        String xingShiZhengHao = userInfo.getXingShiZhengHao();
        if (!TextUtils.isEmpty(xingShiZhengHao)) {
            sb.append("&XingShiZhengHao=").append(xingShiZhengHao);
        }

        // The two license values and the two violation values follow the same rule and are
        // appended only when non-empty.
        String drivingLicense = userInfo.getDrivingLicense();
        if (!TextUtils.isEmpty(drivingLicense)) {
            sb.append("&DrivingLicense=").append(drivingLicense);
        }

        String drivingSecondLicense = userInfo.getDrivingSecondLicense();
        if (!TextUtils.isEmpty(drivingSecondLicense)) {
            sb.append("&DrivingSecondLicense=").append(drivingSecondLicense);
        }

        String majorViolation = userInfo.getMajorViolation();
        if (!TextUtils.isEmpty(majorViolation)) {
            sb.append("&MajorViolation=").append(majorViolation);
        }

        String majorSecondViolation = userInfo.getMajorSecondViolation();
        if (!TextUtils.isEmpty(majorSecondViolation)) {
            sb.append("&MajorSecondViolation=").append(majorSecondViolation);
        }

        // The result is the base URL plus every filled field, and null or empty fields never
        // appear.
        return sb.toString();
    }

}
