/*
 * Mutable holder of an id, name, image and video settings, plus a selection flag that defaults to
 * false.
 */
package com.evravo.android.models;

public class BrandInfo {
	private String id;
	private String image;
	private boolean isChoice;
	private String name;
	/**
	 * An int defaulting to 0 when never set; GoodsDetailsEntity stores the same-named value as a
	 * String.
	 */
	private int open_video;
	private String video;

	public BrandInfo() {
	}

	/**
	 * Leaves every other field at its default: null strings, 0 and false.
	 */
	public BrandInfo(String image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isChoice() {
		return isChoice;
	}

	public void setIsChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOpen_video() {
		return open_video;
	}

	public void setOpen_video(int open_video) {
		this.open_video = open_video;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
