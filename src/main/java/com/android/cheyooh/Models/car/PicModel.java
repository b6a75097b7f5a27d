/*
 * Holds one gallery picture, built either from an XML map or rebuilt from a Parcel. writeToParcel
 * and the Parcel constructor must handle the same three strings in the same order.
 */
package com.android.cheyooh.Models.car;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * One picture of a car series (id, title, url), passed to the gallery in a parcelable list.
 */
public class PicModel implements Parcelable {

	private String id;
	private String title;
	private String url;

	public PicModel() {
	}

	/**
	 * Reads id, title and url in exactly the order writeToParcel writes them. Reordering either
	 * side alone would swap the fields.
	 */
	protected PicModel(Parcel in) {
		id = in.readString();
		title = in.readString();
		url = in.readString();
	}

	/** Reads a <pic> tag: id, title, url. */
	public static PicModel buildFromXmlMap(Map<String, String> map) {
		// With a null map all three fields stay null.
		PicModel model = new PicModel();
		if (map != null) {
			model.id = map.get("id");
			model.title = map.get("title");
			model.url = map.get("url");
		}
		return model;
	}

	/**
	 * Parcelable requires this CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<PicModel> CREATOR = new Creator<PicModel>() {
		@Override
		public PicModel createFromParcel(Parcel in) {
			return new PicModel(in);
		}

		@Override
		public PicModel[] newArray(int size) {
			return new PicModel[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(url);
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
