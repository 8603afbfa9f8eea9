/*
 * Holds a value, type and image string that only the constructor assigns.
 */
package com.evravo.android.models;

public class BannerEntity {
	private String value;
	private String type;
	private String image;

	public BannerEntity(String value, String type, String image) {
		this.value = value;
		this.type = type;
		this.image = image;
	}
}
