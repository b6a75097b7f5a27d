/*
 * A read-only violation record from a push message: it has getters but no setters, so its fields
 * can only be filled from outside the class's own methods. PushWZAdapter displays it.
 */
package com.android.cheyooh.push;

import java.io.Serializable;

/**
 * A violation in a push message (read by Gson); canAgency "1" means an agency order is possible.
 */
public class PushWZ implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lpn;
	private String time;
	private String location;
	private String reason;
	private int points;
	/**
	 * Points and penalty are numeric, unlike the other fields; the adapter prints the penalty
	 * through String.valueOf, so 200 shows as 200.0.
	 */
	private double penalty;
	private String canProcess;
	private String daiBanReason;
	private String canAgency;
	private String city;

	public String getLpn() {
		return lpn;
	}

	public String getTime() {
		return time;
	}

	public String getLocation() {
		return location;
	}

	public String getReason() {
		return reason;
	}

	public int getPoints() {
		return points;
	}

	public double getPenalty() {
		return penalty;
	}

	public String getCanProcess() {
		return canProcess;
	}

	public String getDaiBanReason() {
		return daiBanReason;
	}

	public String getCanAgency() {
		return canAgency;
	}

	public String getCity() {
		return city;
	}
}
