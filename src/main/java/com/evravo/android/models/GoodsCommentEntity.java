/*
 * Mutable review record mixing snake_case reviewer fields (avatar, user_name, time, content,
 * explanation, image lists) with camelCase goods fields: goodsId, goodsImage, goodsName, goodsNum,
 * goodsPrice and goodsspec.
 */
package com.evravo.android.models;

import java.util.List;

public class GoodsCommentEntity {
	private String avatar;
	/**
	 * big_images and small_images are independent; nothing keeps them the same length, so
	 * index-paired use must check both sizes.
	 */
	private List<String> big_images;
	private String comment_time;
	private String geval_content;
	private String geval_explain;
	private String goodsId;
	private String goodsImage;
	private String goodsName;
	/**
	 * goodsNum and goodsPrice are Strings, so totals need parsing and care with null or
	 * non-numeric text.
	 */
	private String goodsNum;
	private String goodsPrice;
	/**
	 * Lowercase s in goodsspec, so its accessors are getGoodsspec and setGoodsspec.
	 */
	private String goodsspec;
	private List<String> small_images;
	/**
	 * Accessors follow each field's exact name, so both naming styles appear in the public
	 * methods.
	 */
	private String user_name;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Returns the stored list itself, so edits through it change this entity.
	 */
	public List<String> getBig_images() {
		return big_images;
	}

	public void setBig_images(List<String> big_images) {
		this.big_images = big_images;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public String getGeval_content() {
		return geval_content;
	}

	public void setGeval_content(String geval_content) {
		this.geval_content = geval_content;
	}

	public String getGeval_explain() {
		return geval_explain;
	}

	public void setGeval_explain(String geval_explain) {
		this.geval_explain = geval_explain;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsspec() {
		return goodsspec;
	}

	public void setGoodsspec(String goodsspec) {
		this.goodsspec = goodsspec;
	}

	public List<String> getSmall_images() {
		return small_images;
	}

	public void setSmall_images(List<String> small_images) {
		this.small_images = small_images;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
