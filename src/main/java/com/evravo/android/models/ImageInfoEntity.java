/*
 * Mutable image record with three constructors that fill different subsets of its fields; anything
 * a constructor skips keeps its default until a setter runs.
 */
package com.evravo.android.models;

public class ImageInfoEntity {
	private String id;
	private String imgurl;
	private String url;
	private int state;
	private int width;
	private int height;
	private String content;

	public ImageInfoEntity() {
	}

	/**
	 * Sets imgurl, url and state only; id and content stay null and width and height stay 0.
	 */
	public ImageInfoEntity(String imgurl, String url, int state) {
		this.imgurl = imgurl;
		this.url = url;
		this.state = state;
	}

	/**
	 * Sets id and imgurl only; state, width and height stay 0.
	 */
	public ImageInfoEntity(String id, String imgurl) {
		this.id = id;
		this.imgurl = imgurl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
