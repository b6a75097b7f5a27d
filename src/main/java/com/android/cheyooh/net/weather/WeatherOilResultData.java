/*
 * Parses the combined weather and oil price reply fetched from the fixed weatherandoil_v3 url.
 * Each weather tag becomes a WeatherOfDay and each oil tag a NewOil. Both are appended to lists
 * that are created on first use, so a list stays null when the reply has none of that tag. The
 * canceled flag is checked before each parser step, so cancelling stops the parse with false.
 */
package com.android.cheyooh.net.weather;

import android.util.Xml;

import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WeatherOilResultData extends BaseResultData {
	public WeatherOilResultData() {
		this.url = "weatherandoil_v3";
	}

	private ArrayList<WeatherOfDay> weathers = null;

	public ArrayList<WeatherOfDay> getWeathers() {
		return weathers;
	}

	private ArrayList<NewOil> oils = null;

	public ArrayList<NewOil> getOils() {
		return oils;
	}

	@Override
	public boolean parse(InputStream is) {
		if (super.parse(is)) {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {
					if (canceled) {
						return false;
					}
					// Advancing before the switch skips the START_DOCUMENT event; the loop ends
					// once next returns END_DOCUMENT.
					event = parser.next();

					switch (event) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equals("info")) {
							Map<String, String> map = parseAttributes(parser);
							if (!parseInfoTag(map)) {
								LogUtil.d("WeatherOilResultData",
										"parseInfoTag error...");
								return false;
							}
						} else if (name.equals("weather")) {
							if (weathers == null) {
								weathers = new ArrayList<WeatherOfDay>();
							}
							Map<String, String> map = parseAttributes(parser);
							WeatherOfDay weather = new WeatherOfDay();
							weather.setCityName(map.get("city"));
							weather.setDay(map.get("day"));
							String temph = map.get("temph");
							if (temph != null) {
								// Temperatures are read as floats and truncated toward zero, so
								// "23.7" gives 23 and "-1.5" gives -1. A missing value leaves the
								// setter uncalled, while a non-numeric one throws and fails the
								// whole parse.
								weather.setTemperatureHight(Float.valueOf(temph).intValue());
							}
							String templ = map.get("templ");
							if (templ != null) {
								weather.setTemperatureLow(Float.valueOf(templ).intValue());
							}
							weather.setDescribe(map.get("des"));
							weather.setPicId(map.get("pic"));
							weather.setWashCar(map.get("carwash"));
							weather.setWashDetail(map.get("carwashdetail"));
							weather.setRestrict(map.get("restrict"));
							weather.setWind(map.get("wind"));
							weather.setPm25(map.get("pm25"));
							weathers.add(weather);
						} else if (name.equals("oil")) {
							if (oils == null) {
								oils = new ArrayList<NewOil>();
							}
							Map<String, String> map = parseAttributes(parser);
							NewOil oil = new NewOil();
							// Oil id, name and price are stored as the raw attribute strings, with
							// no number parsing.
							oil.setId(map.get("id"));
							oil.setName(map.get("name"));
							oil.setPrice(map.get("price"));
							oils.add(oil);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d("WeatherOilResultData", "parseXml error:" + e.toString());
				return false;
			}
			return true;
		}
		return false;
	}
}
