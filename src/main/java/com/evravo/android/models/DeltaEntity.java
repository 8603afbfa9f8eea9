/*
 * Holds one delta entry: id, name, image, status, sort value and English name as strings, plus a
 * boolean flag and an int. Unset strings are null, state is false and brandOn is 0.
 */
package com.evravo.android.models;

public class DeltaEntity {

	private String id;
	private String delta_name;
	private String delta_image;
	private String delta_status;
	/**
	 * A string, so any ordering on it compares text unless it is converted first.
	 */
	private String delta_sort;
	private String english_name;
	/**
	 * Unlike the other fields, this flag has a setter but no matching data source field, and it
	 * starts false.
	 */
	private boolean state;
	private int brandOn;

	public int getBrandOn() {
		return brandOn;
	}

	public void setBrandOn(int brandOn) {
		this.brandOn = brandOn;
	}

	public String getDelta_image() {
		return delta_image;
	}

	public void setDelta_image(String delta_image) {
		this.delta_image = delta_image;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getEnglish_name() {
		return english_name;
	}

	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}

	public String getDelta_sort() {
		return delta_sort;
	}

	public void setDelta_sort(String delta_sort) {
		this.delta_sort = delta_sort;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDelta_status() {
		return delta_status;
	}

	public void setDelta_status(String delta_status) {
		this.delta_status = delta_status;
	}

	public String getDelta_name() {
		return delta_name;
	}

	public void setDelta_name(String delta_name) {
		this.delta_name = delta_name;
	}

}
