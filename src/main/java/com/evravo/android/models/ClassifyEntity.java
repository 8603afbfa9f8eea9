/*
 * Mutable record carrying gc_* fields beside goods fields such as name, images, brand and three
 * prices, plus integer width and height and a nested TypeEntity list; nothing links the two groups
 * of fields.
 */
package com.evravo.android.models;

import java.util.List;

public class ClassifyEntity {
	private String gc_id;
	private String gc_name;
	private String gc_pic;
	private String goods_brand;
	private String goods_id;
	/**
	 * One String despite the plural name; this class does no splitting.
	 */
	private String goods_images;
	private String goods_name;
	/**
	 * Primitive int, so an unset height reads as 0 rather than null.
	 */
	private int height;
	/**
	 * All three prices are Strings; no parsing or rounding happens here, so arithmetic must
	 * convert them first and handle null or non-numeric text.
	 */
	private String market_price;
	/**
	 * The accessors are named getmType and setmType after this field; the getter returns the list
	 * itself, so changes to it alter this entity.
	 */
	private List<TypeEntity> mType;
	/**
	 * An int here, unlike the String field of the same name in GoodsDetailsEntity.
	 */
	private int open_video;
	private String overseas_price;
	private String sales_price;
	private int width;

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}

	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}

	public String getGc_pic() {
		return gc_pic;
	}

	public void setGc_pic(String gc_pic) {
		this.gc_pic = gc_pic;
	}

	public String getGoods_brand() {
		return goods_brand;
	}

	public void setGoods_brand(String goods_brand) {
		this.goods_brand = goods_brand;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_images() {
		return goods_images;
	}

	public void setGoods_images(String goods_images) {
		this.goods_images = goods_images;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public List<TypeEntity> getmType() {
		return mType;
	}

	public void setmType(List<TypeEntity> mType) {
		this.mType = mType;
	}

	public int getOpen_video() {
		return open_video;
	}

	public void setOpen_video(int open_video) {
		this.open_video = open_video;
	}

	public String getOverseas_price() {
		return overseas_price;
	}

	public void setOverseas_price(String overseas_price) {
		this.overseas_price = overseas_price;
	}

	public String getSales_price() {
		return sales_price;
	}

	public void setSales_price(String sales_price) {
		this.sales_price = sales_price;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
