/*
 * Registers a user's car with the server by turning the fields of a UserCarInfo into an encoded
 * parameter string for a POST body. The constructor stores the car, selects request mode 1 and
 * attaches a WzCarResultData parser. The base engine then calls buildPostBody, which hands the
 * work to buildCarInfoParams. Subclasses override buildCarInfoParams to append more parameters
 * after the ones built here.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.f.b.violate.WzCarResultData;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddCarEngine extends BaseNetEngine {

    /**
     * The car whose fields are sent. It is set once in the constructor and read only when the body
     * is built.
     */
    UserCarInfo carInfo;

    public AddCarEngine(Context context, UserCarInfo carInfo) {
        this.carInfo = carInfo;
        // Mode 1 goes with an overridden buildPostBody in every engine here, while mode 0 goes
        // with a request carried only in the URL.
        this.requestMode = 1;
        // getRequestName dispatches to the runtime class even inside a constructor, so a
        // subclass's override supplies the name given to the parser.
        this.resultData = new WzCarResultData(context, this.getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "";
    }

    @Override
    protected String buildPostBody(Context context) {
        StringBuffer strbuffer = new StringBuffer();

        // If encoding fails, strbuffer keeps the empty buffer created above, so an empty body is
        // logged and returned rather than null.
        try {
            strbuffer = buildCarInfoParams(carInfo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogUtil.info("AddCarNetEngine", strbuffer.toString());
        return strbuffer.toString();
    }

    /**
     * The first two values are encoded with no check, so a null vao or lpn makes URLEncoder.encode
     * throw NullPointerException. Every later string field is appended only when TextUtils.isEmpty
     * is false.
     */
    protected StringBuffer buildCarInfoParams(UserCarInfo car)
            throws UnsupportedEncodingException{
        StringBuffer strbuffer = new StringBuffer();

        String vao = car.getVao();
        strbuffer.append("").append(URLEncoder.encode(vao,"UTF-8"));

        String lpn = car.getLpn();
        strbuffer.append("").append(URLEncoder.encode(lpn, "UTF-8"));

        String vin = car.getVin();
        if (!TextUtils.isEmpty(vin)) {
            strbuffer.append("").append(vin);
        }
        String vfn = car.getVfn();
        if (!TextUtils.isEmpty(vfn)) {
            strbuffer.append("").append(vfn);
        }
        String cityId = car.getCityId();
        if (!TextUtils.isEmpty(cityId)) {
            strbuffer.append("&cityId=").append(URLEncoder.encode(cityId, "UTF-8"));
        }
        String carType = car.getCarType();
        if (!TextUtils.isEmpty(carType)) {
            strbuffer.append("").append(URLEncoder.encode(carType, "UTF-8"));
        }
        String safeDealTime = car.getSafeDealTime();
        if (!TextUtils.isEmpty(safeDealTime)) {
            strbuffer.append("&safeDealTime=").append(safeDealTime);
        }
        String safeRegDate = car.getSafeRegDate();
        if (!TextUtils.isEmpty(safeRegDate)) {
            strbuffer.append("&safeRegDate=").append(safeRegDate);
        }
        String maintainDate = car.getMaintainDate();
        if (!TextUtils.isEmpty(maintainDate)) {
            strbuffer.append("&maintainDate=").append(maintainDate);
        }
        // maintainDic is always sent. For example, 0.0 becomes "&maintainDic=0.0" through
        // String.valueOf.
        double maintainDic = car.getMaintainDic();
        strbuffer.append("&maintainDic=").append(String.valueOf(maintainDic));
        String carTypeNo = car.getCarTypeNo();
        // carTypeNo is appended without a check, and StringBuffer.append writes a null value as
        // the text "null".
        strbuffer.append("&type=").append(carTypeNo);
        return strbuffer;
    }
}
