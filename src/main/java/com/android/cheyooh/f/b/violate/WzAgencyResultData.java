/*
 * Parses the XML list of violations offered for agency handling. Each wz_agency tag is turned into
 * a TrafficViolation by parseViolation and added to the full list and also, by its points, to a
 * no-point or a point list. The info tag is checked by parseInfoTag, and any exception from
 * parsing returns false.
 */
package com.android.cheyooh.f.b.violate;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WzAgencyResultData extends BaseResultData {

	public WzAgencyResultData(String url){		
		this.url = url;
	}
	
	private ArrayList<TrafficViolation> violations;
	private ArrayList<TrafficViolation> noPointViolations;
	private ArrayList<TrafficViolation> pointViolations;
	
	public ArrayList<TrafficViolation> getViolations(){
		return violations;
	}	
	public ArrayList<TrafficViolation> getNoPointViolations(){
		return noPointViolations;
	}	
	public ArrayList<TrafficViolation> getPointViolations(){
		return pointViolations;
	}	
	
	@Override
	public boolean parse(InputStream is) {
		if(super.parse(is)){
			try {
				XmlPullParser parser =  Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();
				
				while(event!=XmlPullParser.END_DOCUMENT){					
					switch(event){
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if(name.equals("info")){
							Map<String,String> map = parseAttributes(parser);
							if(!parseInfoTag(map)){
								LogUtil.d("WzAgencyResultData","parseInfoTag error...");
								return false;
							}
						}else if(name.equals("wz_agency")){
							// All three lists are created together on the first wz_agency tag, so
							// they are all null when no such tag arrives and all non-null
							// otherwise.
							if(violations==null){
								violations = new ArrayList<TrafficViolation>();
							}
							if(noPointViolations==null){
								noPointViolations = new ArrayList<TrafficViolation>();
							}
							if(pointViolations==null){
								pointViolations = new ArrayList<TrafficViolation>();
							}
							Map<String,String> map = parseAttributes(parser);
							TrafficViolation violation = parseViolation(map);
							violations.add(violation);
							// Example: points 0 goes to noPointViolations and points 3 to
							// pointViolations, while a negative value lands only in the full list.
							if(violation.getPoints()==0){
								noPointViolations.add(violation);
							}							
							if(violation.getPoints()>0){
								pointViolations.add(violation);
							}
						}
						break;
					case XmlPullParser.END_TAG:					
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {				
				e.printStackTrace();
				return false;
			}			
			return true;
		}
		return false;
	}
	
	/**
	 * Builds one violation from a tag's attribute map; missing or empty attributes leave the
	 * matching setter uncalled.
	 */
	public TrafficViolation parseViolation(Map<String,String> map){		
		TrafficViolation violation = new TrafficViolation();		
		violation.setTrafficViolationId(map.get("wzid"));
		violation.setLpn(map.get("lpn"));
		
		violation.setTime(map.get("time"));//需要解析成时间格式
		
		violation.setLocation(map.get("location"));		
		violation.setReason(map.get("reason"));
		String penalty = map.get("penalty");			//罚款
		if(penalty!=null && penalty.length()>0){
			// A non-numeric penalty, points or fee throws here and is not caught in this method,
			// so it fails the whole parse; a bad state or reduce is caught below and only skips
			// that field.
			violation.setPenalty(Integer.valueOf(penalty));
		}
		String points = map.get("points");				//扣分
		if(points!=null && points.length()>0){
			violation.setPoints(Integer.valueOf(points));
		}
		
		String state = map.get("state");				// 处理进度
		if (!TextUtils.isEmpty(state)) {
			try {
				violation.setStatus(Integer.parseInt(state));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String fee = map.get("fee");					// 手续费
		if (!TextUtils.isEmpty(fee)) {
			violation.setFee(Float.parseFloat(fee));
		}
		
		String reduce = map.get("reduce");				// 是否可减分 
		if (!TextUtils.isEmpty(reduce)) {
			try {
				violation.setReduce(Integer.parseInt(reduce));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		return violation;
	}
}
