/*
 * Mutable image, type and value triple with plain accessors; fields stay null until their setters
 * run, and no method interprets type or value.
 */
package com.evravo.android.models;

public class HomeItemEntity {
	private String image;
	private String type;
	private String value;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
