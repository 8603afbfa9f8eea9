/*
 * Mutable store record of five Strings with plain accessors; fans is a String, so a count must be
 * parsed before arithmetic, and every field reads null until its setter runs.
 */
package com.evravo.android.models;

public class StoreEntity {
	private String store_id;
	private String store_name;
	private String fans;
	private String store_avatar;
	private String area;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getStore_avatar() {
		return store_avatar;
	}

	public void setStore_avatar(String store_avatar) {
		this.store_avatar = store_avatar;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
