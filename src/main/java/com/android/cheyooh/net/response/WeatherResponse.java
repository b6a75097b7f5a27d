/*
 * Parses a city's daily weather and oil grades into two lists. XmlResultData's walk hands each
 * element to onElement. Weather and oil elements may interleave, and each list keeps its own
 * document order. reset replaces both lists before every parse, so earlier results handed out stay
 * untouched.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.WeatherDay;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Weather days and oil prices of a city: {@code <info/>}, {@code <weather date pic des temph templ
 * wind wind_level carwashdetail/>} (date yyyy-MM-dd) per day and
 * {@code <oil id name price/>} per grade.
 */
public class WeatherResponse extends XmlResultData {

    private ArrayList<WeatherDay> weatherList = new ArrayList<WeatherDay>();
    private ArrayList<NewOil> oilPrices = new ArrayList<NewOil>();

    public WeatherResponse() {
        super("weatherandoil_v3");
    }

    @Override
    protected void reset() {
        weatherList = new ArrayList<WeatherDay>();
        oilPrices = new ArrayList<NewOil>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("weather".equals(name)) {
            WeatherDay day = new WeatherDay();
            // The date is stored as the text sent, without any conversion to a date type.
            day.setDate(attrs.get("date"));
            // The attribute names differ from the model's: pic goes to icon, des to weather and
            // carwashdetail to description.
            day.setIcon(attrs.get("pic"));
            day.setWeather(attrs.get("des"));
            day.setHighTemp(attrs.get("temph"));
            day.setLowTemp(attrs.get("templ"));
            day.setWind(attrs.get("wind"));
            day.setWindLevel(attrs.get("wind_level"));
            day.setDescription(attrs.get("carwashdetail"));
            weatherList.add(day);
        } else if ("oil".equals(name)) {
            NewOil oil = new NewOil();
            // Every oil field is kept as a string, including price, so no number conversion can
            // fail here.
            oil.setId(attrs.get("id"));
            oil.setName(attrs.get("name"));
            oil.setPrice(attrs.get("price"));
            oilPrices.add(oil);
        }
    }

    public ArrayList<WeatherDay> getWeatherList() {
        return weatherList;
    }

    public ArrayList<NewOil> getOilPrices() {
        return oilPrices;
    }
}
