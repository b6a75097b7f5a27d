/*
 * Holds one ad reply as a read-only tree. A reply lists spaces, each space lists ad responses, and
 * each response has content entries plus one interaction record with a landing url and third-party
 * view and click urls. No constructor or setter assigns any field, so every value, the lists
 * included, stays null until deserialization fills it. Callers walking down the tree must
 * null-check each level.
 */
package com.android.cheyooh.Models.adhub;

import java.io.Serializable;
import java.util.List;

/**
 * The AdHub ad reply as Gson reads it: spaces, each with its ads; an ad has its content (a JSON
 * template holding "Image") and its interaction (landing page and third-party tracking urls).
 */
public class AdHubRep implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each getter returns the stored list itself, not a copy, so a caller that changes it changes
	 * this reply.
	 */
	private List<SpaceInfoBean> spaceInfo;

	public List<SpaceInfoBean> getSpaceInfo() {
		return spaceInfo;
	}

	public static class SpaceInfoBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String spaceID;
		private List<AdResponseBean> adResponse;

		public String getSpaceID() {
			return spaceID;
		}

		public List<AdResponseBean> getAdResponse() {
			return adResponse;
		}

		public static class AdResponseBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private List<ContentInfoBean> contentInfo;
			/**
			 * There is a single interaction record per response, while contentInfo is a list.
			 */
			private InteractInfoBean interactInfo;

			public List<ContentInfoBean> getContentInfo() {
				return contentInfo;
			}

			public InteractInfoBean getInteractInfo() {
				return interactInfo;
			}

			public static class ContentInfoBean implements Serializable {

				private static final long serialVersionUID = 1L;

				private String template;

				/**
				 * The template is returned as the raw string; nothing in this class parses it.
				 */
				public String getTemplate() {
					return template;
				}
			}

			public static class InteractInfoBean implements Serializable {

				private static final long serialVersionUID = 1L;

				private String landingPageUrl;
				/**
				 * Each entry carries its own view and click url, and either one may be null.
				 */
				private List<ThirdpartInfoBean> thirdpartInfo;

				public String getLandingPageUrl() {
					return landingPageUrl;
				}

				public List<ThirdpartInfoBean> getThirdpartInfo() {
					return thirdpartInfo;
				}

				/** Urls a third party wants called when the ad is shown or clicked. */
				public static class ThirdpartInfoBean implements Serializable {

					private static final long serialVersionUID = 1L;

					private String viewUrl;
					private String clickUrl;

					public String getViewUrl() {
						return viewUrl;
					}

					public String getClickUrl() {
						return clickUrl;
					}
				}
			}
		}
	}
}
