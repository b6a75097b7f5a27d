/*
 * Holds one violation and turns the loosely typed attribute map of a reply tag into typed fields.
 * parseXml reads each attribute through value or toInt, so missing keys give "" or 0 instead of
 * null or an exception. getTimeInMillis and getYear derive sortable and groupable values from the
 * time text. Most string getters pass through notNull, so callers can use the results without null
 * checks even after a setter stored null.
 */
package com.android.cheyooh.Models;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * One traffic violation of a car: from a <wz> tag of the query reply, a <wz_agency> tag, the local
 * TrafficViolationTB table or a push message. View type 1 marks a year header row (J18 list).
 */
public class TrafficViolation implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Time formats the violation time is read with, most precise first. */
	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd" };

	/**
	 * The defaults are "", so a fresh object, such as one built from a null map, returns empty
	 * strings.
	 */
	private String trafficViolationId = "";
	private String msgId = "";
	private String lpn = "";
	private String time = "";
	private String location = "";
	private String reason = "";
	private int penalty;
	private int points;
	private String illegalNo = "";
	private int status;
	private String tip = "";
	private int fee;
	private int reduce;
	/**
	 * parseXml never reads this or the fields down to vao; they are filled only through their
	 * setters.
	 */
	private long lastSearchTime;
	private String requestId = "";
	private boolean canAgency;
	private boolean pointsCitySwitch;
	private String canProcess = "";
	private String daiBanReason = "";
	private String vao = "";
	private int viewType;

	/**
	 * Builds a violation from the attributes of a <wz> tag. Absent attributes keep the defaults;
	 * a non-numeric number attribute is read as 0.
	 */
	public static TrafficViolation parseXml(Map<String, String> map) {
		TrafficViolation violation = new TrafficViolation();
		if (map == null) {
			return violation;
		}
		// The keys are the reply's attribute names ("wzid", "illegalno", "state"), not the field
		// names.
		violation.setTrafficViolationId(value(map, "wzid"));
		violation.setMsgId(value(map, "msgid"));
		violation.setLpn(value(map, "lpn"));
		violation.setTime(value(map, "time"));
		violation.setLocation(value(map, "location"));
		violation.setReason(value(map, "reason"));
		violation.setPenalty(toInt(map.get("penalty")));
		violation.setPoints(toInt(map.get("points")));
		violation.setIllegalNo(value(map, "illegalno"));
		violation.setStatus(toInt(map.get("state")));
		violation.setTip(value(map, "tip"));
		// fee is read as a float and passed to setFee, so "15.50" rounds to 16 where toInt would
		// have cut it to 15. An empty fee keeps 0.
		String fee = map.get("fee");
		if (!TextUtils.isEmpty(fee)) {
			try {
				violation.setFee(Float.parseFloat(fee));
			} catch (NumberFormatException e) {
				violation.setFee(0);
			}
		}
		violation.setReduce(toInt(map.get("reduce")));
		violation.setCanProcess(value(map, "canProcess"));
		violation.setDaiBanReason(value(map, "daiBanReason"));
		return violation;
	}

	private static String value(Map<String, String> map, String key) {
		String v = map.get(key);
		return v == null ? "" : v;
	}

	private static int toInt(String v) {
		if (TextUtils.isEmpty(v)) {
			return 0;
		}
		try {
			// Parsing as a float first lets "200.00" work; the cast then truncates, so "200.9"
			// gives 200.
			return (int) Float.parseFloat(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String notNull(String v) {
		return v == null ? "" : v;
	}

	/** The violation time in milliseconds, or 0 when the time is empty or unreadable. */
	public long getTimeInMillis() {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		for (String format : TIME_FORMATS) {
			try {
				// A new formatter per call keeps parse state out of shared fields. Example:
				// "2015-03-01 08:30" fails the first pattern for lack of seconds and parses with
				// the second.
				return new SimpleDateFormat(format, Locale.CHINA).parse(time.trim()).getTime();
			} catch (ParseException e) {
				// try the next format
			}
		}
		// Text none of the patterns can read also gives 0, so callers cannot tell a missing time
		// from an unreadable one.
		return 0;
	}

	/** The year part ("2015") of the time, "" when the time is shorter than a year. */
	public String getYear() {
		// Takes the first four characters without trimming, so "2015-03-01" gives "2015".
		if (time == null || time.length() < 4) {
			return "";
		}
		return time.substring(0, 4);
	}

	public String getTrafficViolationId() {
		return notNull(trafficViolationId);
	}

	public void setTrafficViolationId(String trafficViolationId) {
		this.trafficViolationId = trafficViolationId;
	}

	public String getMsgId() {
		return notNull(msgId);
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getLpn() {
		return notNull(lpn);
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getTime() {
		return notNull(time);
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLocation() {
		return notNull(location);
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getReason() {
		return notNull(reason);
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getPenalty() {
		return penalty;
	}

	public void setPenalty(int penalty) {
		this.penalty = penalty;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getIllegalNo() {
		return notNull(illegalNo);
	}

	public void setIllegalNo(String illegalNo) {
		this.illegalNo = illegalNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTip() {
		return notNull(tip);
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/** Handling fee in whole yuan (stored as an integer column). */
	public int getFee() {
		return fee;
	}

	/** The fee may arrive with decimals ("15.00"); it is rounded to whole yuan. */
	public void setFee(float fee) {
		// Math.round rounds half up: 15.5 gives 16 and 15.4 gives 15.
		this.fee = Math.round(fee);
	}

	public int getReduce() {
		return reduce;
	}

	public void setReduce(int reduce) {
		this.reduce = reduce;
	}

	public long getLastSearchTime() {
		return lastSearchTime;
	}

	public void setLastSearchTime(long lastSearchTime) {
		this.lastSearchTime = lastSearchTime;
	}

	public String getRequestId() {
		return notNull(requestId);
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public boolean isCanAgency() {
		return canAgency;
	}

	public void setCanAgency(boolean canAgency) {
		this.canAgency = canAgency;
	}

	public boolean getPointsCitySwitch() {
		return pointsCitySwitch;
	}

	public void setPointsCitySwitch(boolean pointsCitySwitch) {
		this.pointsCitySwitch = pointsCitySwitch;
	}

	/** "1" can be handled by agency, "2"/"5" an agency order waits for payment. */
	public String getCanProcess() {
		// Unlike most getters, this one and the two getters below it return the field directly, so
		// they give null if a setter stored null.
		return canProcess;
	}

	public void setCanProcess(String canProcess) {
		this.canProcess = canProcess;
	}

	public String getDaiBanReason() {
		return daiBanReason;
	}

	public void setDaiBanReason(String daiBanReason) {
		this.daiBanReason = daiBanReason;
	}

	public String getVao() {
		return vao;
	}

	public void setVao(String vao) {
		this.vao = vao;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
