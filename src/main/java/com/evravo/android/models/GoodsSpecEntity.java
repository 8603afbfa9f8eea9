/*
 * Groups one spec entry: a nested GoodsEntity, lists of TypeEntity and StateEntity values, and
 * several string attributes. Nothing links the fields, so setting one never updates another.
 */
package com.evravo.android.models;

import java.util.List;

public class GoodsSpecEntity {
	private String color;
	private GoodsEntity goods;
	/**
	 * goods_canbuy is a String, not a boolean, so any check on it is a string comparison made by
	 * the caller.
	 */
	private String goods_canbuy;
	/**
	 * goods_spec and speclist are separate lists of the same element type; each setter stores the
	 * caller's list reference, so later edits to that list show through the getter.
	 */
	private List<TypeEntity> goods_spec;
	private String key;
	private List<StateEntity> listOption;
	private String name;
	/**
	 * num is an int and reads 0 until setNum is called.
	 */
	private int num;
	private String size;
	private String skuid;
	private List<TypeEntity> speclist;
	private String zext1;
	private String zext2;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public GoodsEntity getGoods() {
		return goods;
	}

	public void setGoods(GoodsEntity goods) {
		this.goods = goods;
	}

	public String getGoods_canbuy() {
		return goods_canbuy;
	}

	public void setGoods_canbuy(String goods_canbuy) {
		this.goods_canbuy = goods_canbuy;
	}

	public List<TypeEntity> getGoods_spec() {
		return goods_spec;
	}

	public void setGoods_spec(List<TypeEntity> goods_spec) {
		this.goods_spec = goods_spec;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<StateEntity> getListOption() {
		return listOption;
	}

	public void setListOption(List<StateEntity> listOption) {
		this.listOption = listOption;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSkuid() {
		return skuid;
	}

	public void setSkuid(String skuid) {
		this.skuid = skuid;
	}

	public List<TypeEntity> getSpeclist() {
		return speclist;
	}

	public void setSpeclist(List<TypeEntity> speclist) {
		this.speclist = speclist;
	}

	public String getZext1() {
		return zext1;
	}

	public void setZext1(String zext1) {
		this.zext1 = zext1;
	}

	public String getZext2() {
		return zext2;
	}

	public void setZext2(String zext2) {
		this.zext2 = zext2;
	}
}
