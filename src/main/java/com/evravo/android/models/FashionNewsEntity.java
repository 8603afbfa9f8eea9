/*
 * Mutable article record: ids, image, title, a subtitle field spelled subtilte, publish time, rnum
 * and url, all Strings with plain accessors.
 */
package com.evravo.android.models;

public class FashionNewsEntity {
	private String article_id;
	private String cate_id;
	private String image;
	/**
	 * Kept as unparsed text, so sorting by date needs conversion.
	 */
	private String publish_time;
	private String rnum;
	/**
	 * Spelled subtilte in both field and accessors; renaming it changes getSubtilte and
	 * setSubtilte for every caller.
	 */
	private String subtilte;
	private String title;
	/**
	 * Stored as given, with no check that it forms a valid URL.
	 */
	private String url;

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getRnum() {
		return rnum;
	}

	public void setRnum(String rnum) {
		this.rnum = rnum;
	}

	public String getSubtilte() {
		return subtilte;
	}

	public void setSubtilte(String subtilte) {
		this.subtilte = subtilte;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
