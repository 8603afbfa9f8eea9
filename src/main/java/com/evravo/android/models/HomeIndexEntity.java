/*
 * Holds the data for one home index: a delta id, four goods strings and lists of HomeItemEntity
 * for banner, theme and brand. Store is a list of lists, so each inner list forms one group of
 * items. Every accessor reads or writes its field directly, and all fields start null.
 */
package com.evravo.android.models;

import java.util.List;

public class HomeIndexEntity {
	private String delta_id;
	private String recommendGoods;
	private String hotGoods;
	private String newGoods;
	private String discountGoods;
	/**
	 * Nested lists: getStore().get(0) returns the first group, not a single item.
	 */
	private List<List<HomeItemEntity>> store;
	private List<HomeItemEntity> banner;
	private List<HomeItemEntity> theme;
	private List<HomeItemEntity> brand;
	
	public String getDelta_id() {
		return delta_id;
	}

	public void setDelta_id(String delta_id) {
		this.delta_id = delta_id;
	}

	public String getRecommendGoods() {
		return recommendGoods;
	}

	public void setRecommendGoods(String recommendGoods) {
		this.recommendGoods = recommendGoods;
	}
	
	public String getHotGoods() {
		return hotGoods;
	}

	public void setHotGoods(String hotGoods) {
		this.hotGoods = hotGoods;
	}

	public String getNewGoods() {
		return newGoods;
	}

	public void setNewGoods(String newGoods) {
		this.newGoods = newGoods;
	}

	public String getDiscountGoods() {
		return discountGoods;
	}

	public void setDiscountGoods(String discountGoods) {
		this.discountGoods = discountGoods;
	}

	public List<List<HomeItemEntity>> getStore() {
		return store;
	}

	public void setStore(List<List<HomeItemEntity>> store) {
		this.store = store;
	}

	public List<HomeItemEntity> getBanner() {
		return banner;
	}

	public void setBanner(List<HomeItemEntity> banner) {
		this.banner = banner;
	}

	public List<HomeItemEntity> getBrand() {
		return brand;
	}

	public void setBrand(List<HomeItemEntity> brand) {
		this.brand = brand;
	}

	public List<HomeItemEntity> getTheme() {
		return theme;
	}

	public void setTheme(List<HomeItemEntity> theme) {
		this.theme = theme;
	}
	
}
