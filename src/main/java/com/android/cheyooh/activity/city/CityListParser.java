/*
 * Turns a property-list style XML stream of cities into a flat list of CityGroup entries for a
 * sectioned city list. One pass over XmlPullParser events drives it, and three pieces of state
 * decide what each tag means: the result list (created at the first dict), the current city list
 * (alive between an array's start and end), and the current CityInfo (alive inside a dict within
 * an array). A key seen outside any array becomes a header group, and the array after it becomes a
 * city group, so headers and their cities alternate in the output.
 */
package com.android.cheyooh.activity.city;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityListParser {
	public List<CityGroup> parse(InputStream is) throws IOException,XmlPullParserException {
		// Stays null until the first dict tag, so a stream without any dict makes the method
		// return null.
		List<CityGroup> cities = null;
		
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
        parser.setInput(is, "UTF-8");
        
        CityInfo cityInfo = null;
        List<CityInfo> groupCities = null;
        int eventType = parser.getEventType();
        String keyName = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
               switch (eventType) {
                   case XmlPullParser.START_DOCUMENT:
                	   
                       break;
                   case XmlPullParser.START_TAG:
                       if(parser.getName().equals("dict")) {
                    	   if (cities == null) {
                    		   cities = new ArrayList<CityGroup>();
                    	   } else {
                    		   // A dict inside an array starts a new city; the outermost dict only
                    		   // creates the result list.
                    		   if (groupCities != null) {
                    			   cityInfo = new CityInfo();
                    		   }
                    	   }
                       }else if (parser.getName().equals("array")) {
                    	   if (groupCities == null) {
                    		   groupCities = new ArrayList<CityInfo>();
                    	   }
                       }else if(parser.getName().equals("key")) {
                    	   // Steps onto the text event so getText returns the key's content; the
                    	   // loop's own next() then lands on the closing tag.
                    	   parser.next();
                    	   if (cities != null) {
                    		   if (groupCities == null) {
                    			   cities.add(createHeaderGroup(parser.getText()));
                    		   } else {
                    			   keyName = parser.getText();
                    		   }
                    	   }
                       }else if(parser.getName().equals("string")) {
                    	   parser.next();
                    	   // Strings outside a city dict are ignored; the last key read decides
                    	   // which field the text goes to, and unknown keys are dropped.
                    	   if (cityInfo != null) {
                    		   String txt = parser.getText();
                    		   if ("code".equals(keyName)) {
                    			   cityInfo.setCode(txt);
                    		   } else if ("name".equals(keyName)) {
                    			   cityInfo.setName(txt);
                    		   }else if ("pinyin".equals(keyName)) {
                    			   cityInfo.setPinyin(txt);
                    		   }else if ("province".equals(keyName)) {
                    			   cityInfo.setProvince(txt);
                    		   }else if ("shortpy".equals(keyName)) {
                    			   cityInfo.setShortpy(txt);
                    		   }
                    	   }
                       }
                       
                       break;
                   case XmlPullParser.END_TAG:
                	   if(parser.getName().equals("dict")) {
                		   // Only a city dict ends inside an array; the closing outer dict finds
                		   // groupCities null and is skipped.
                		   if (groupCities != null) {
                			   groupCities.add(cityInfo);
                			   cityInfo = null;
                			   keyName = null;
                		   }
                	   }else if (parser.getName().equals("array")) {
                		   if (cities != null) {
                			   cities.add(createCityGroup(groupCities));
                			   groupCities = null;
                		   }
                       }
                       
                       break;
               }
               eventType = parser.next();
        }
		
		return cities;
	}
	

	private CityGroup createHeaderGroup(String headTitle) {
		CityGroup cityGroup = new CityGroup();
		cityGroup.setType(0);
		cityGroup.setTitle(headTitle);
		return cityGroup;
	}


	private CityGroup createCityGroup(List<CityInfo> groupCities) {
		CityGroup cityGroup = new CityGroup();
		cityGroup.setType(2);
		cityGroup.setCities(groupCities);
		return cityGroup;
	}
}
