/*
 * Parses a user-info response by checking the info tag and turning the user_info tag's attributes
 * into a QueryUserInfoModel. buildUserInfo copies each known attribute into the model one key at a
 * time. Keys ending in Len are parsed as integers, and the rest are stored as strings. A missing
 * or empty attribute is skipped, and a failure on one key is printed and skipped so the remaining
 * keys are still copied.
 */
package com.android.cheyooh.f.b.violate;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.violate.QueryUserInfoModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class QueryUserInfoResultData extends BaseResultData{

	/**
	 * null until a user_info tag is parsed; a later user_info tag in the same response replaces
	 * it.
	 */
	private QueryUserInfoModel userInfo;

	public QueryUserInfoResultData(String name) {
		this.requestTag = name;
	}
	
	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is)) {
			return false;
		}
		
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			String tagName = "";
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("info")) {
						if (!parseInfoTag(parseAttributes(parser))) {
							LogUtil.d("QueryWzUserInfoResultData", "parseInfoTag error...");
							return false;
						}
					} else if (tagName.equals("user_info")) {
						// buildUserInfo catches its own per-key failures, so one bad value does
						// not end the parse.
						userInfo = buildUserInfo(parseAttributes(parser));
					}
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
	
	public QueryUserInfoModel getUserInfo() {
		return userInfo;
	}
	
	/**
	 * Returns a new model on each call, and any key absent from the map leaves the model's own
	 * default for that field.
	 */
	public QueryUserInfoModel buildUserInfo(Map<String, String> map) {
		QueryUserInfoModel uim = new QueryUserInfoModel();
		
		String carOwnerLen = map.get("CarOwnerLen");
		// TextUtils.isEmpty treats both null and "" as empty, so an absent key never reaches
		// parseInt.
		if (!TextUtils.isEmpty(carOwnerLen)) {
			try {
				// For CarOwnerLen="11" the model gets 11. For "11a", parseInt throws, the stack
				// trace is printed and the length keeps the model's default.
				uim.setCarOwnerLen(Integer.parseInt(carOwnerLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String carOwnerPhoneLen = map.get("CarOwnerPhoneLen");
		if (!TextUtils.isEmpty(carOwnerPhoneLen)) {
			try {
				uim.setCarOwnerPhoneLen(Integer.parseInt(carOwnerPhoneLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String jashiZhengHaoLen = map.get("JashiZhengHaoLen");
		if (!TextUtils.isEmpty(jashiZhengHaoLen)) {
			try {
				uim.setJashiZhengHaoLen(Integer.parseInt(jashiZhengHaoLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String ownerCardLen = map.get("OwnerCardLen");
		if (!TextUtils.isEmpty(ownerCardLen)) {
			try {
				uim.setOwnerCardLen(Integer.parseInt(ownerCardLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String danganBianHaoLen = map.get("DanganBianHaoLen");
		if (!TextUtils.isEmpty(danganBianHaoLen)) {
			try {
				uim.setDanganBianHaoLen(Integer.parseInt(danganBianHaoLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String filePhoneLen = map.get("FilePhoneLen");
		if (!TextUtils.isEmpty(filePhoneLen)) {
			try {
				uim.setFilePhoneLen(Integer.parseInt(filePhoneLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String cheliangZhengShuLen = map.get("CheliangZhengShuLen");
		if (!TextUtils.isEmpty(cheliangZhengShuLen)) {
			try {
				uim.setCheliangZhengShuLen(Integer.parseInt(cheliangZhengShuLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String tiaoXingMaLen = map.get("TiaoXingMaLen");
		if (!TextUtils.isEmpty(tiaoXingMaLen)) {
			try {
				uim.setTiaoXingMaLen(Integer.parseInt(tiaoXingMaLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String xingShiZhengHaoLen = map.get("XingShiZhengHaoLen");
		if (!TextUtils.isEmpty(xingShiZhengHaoLen)) {
			try {
				uim.setXingShiZhengHaoLen(Integer.parseInt(xingShiZhengHaoLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String drivingLicenseLen = map.get("DrivingLicenseLen");
		if (!TextUtils.isEmpty(drivingLicenseLen)) {
			try {
				uim.setDrivingLicenseLen(Integer.parseInt(drivingLicenseLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String drivingSecondLicenseLen = map.get("DrivingSecondLicenseLen");
		if (!TextUtils.isEmpty(drivingSecondLicenseLen)) {
			try {
				uim.setDrivingSecondLicenseLen(Integer.parseInt(drivingSecondLicenseLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		// Main and Second variants are separate keys, and each is copied independently of the
		// other.
		String majorViolationLen = map.get("MajorViolationLen");
		if (!TextUtils.isEmpty(majorViolationLen)) {
			try {
				uim.setMajorViolationLen(Integer.parseInt(majorViolationLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String majorSecondViolationLen = map.get("MajorSecondViolationLen");
		if (!TextUtils.isEmpty(majorSecondViolationLen)) {
			try {
				uim.setMajorSecondViolationLen(Integer.parseInt(majorSecondViolationLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String verifyCodeLen = map.get("VerifyCodeLen");
		if (!TextUtils.isEmpty(verifyCodeLen)) {
			try {
				uim.setVerifyCodeLen(Integer.parseInt(verifyCodeLen));
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		// From here on the values are copied as text with no conversion, and the try blocks guard
		// only the setters.
		String carOwner = map.get("CarOwner");
		if (!TextUtils.isEmpty(carOwner)) {
			try {
				uim.setCarOwner(carOwner);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String carOwnerPhone = map.get("CarOwnerPhone");
		if (!TextUtils.isEmpty(carOwnerPhone)) {
			try {
				uim.setCarOwnerPhone(carOwnerPhone);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String jashiZhengHao = map.get("JashiZhengHao");
		if (!TextUtils.isEmpty(jashiZhengHao)) {
			try {
				uim.setJashiZhengHao(jashiZhengHao);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String ownerCard = map.get("OwnerCard");
		if (!TextUtils.isEmpty(ownerCard)) {
			try {
				uim.setOwnerCard(ownerCard);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String danganBianHao = map.get("DanganBianHao");
		if (!TextUtils.isEmpty(danganBianHao)) {
			try {
				uim.setDanganBianHao(danganBianHao);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String filePhone = map.get("FilePhone");
		if (!TextUtils.isEmpty(filePhone)) {
			try {
				uim.setFilePhone(filePhone);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String cheliangZhengShu = map.get("CheliangZhengShu");
		if (!TextUtils.isEmpty(cheliangZhengShu)) {
			try {
				uim.setCheliangZhengShu(cheliangZhengShu);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String tiaoXingMa = map.get("TiaoXingMa");
		if (!TextUtils.isEmpty(tiaoXingMa)) {
			try {
				uim.setTiaoXingMa(tiaoXingMa);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String xingShiZhengHao = map.get("XingShiZhengHao");
		if (!TextUtils.isEmpty(xingShiZhengHao)) {
			try {
				uim.setXingShiZhengHao(xingShiZhengHao);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String drivingLicense = map.get("DrivingLicense");
		if (!TextUtils.isEmpty(drivingLicense)) {
			try {
				uim.setDrivingLicense(drivingLicense);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String drivingSecondLicense = map.get("DrivingSecondLicense");
		if (!TextUtils.isEmpty(drivingSecondLicense)) {
			try {
				uim.setDrivingSecondLicense(drivingSecondLicense);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String majorViolation = map.get("MajorViolation");
		if (!TextUtils.isEmpty(majorViolation)) {
			try {
				uim.setMajorViolation(majorViolation);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		String majorSecondViolation = map.get("MajorSecondViolation");
		if (!TextUtils.isEmpty(majorSecondViolation)) {
			try {
				uim.setMajorSecondViolation(majorSecondViolation);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		// The model is returned even when no key matched; in that case it holds only defaults.
		return uim;
	}

}
