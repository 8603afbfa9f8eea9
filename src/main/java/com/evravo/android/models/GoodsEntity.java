/*
 * Holds one goods item as mutable fields, each with a plain getter and setter and no validation or
 * derived logic. GoodsSpecEntity embeds one instance and TypeEntity keeps a list of them, and both
 * reach its values only through these accessors.
 */
package com.evravo.android.models;

public class GoodsEntity {
	/**
	 * Fields stay at Java defaults until a setter runs: String fields start as null and int fields
	 * as 0, so a reader cannot tell an unset count from a real zero.
	 */
	private String brand_id;
	private String brandname;
	/**
	 * comment_num, fav_goods, goods_collect, goods_limit and goods_storage are the int fields;
	 * every other value is a String.
	 */
	private int comment_num;
	private int fav_goods;
	private String goods_adv;
	private int goods_collect;
	private String goods_commonid;
	private String goods_id;
	private String goods_image;
	private int goods_limit;
	/**
	 * Prices and the sale count are Strings, not numbers, so callers that add or compare them must
	 * parse first; a value such as "12.50" stays exactly as set.
	 */
	private String goods_marketprice;
	private String goods_meal;
	private String goods_name;
	private String goods_price;
	private String goods_salenum;
	private int goods_storage;
	private String goods_tag;
	private String video_id;

	/**
	 * Accessor names copy the field names, underscores included, so getGoods_id reads goods_id;
	 * renaming a field means renaming its pair to keep them matched.
	 */
	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getFav_goods() {
		return fav_goods;
	}

	public void setFav_goods(int fav_goods) {
		this.fav_goods = fav_goods;
	}

	public String getGoods_adv() {
		return goods_adv;
	}

	public void setGoods_adv(String goods_adv) {
		this.goods_adv = goods_adv;
	}

	public int getGoods_collect() {
		return goods_collect;
	}

	public void setGoods_collect(int goods_collect) {
		this.goods_collect = goods_collect;
	}

	public String getGoods_commonid() {
		return goods_commonid;
	}

	public void setGoods_commonid(String goods_commonid) {
		this.goods_commonid = goods_commonid;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public int getGoods_limit() {
		return goods_limit;
	}

	public void setGoods_limit(int goods_limit) {
		this.goods_limit = goods_limit;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	public String getGoods_meal() {
		return goods_meal;
	}

	public void setGoods_meal(String goods_meal) {
		this.goods_meal = goods_meal;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_salenum() {
		return goods_salenum;
	}

	public void setGoods_salenum(String goods_salenum) {
		this.goods_salenum = goods_salenum;
	}

	public int getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(int goods_storage) {
		this.goods_storage = goods_storage;
	}

	public String getGoods_tag() {
		return goods_tag;
	}

	public void setGoods_tag(String goods_tag) {
		this.goods_tag = goods_tag;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
}
