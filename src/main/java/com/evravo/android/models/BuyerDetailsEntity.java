package com.evravo.android.models;

import java.util.List;

/**
 * Fields are declared between the accessors rather than grouped at the top. Only fav is an int,
 * starting at 0, while store_collect is kept as a String. mTypeGoods and mType share the element
 * type TypeEntity but are separate lists with their own accessors. mGoodsList, mType and
 * mTypeGoods all stay null until their setters are called.
 */
public class BuyerDetailsEntity {

	private String store_id;
	private String store_name;
	private String store_live;
	private String store_avatar;
	private String store_description;
	private String store_collect;
	private String store_area;
	private String store_recommend;
	private String store_video;
	private String store_video_image;
	/**
	 * @return the store_video_image
	 */
	public String getStore_video_image() {
		return store_video_image;
	}

	/**
	 * @param store_video_image the store_video_image to set
	 */
	public void setStore_video_image(String store_video_image) {
		this.store_video_image = store_video_image;
	}

	/**
	 * @return the store_video
	 */
	public String getStore_video() {
		return store_video;
	}

	/**
	 * @param store_video the store_video to set
	 */
	public void setStore_video(String store_video) {
		this.store_video = store_video;
	}

	/**
	 * fav defaults to 0 when never set.
	 */
	private int fav;
	private List<TypeEntity> mTypeGoods;
	/**
	 * @return the mTypeGoods
	 */
	public List<TypeEntity> getmTypeGoods() {
		return mTypeGoods;
	}

	/**
	 * @param mTypeGoods the mTypeGoods to set
	 */
	public void setmTypeGoods(List<TypeEntity> mTypeGoods) {
		this.mTypeGoods = mTypeGoods;
	}

	/**
	 * This list is separate from mTypeGoods even though both hold TypeEntity elements.
	 */
	private List<TypeEntity> mType;
	/**
	 * @return the mType
	 */
	public List<TypeEntity> getmType() {
		return mType;
	}

	/**
	 * @param mType the mType to set
	 */
	public void setmType(List<TypeEntity> mType) {
		this.mType = mType;
	}

	private String store_banner;

	/**
	 * @return the store_banner
	 */
	public String getStore_banner() {
		return store_banner;
	}

	/**
	 * @param store_banner
	 *            the store_banner to set
	 */
	public void setStore_banner(String store_banner) {
		this.store_banner = store_banner;
	}

	/**
	 * @return the fav
	 */
	public int getFav() {
		return fav;
	}

	/**
	 * @param fav
	 *            the fav to set
	 */
	public void setFav(int fav) {
		this.fav = fav;
	}

	private List<GoodsEntity> mGoodsList;

	/**
	 * @return the mGoodsList
	 */
	public List<GoodsEntity> getmGoodsList() {
		return mGoodsList;
	}

	/**
	 * @return the store_area
	 */
	public String getStore_area() {
		return store_area;
	}

	/**
	 * @param store_area
	 *            the store_area to set
	 */
	public void setStore_area(String store_area) {
		this.store_area = store_area;
	}

	/**
	 * @return the store_id
	 */
	public String getStore_id() {
		return store_id;
	}

	/**
	 * @param store_id
	 *            the store_id to set
	 */
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	/**
	 * @return the store_name
	 */
	public String getStore_name() {
		return store_name;
	}

	/**
	 * @param store_name
	 *            the store_name to set
	 */
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	/**
	 * @return the store_live
	 */
	public String getStore_live() {
		return store_live;
	}

	/**
	 * @param store_live
	 *            the store_live to set
	 */
	public void setStore_live(String store_live) {
		this.store_live = store_live;
	}

	/**
	 * @return the store_avatar
	 */
	public String getStore_avatar() {
		return store_avatar;
	}

	/**
	 * @param store_avatar
	 *            the store_avatar to set
	 */
	public void setStore_avatar(String store_avatar) {
		this.store_avatar = store_avatar;
	}

	/**
	 * @return the store_description
	 */
	public String getStore_description() {
		return store_description;
	}

	/**
	 * @param store_description
	 *            the store_description to set
	 */
	public void setStore_description(String store_description) {
		this.store_description = store_description;
	}

	/**
	 * @return the store_collect
	 */
	public String getStore_collect() {
		return store_collect;
	}

	/**
	 * @param store_collect
	 *            the store_collect to set
	 */
	public void setStore_collect(String store_collect) {
		this.store_collect = store_collect;
	}

	/**
	 * @return the store_recommend
	 */
	public String getStore_recommend() {
		return store_recommend;
	}

	/**
	 * @param store_recommend
	 *            the store_recommend to set
	 */
	public void setStore_recommend(String store_recommend) {
		this.store_recommend = store_recommend;
	}

	/**
	 * This setter sits apart from getmGoodsList but writes the same field.
	 */
	public void setmGoodsList(List<GoodsEntity> mGoodsList) {
		this.mGoodsList = mGoodsList;
	}
}
