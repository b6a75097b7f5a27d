/*
 * Holds one ad as a picture, a title, a landing page and a list of tracking entries. Each entry
 * pairs an event-type code with its urls. Only getters exist, so the values come from
 * deserialization.
 */
package com.android.cheyooh.Models.inmobi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An InMobi splash ad as Gson reads it: picture, title, landing page and tracking urls per
 * event type (mt "18" = impression).
 */
public class InmobiModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private String title;
	private String landingPage;
	/**
	 * The field is not final and can end up null, which is why its getter checks.
	 */
	private List<EventTracking> eventTracking = new ArrayList<EventTracking>();

	/** Tracking urls of one event type. */
	public static class EventTracking implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * These fields are public and have no accessors, so they are read directly.
		 */
		public String mt;
		public List<String> urls = new ArrayList<String>();
	}

	/** The tracking entries; never null. */
	public List<EventTracking> getEventTrackingList() {
		// The fallback list is new on every call and never stored, so anything added to it is
		// lost.
		return eventTracking == null ? new ArrayList<EventTracking>() : eventTracking;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getLandingPage() {
		return landingPage;
	}
}
