/*
 * Mutable record with the same image, type and value strings as HomeItemEntity plus gc_name,
 * nc_name, nc_collect and an int fav, all with plain accessors and no logic.
 */
package com.evravo.android.models;

public class LifeEntity {
	private String image;
	private String type;
	private String value;
	private String gc_name;
	private String nc_name;
	private String nc_collect;
	/**
	 * fav is an int that reads 0 until setFav runs; the other six fields are Strings that read
	 * null until set.
	 */
	private int fav;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getGc_name() {
		return gc_name;
	}

	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}

	public String getNc_name() {
		return nc_name;
	}

	public void setNc_name(String nc_name) {
		this.nc_name = nc_name;
	}

	public String getNc_collect() {
		return nc_collect;
	}

	public void setNc_collect(String nc_collect) {
		this.nc_collect = nc_collect;
	}

	public int getFav() {
		return fav;
	}

	public void setFav(int fav) {
		this.fav = fav;
	}
}
