/*
 * A plain serializable holder for one banner's picture and link target, so it can be passed
 * between screens.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;

/**
 * An activity banner of the violation screen: its picture and its url ("1" opens car quotes).
 */
public class ActivityModel implements Serializable {

	/**
	 * Fixed so the serialized form does not depend on a compiler-computed id.
	 */
	private static final long serialVersionUID = 1L;

	private String activityPic;
	private String acticityUrl;

	public String getActivityPic() {
		return activityPic;
	}

	public void setActivityPic(String activityPic) {
		this.activityPic = activityPic;
	}

	public String getActicityUrl() {
		return acticityUrl;
	}

	public void setActicityUrl(String acticityUrl) {
		this.acticityUrl = acticityUrl;
	}
}
