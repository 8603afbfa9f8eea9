/*
 * Holds one article record: its nc_ text and image fields, a category name, two int counters and a
 * list of GoodsEntity. Each getter and setter reads or writes one field directly, with no checks.
 * Strings and the list start as null and ints as 0 until set, so readers must handle null values.
 */
package com.evravo.android.models;

import java.util.List;

public class ArticleEntity {
	private String nc_id;
	private String nc_name;
	private String nc_desc;
	private String nc_image;
	private String nc_image_ms;
	/**
	 * A plain int, so a missing value reads as 0 rather than as absent.
	 */
	private int nc_collect;
	private String nc_goods;
	private String nc_flag;
	private String gc_name;
	private int fav_article;
	/**
	 * Null until setmGoods is called; the list reference is stored as given.
	 */
	private List<GoodsEntity> mGoods;

	public String getNc_image_ms() {
		return nc_image_ms;
	}

	public void setNc_image_ms(String nc_image_ms) {
		this.nc_image_ms = nc_image_ms;
	}

	public String getNc_id() {
		return nc_id;
	}

	public void setNc_id(String nc_id) {
		this.nc_id = nc_id;
	}

	public String getNc_name() {
		return nc_name;
	}

	public void setNc_name(String nc_name) {
		this.nc_name = nc_name;
	}

	public String getNc_desc() {
		return nc_desc;
	}

	public void setNc_desc(String nc_desc) {
		this.nc_desc = nc_desc;
	}

	public String getNc_image() {
		return nc_image;
	}

	public void setNc_image(String nc_image) {
		this.nc_image = nc_image;
	}

	public int getNc_collect() {
		return nc_collect;
	}

	public void setNc_collect(int nc_collect) {
		this.nc_collect = nc_collect;
	}

	public String getNc_goods() {
		return nc_goods;
	}

	public void setNc_goods(String nc_goods) {
		this.nc_goods = nc_goods;
	}

	public String getNc_flag() {
		return nc_flag;
	}

	public void setNc_flag(String nc_flag) {
		this.nc_flag = nc_flag;
	}

	public String getGc_name() {
		return gc_name;
	}

	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}

	public int getFav_article() {
		return fav_article;
	}

	public void setFav_article(int fav_article) {
		this.fav_article = fav_article;
	}

	public List<GoodsEntity> getmGoods() {
		return mGoods;
	}

	public void setmGoods(List<GoodsEntity> mGoods) {
		this.mGoods = mGoods;
	}

}
