/*
 * Serves the banner ad exchange in both directions. getJson builds the request for one ad slot
 * from the app package, the device build values and a stored location. The public nested classes
 * Ad, Creative and Image mirror the reply's field names, so each field must keep its exact
 * spelling for Gson to fill it. build only returns a new empty instance, whose lists start empty
 * rather than null.
 */
package com.android.cheyooh.Models.toutiao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Toutiao banner ads: builds the JSON request of get_ads_json, and is what Gson reads its reply
 * into (status_code 20000 = ok; ads, each with one creative).
 */
public class ToutiaoBannerModel {

	/**
	 * Left at 0 until a reply is read into this object.
	 */
	public int status_code;
	public List<Ad> ads = new ArrayList<Ad>();

	public static class Ad {
		public long ad_id;
		public Creative creative;
	}

	public static class Creative {
		public String title;
		public String target_url;
		public Image image;
		public List<Image> image_list = new ArrayList<Image>();
		public List<String> click_url = new ArrayList<String>();
		public List<String> show_url = new ArrayList<String>();
	}

	public static class Image {
		public String url;
		public int width;
		public int height;
	}

	public static ToutiaoBannerModel build() {
		return new ToutiaoBannerModel();
	}

	/**
	 * The request body for one banner slot: request id, app, device, position (from prefs
	 * home_setting) and the slot with a 640x200 image banner.
	 */
	public String getJson(Context context, int bannerId) {
		// Any JSONException from the puts is caught, and the method then returns "{}" instead of a
		// partial request.
		try {
			JSONObject request = new JSONObject();
			// A fresh random UUID is made on each call, so every request carries a new id.
			request.put("request_id", UUID.randomUUID().toString());
			request.put("api_version", "1.0");
			request.put("source_type", "app");

			JSONObject app = new JSONObject();
			app.put("appid", "YOUR_TOUTIAO_APP_ID");
			app.put("package_name", context.getPackageName());
			request.put("app", app);

			JSONObject device = new JSONObject();
			device.put("os", "android");
			device.put("os_version", Build.VERSION.RELEASE);
			device.put("vendor", Build.MANUFACTURER);
			device.put("model", Build.MODEL);
			request.put("device", device);

			// Latitude and longitude are read as strings from the home_setting preferences and
			// sent as strings; when none are stored, both default to "0".
			SharedPreferences sp = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
			JSONObject geo = new JSONObject();
			geo.put("lat", sp.getString("latitude", "0"));
			geo.put("lng", sp.getString("longitude", "0"));
			request.put("geo", geo);

			JSONObject size = new JSONObject();
			size.put("width", 640);
			size.put("height", 200);
			JSONObject slot = new JSONObject();
			// The slot id is bannerId as a string, so 3 becomes "3".
			slot.put("id", String.valueOf(bannerId));
			slot.put("adtype", "banner");
			// Asks for exactly one ad, sized 640 by 200, in this single slot.
			slot.put("accepted_size", new JSONArray().put(size));
			slot.put("ad_count", 1);
			request.put("adslots", new JSONArray().put(slot));
			return request.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
