/*
 * Mutable record for one review: user name and avatar, text in both comment_* and geval_* fields,
 * a star value and three image lists, tied to goods, item, order and member by ids.
 */
package com.evravo.android.models;

import java.util.List;

public class CommentEntity {
	private String avatar;
	/**
	 * big_images and small_images are independent lists; nothing here keeps them the same length
	 * or index-aligned, so code pairing them by index must check both sizes.
	 */
	private List<String> big_images;
	private String comment_content;
	private String comment_format;
	private String comment_id;
	/**
	 * A third list separate from big_images and small_images; no field is derived from another.
	 */
	private List<String> comment_images;
	/**
	 * Primitive int defaulting to 0; no range check is made, so any int is accepted.
	 */
	private int comment_star;
	/**
	 * Status is text, so checks must compare strings.
	 */
	private String comment_status;
	/**
	 * Time is kept as unparsed text; ordering or formatting reviews needs conversion by the
	 * caller.
	 */
	private String comment_time;
	/**
	 * geval_content and comment_content are stored separately; setting one leaves the other
	 * unchanged.
	 */
	private String geval_content;
	private String geval_explain;
	private String goods_id;
	private String item_id;
	private String member_id;
	private String order_id;
	private List<String> small_images;
	private String user_name;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * List getters return the stored list itself, not a copy, so adding or removing through the
	 * result changes this entity.
	 */
	public List<String> getBig_images() {
		return big_images;
	}

	public void setBig_images(List<String> big_images) {
		this.big_images = big_images;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_format() {
		return comment_format;
	}

	public void setComment_format(String comment_format) {
		this.comment_format = comment_format;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public List<String> getComment_images() {
		return comment_images;
	}

	public void setComment_images(List<String> comment_images) {
		this.comment_images = comment_images;
	}

	public int getComment_star() {
		return comment_star;
	}

	public void setComment_star(int comment_star) {
		this.comment_star = comment_star;
	}

	public String getComment_status() {
		return comment_status;
	}

	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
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

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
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
