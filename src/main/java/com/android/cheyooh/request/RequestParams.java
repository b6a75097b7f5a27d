/*
 * Static helpers that build request parameter maps from device and app state, plus one method that
 * sends a request. sendRequest wraps a service name, type and map in a ServerRequest and runs it
 * through NetTask on a new thread with request code 110. buildCommonParams collects device id,
 * city, model, OS release, operator, network type and query type. The smaller build methods pair
 * the device id and query type with one or more item ids, without city, operator or network
 * fields.
 */
package com.android.cheyooh.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.net.request.common.ServerRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.NetworkUtil;

import java.util.HashMap;
import java.util.UUID;

public class RequestParams {

    // 发送请求
    public static void sendRequest(Context context, String serviceName, int requestType,
            HashMap<String, String> paramMap, NetTask.NetTaskCallback callback) {

        // 创建服务器请求参数类
        ServerRequest request = new ServerRequest(serviceName, requestType, paramMap);

        // 创建网络连接任务类
        NetTask task = new NetTask(context, request, 110);
        // The callback must be set before the thread starts so that the task can report to it.
        task.setCallback(callback);

        new Thread(task).start();
    }

    // 构造请求参数
    public static HashMap<String, String> buildCommonParams(Context ctx) {
        // user_system carries the Android release string, while "system" is always the literal
        // "android".
        String version = Build.VERSION.RELEASE;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("IMEI", getImei(ctx));
        paramMap.put("cityName", getCityName(ctx));
        paramMap.put("user_model", getUserModel());
        paramMap.put("user_system", version);
        paramMap.put("operators", getOperator(ctx));
        paramMap.put("network", getNetworkType(ctx));
        paramMap.put("type", getQueryType(ctx));
        paramMap.put("system", "android");
        return paramMap;
    }

    public static HashMap<String, String> buildBrandParams(Context context, String brandId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("IMEI", getImei(context));
        params.put("brandId", brandId);
        params.put("type", getQueryType(context));
        return params;
    }

    /**
     * The three ids are stored exactly as given, so a null argument becomes a null value in the
     * map.
     */
    public static HashMap<String, String> buildModelParams(Context context, String modelsId,
                                                           String carId, String subBut) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("IMEI", getImei(context));
        params.put("modelsId", modelsId);
        params.put("carId", carId);
        params.put("subBut", subBut);
        params.put("type", getQueryType(context));
        return params;
    }

    public static HashMap<String, String> buildCarTypeParams(Context context, String carTypeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("IMEI", getImei(context));
        params.put("cartype", carTypeId);
        params.put("type", getQueryType(context));
        return params;
    }

    public static HashMap<String, String> buildModelsParams(Context context, String modelsId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("IMEI", getImei(context));
        params.put("modelsId", modelsId);
        params.put("type", getQueryType(context));
        return params;
    }

    /**
     * 获取设备标识
     */
    private static String getImei(Context ctx) {
        // Tries the device id, then the alternate id, then a random UUID. A new UUID is made on
        // every call, so a device with neither id sends a different value with each request.
        String imei = NetworkUtil.getDeviceId(ctx);
        if (TextUtils.isEmpty(imei)) {
            imei = NetworkUtil.getAlternateId(ctx);
            if (TextUtils.isEmpty(imei)) {
                imei = UUID.randomUUID().toString();
            }
        }
        return imei;
    }

    /**
     * 获取城市名称
     */
    private static String getCityName(Context ctx) {
        String cityName = "";
        // The city comes from the app's current location when one is set, then from the first
        // saved city, and finally the fixed default "深圳".
        AMapLocation location = CheyoohApp.location;
        if (location != null) {
            cityName = location.getCity();
        }
        if (TextUtils.isEmpty(cityName)) {
            String[] cities = CityPrefs.getCities(ctx);
            // A null saved-city list yields "", which then falls through to the default below.
            cityName = cities == null ? "" : CityPrefs.getCities(ctx)[0];
            if (TextUtils.isEmpty(cityName)) {
                cityName = "深圳";
            }
        }
        return cityName;
    }

    /**
     * 获取手机型号
     */
    public static String getUserModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String result = model;
        // The check is case-sensitive. For example, manufacturer "Acme" with model "X1" gives
        // "Acme X1", while model "Acme X1" is kept as it is.
        if (!model.startsWith(manufacturer)) {
            result = manufacturer + " " + model;
        }
        return result;
    }

    /**
     * Returns "" when no network is connected or when it is neither mobile nor WiFi. WiFi returns
     * the NetworkInfo type name, and mobile subtypes map to "2G", "3G" or "4G".
     */
    public static String getNetworkType(Context context) {
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subType = netInfo.getSubtypeName();
                switch (netInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G : true
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        type = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G : true
                        type = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 2G : true
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = "2G";
                        break;
                    default:
                        // Subtypes not listed above are matched by name against three 3G
                        // standards, and anything else becomes "其他".
                        if (subType.equalsIgnoreCase("TD-SCDMA") || subType.equalsIgnoreCase("WCDMA")
                                || subType.equalsIgnoreCase("CDMA2000")) {
                            type = "3G";
                        } else {
                            type = "其他";
                        }
                        break;
                }
            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = netInfo.getTypeName();
            }
        }
        return type;
    }

    /**
     * 获取运营商
     */
    private static String getOperator(Context ctx) {
        String operator = "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The leading digits of the subscriber id are grouped into three operator labels; an
        // unmatched, missing or empty id gives "其他".
        String imsi = tm.getSubscriberId();
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")
                    || imsi.startsWith("46007") || imsi.startsWith("46008")) {
                operator = "中国移动";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")
                    || imsi.startsWith("46009")) {
                operator = "中国联通";
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")
                    || imsi.startsWith("46011")) {
                operator = "中国电信";
            } else {
                operator = "其他";
            }
        } else {
            operator = "其他";
        }
        return operator;
    }


    private static String getQueryType(Context context) {
        String queryType = "andr_query";
        String packageName = context.getPackageName();
        // For example, a package named com.example.appvb gives "andr_queryB", and any other
        // package gives "andr_queryA".
        if (packageName.endsWith("vb")) {
            queryType = queryType + "B";
        } else {
            queryType = queryType + "A";
        }
        return queryType;
    }

}
