/*
 * Posts every locally stored car in one body and parses the reply as a car list. Each car becomes
 * its own run of key=value pairs, and the runs are joined with "&", so the keys repeat once per
 * car in list order.
 */
package com.android.cheyooh.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.net.response.CarListResponse;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SyncCarsRequest extends BaseNetEngine{

    public SyncCarsRequest(){
        requestMode = 1;
        resultData = new CarListResponse();
    }
    @Override
    protected String getRequestName() {
        return "sync_cars";
    }

    @Override
    protected String buildPostBody(Context context) {
        // An empty list yields an empty body.
        List<UserCarInfo> mUserCars = UserCarInfo.getLocalUserCarInfoList(context);
        StringBuilder paramsBuilder = new StringBuilder();

        // Any exception ends the loop early and is logged, and the body built so far is still
        // returned, so the cars after the failing one are not sent.
        try {
            for(int i=0;i<mUserCars.size();i++){
                paramsBuilder.append(buildCarParams(mUserCars.get(i)));
                // e.g. two cars give "lpn=A&vao=B&...&maintainDic=0.0&lpn=C&vao=D&...".
                if(i != mUserCars.size()-1){
                    paramsBuilder.append("&");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("SyncUserCarNetEngine", "exception hanppened:" + e.toString());
        }
        String params = paramsBuilder.toString();
        LogUtil.info("SyncUserCarNetEngine", params);
        return params;
    }
    
    /**
     * The plate number and vao are always sent and always encoded, so a null in either makes
     * URLEncoder throw, which ends the body build in buildPostBody.
     */
    private StringBuilder buildCarParams(UserCarInfo car) throws UnsupportedEncodingException{
        StringBuilder builder = new StringBuilder();
        //lpn
        String lpn = car.getLpn();
        builder.append("lpn=").append(URLEncoder.encode(lpn, "UTF-8"));
        //vao
        String vao = car.getVao();
        builder.append("&vao=").append(URLEncoder.encode(vao, "UTF-8"));
        //vin
        String vin = car.getVin();
        // vin, vfn and rn are added only when non-empty, and they are not URL-encoded.
        if(vin != null && vin.length() > 0){
            builder.append("&vin=").append(vin);
        }
        //vfn
        String vfn = car.getVfn();
        if(vfn != null && vfn.length() > 0){
            builder.append("&vfn=").append(vfn);
        }
        //rn
        String rn = car.getRn();
        if(rn != null && rn.length() > 0){
            builder.append("&rn=").append(rn);
        }
        //owner
        String owner = car.getOwner();
        if(owner != null && owner.length() > 0){
            builder.append("&owner=").append(URLEncoder.encode(owner, "UTF-8"));
        }
        
        // The check time is sent under the name buytime.
        String checkTime = car.getCheckTime();
        if(!TextUtils.isEmpty(checkTime)){
            builder.append("&buytime=").append(URLEncoder.encode(checkTime, "UTF-8"));
        }
        
        String phoneNumber = car.getPhoneNumber();
        // phone is always added without encoding, so a null number is written as the text "null".
        builder.append("&phone=").append(phoneNumber);
        String carName = car.getCarName();
        
        if (!TextUtils.isEmpty(carName)) {
            builder.append("&car_name=").append(URLEncoder.encode(carName, "UTF-8"));
        }
        
        String carPicUrl = car.getCarPicUrl();
        if (!TextUtils.isEmpty(carPicUrl)) {
            builder.append("&car_pic=").append(URLEncoder.encode(carPicUrl, "UTF-8"));
        }
        
        String brandId = car.getBrandId();
        if (!TextUtils.isEmpty(brandId)) {
            builder.append("&brand_id=").append(URLEncoder.encode(brandId, "UTF-8"));
        }
        
        String cityId = car.getCityId();
        if (!TextUtils.isEmpty(cityId)) {
            builder.append("&city_id=").append(URLEncoder.encode(cityId, "UTF-8"));
        }
        
        String carType = car.getCarType();
        
        if (!TextUtils.isEmpty(carType)) {
            builder.append("&carType=").append(URLEncoder.encode(carType, "UTF-8"));
        }
        // These three dates are added only when non-empty, and they are not encoded.
        String safeDealTime = car.getSafeDealTime();
        if (!TextUtils.isEmpty(safeDealTime)) {
            builder.append("&safeDealTime=").append(safeDealTime);
        }
        String safeRegDate = car.getSafeRegDate();
        if (!TextUtils.isEmpty(safeRegDate)) {
            builder.append("&safeRegDate=").append(safeRegDate);
        }
        String maintainDate = car.getMaintainDate();
        if (!TextUtils.isEmpty(maintainDate)) {
            builder.append("&maintainDate=").append(maintainDate);
        }
        double maintainDic = car.getMaintainDic();
        
        // maintainDic is always sent as a double's text form, e.g. 5000 becomes "5000.0".
        builder.append("&maintainDic=").append(String.valueOf(maintainDic));
        
        return builder;
    }

}
