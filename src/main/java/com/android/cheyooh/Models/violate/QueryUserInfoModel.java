/*
 * Carries the car owner's details for an agency order in two parallel sets of fields: a string
 * value and an int length rule, paired by name, such as carOwner with carOwnerLen. Every field is
 * set and read only through its own accessor. There is no parsing, no checking and no link between
 * fields. An int field starts at 0, so a rule that is never set asks for nothing.
 */
package com.android.cheyooh.Models.violate;

import java.io.Serializable;

/**
 * The owner data an agency order needs (query_wz_user_info / sub_wz_user_info). A ...Len value
 * above 0 means the field must be given with that length.
 */
public class QueryUserInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * lpn is the one value with no length rule, and verifyCodeLen is the one rule with no value
	 * stored here.
	 */
	private String lpn;
	/**
	 * Values start null, and the setters accept null or text of any length, so checking a value
	 * against its rule is left to the caller.
	 */
	private String carOwner;
	private String carOwnerPhone;
	private String jashiZhengHao;
	private String ownerCard;
	private String danganBianHao;
	private String filePhone;
	private String cheliangZhengShu;
	private String tiaoXingMa;
	private String xingShiZhengHao;
	/**
	 * drivingLicense and drivingSecondLicense are separate fields, as are majorViolation and
	 * majorSecondViolation, and each has its own length rule.
	 */
	private String drivingLicense;
	private String drivingSecondLicense;
	private String majorViolation;
	private String majorSecondViolation;
	/**
	 * Each length rule belongs to the value field with the same stem. For example, ownerCardLen
	 * set to 18 would ask for an ownerCard of length 18, while 0 asks for nothing.
	 */
	private int carOwnerLen;
	private int carOwnerPhoneLen;
	private int jashiZhengHaoLen;
	private int ownerCardLen;
	private int danganBianHaoLen;
	private int filePhoneLen;
	private int cheliangZhengShuLen;
	private int tiaoXingMaLen;
	private int xingShiZhengHaoLen;
	private int drivingLicenseLen;
	private int drivingSecondLicenseLen;
	private int majorViolationLen;
	private int majorSecondViolationLen;
	/**
	 * The expected length of a verification code, which this class does not store.
	 */
	private int verifyCodeLen;

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getCarOwner() {
		return carOwner;
	}

	public void setCarOwner(String carOwner) {
		this.carOwner = carOwner;
	}

	public String getCarOwnerPhone() {
		return carOwnerPhone;
	}

	public void setCarOwnerPhone(String carOwnerPhone) {
		this.carOwnerPhone = carOwnerPhone;
	}

	public String getJashiZhengHao() {
		return jashiZhengHao;
	}

	public void setJashiZhengHao(String jashiZhengHao) {
		this.jashiZhengHao = jashiZhengHao;
	}

	public String getOwnerCard() {
		return ownerCard;
	}

	public void setOwnerCard(String ownerCard) {
		this.ownerCard = ownerCard;
	}

	public String getDanganBianHao() {
		return danganBianHao;
	}

	public void setDanganBianHao(String danganBianHao) {
		this.danganBianHao = danganBianHao;
	}

	public String getFilePhone() {
		return filePhone;
	}

	public void setFilePhone(String filePhone) {
		this.filePhone = filePhone;
	}

	public String getCheliangZhengShu() {
		return cheliangZhengShu;
	}

	public void setCheliangZhengShu(String cheliangZhengShu) {
		this.cheliangZhengShu = cheliangZhengShu;
	}

	public String getTiaoXingMa() {
		return tiaoXingMa;
	}

	public void setTiaoXingMa(String tiaoXingMa) {
		this.tiaoXingMa = tiaoXingMa;
	}

	public String getXingShiZhengHao() {
		return xingShiZhengHao;
	}

	public void setXingShiZhengHao(String xingShiZhengHao) {
		this.xingShiZhengHao = xingShiZhengHao;
	}

	public String getDrivingLicense() {
		return drivingLicense;
	}

	public void setDrivingLicense(String drivingLicense) {
		this.drivingLicense = drivingLicense;
	}

	public String getDrivingSecondLicense() {
		return drivingSecondLicense;
	}

	public void setDrivingSecondLicense(String drivingSecondLicense) {
		this.drivingSecondLicense = drivingSecondLicense;
	}

	public String getMajorViolation() {
		return majorViolation;
	}

	public void setMajorViolation(String majorViolation) {
		this.majorViolation = majorViolation;
	}

	public String getMajorSecondViolation() {
		return majorSecondViolation;
	}

	public void setMajorSecondViolation(String majorSecondViolation) {
		this.majorSecondViolation = majorSecondViolation;
	}

	public int getCarOwnerLen() {
		return carOwnerLen;
	}

	/**
	 * Any int is accepted, including negatives, which count like 0 because only values above 0 set
	 * a rule.
	 */
	public void setCarOwnerLen(int carOwnerLen) {
		this.carOwnerLen = carOwnerLen;
	}

	public int getCarOwnerPhoneLen() {
		return carOwnerPhoneLen;
	}

	public void setCarOwnerPhoneLen(int carOwnerPhoneLen) {
		this.carOwnerPhoneLen = carOwnerPhoneLen;
	}

	public int getJashiZhengHaoLen() {
		return jashiZhengHaoLen;
	}

	public void setJashiZhengHaoLen(int jashiZhengHaoLen) {
		this.jashiZhengHaoLen = jashiZhengHaoLen;
	}

	public int getOwnerCardLen() {
		return ownerCardLen;
	}

	public void setOwnerCardLen(int ownerCardLen) {
		this.ownerCardLen = ownerCardLen;
	}

	public int getDanganBianHaoLen() {
		return danganBianHaoLen;
	}

	public void setDanganBianHaoLen(int danganBianHaoLen) {
		this.danganBianHaoLen = danganBianHaoLen;
	}

	public int getFilePhoneLen() {
		return filePhoneLen;
	}

	public void setFilePhoneLen(int filePhoneLen) {
		this.filePhoneLen = filePhoneLen;
	}

	public int getCheliangZhengShuLen() {
		return cheliangZhengShuLen;
	}

	public void setCheliangZhengShuLen(int cheliangZhengShuLen) {
		this.cheliangZhengShuLen = cheliangZhengShuLen;
	}

	public int getTiaoXingMaLen() {
		return tiaoXingMaLen;
	}

	public void setTiaoXingMaLen(int tiaoXingMaLen) {
		this.tiaoXingMaLen = tiaoXingMaLen;
	}

	public int getXingShiZhengHaoLen() {
		return xingShiZhengHaoLen;
	}

	public void setXingShiZhengHaoLen(int xingShiZhengHaoLen) {
		this.xingShiZhengHaoLen = xingShiZhengHaoLen;
	}

	public int getDrivingLicenseLen() {
		return drivingLicenseLen;
	}

	public void setDrivingLicenseLen(int drivingLicenseLen) {
		this.drivingLicenseLen = drivingLicenseLen;
	}

	public int getDrivingSecondLicenseLen() {
		return drivingSecondLicenseLen;
	}

	public void setDrivingSecondLicenseLen(int drivingSecondLicenseLen) {
		this.drivingSecondLicenseLen = drivingSecondLicenseLen;
	}

	public int getMajorViolationLen() {
		return majorViolationLen;
	}

	public void setMajorViolationLen(int majorViolationLen) {
		this.majorViolationLen = majorViolationLen;
	}

	public int getMajorSecondViolationLen() {
		return majorSecondViolationLen;
	}

	public void setMajorSecondViolationLen(int majorSecondViolationLen) {
		this.majorSecondViolationLen = majorSecondViolationLen;
	}

	public int getVerifyCodeLen() {
		return verifyCodeLen;
	}

	/**
	 * Like the other length setters it makes no check, so a value of 0 or below leaves the code
	 * without a length rule.
	 */
	public void setVerifyCodeLen(int verifyCodeLen) {
		this.verifyCodeLen = verifyCodeLen;
	}
}
