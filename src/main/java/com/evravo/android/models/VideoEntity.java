/*
 * Describes one video with its brand details, image lists and a list of GoodsEntity items, mostly
 * through string fields with a few ints and one boolean. Fields are declared among the accessors
 * rather than in one block. Each getter or setter reads or writes its field directly, with no
 * checks or conversions.
 */
package com.evravo.android.models;

import java.util.List;

public class VideoEntity {

	private String video_band_goods;
	/**
	 * small_images and big_images are separate lists. Nothing keeps them the same length or in
	 * matching order, so index i in one need not match index i in the other.
	 */
	private List<String> small_images;
	private List<String> big_images;
	private String brand_id;
	private String brand_details;
	private String brand_name;
	private String brand_image;
	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_details() {
		return brand_details;
	}

	public void setBrand_details(String brand_details) {
		this.brand_details = brand_details;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_image() {
		return brand_image;
	}

	public void setBrand_image(String brand_image) {
		this.brand_image = brand_image;
	}

	/**
	 * Reads mGoods, which is declared further down; Java lets methods use a field declared after
	 * them.
	 */
	public List<GoodsEntity> getmGoods() {
		return mGoods;
	}

	public void setmGoods(List<GoodsEntity> mGoods) {
		this.mGoods = mGoods;
	}

	/**
	 * video_goods and video_band_goods are strings kept apart from this list, so setting mGoods
	 * does not change them.
	 */
	private List<GoodsEntity> mGoods;
	public String getVideo_desc() {
		return video_desc;
	}

	public void setVideo_desc(String video_desc) {
		this.video_desc = video_desc;
	}

	private String video_desc;
	private String video_flag;
	private String video_id;
	private String video_name;
	private String video_content;
	private String play_time;
	private String video_image;
	private String video_image_ms;
	private String video_goods;					//视频关联商品
	/**
	 * create_time and time are ints while play_time and show_time are strings, so only the int
	 * fields can be compared without parsing. Unset, the ints read 0 and the strings null.
	 */
	private int create_time;
	private String cate_name;
	private String show_time;
	/**
	 * video_collect is a string and fav_video an int; they are separate fields, and setting one
	 * leaves the other unchanged.
	 */
	private String video_collect;
	private int fav_video;
	private int time;
	/**
	 * Defaults to false; read through isShow() and written through setIsShow().
	 */
	private boolean isShow;
	

	public String getVideo_image_ms() {
		return video_image_ms;
	}

	public void setVideo_image_ms(String video_image_ms) {
		this.video_image_ms = video_image_ms;
	}

	public String getVideo_band_goods() {
		return video_band_goods;
	}

	public void setVideo_band_goods(String video_band_goods) {
		this.video_band_goods = video_band_goods;
	}

	public List<String> getSmall_images() {
		return small_images;
	}

	public void setSmall_images(List<String> small_images) {
		this.small_images = small_images;
	}

	public List<String> getBig_images() {
		return big_images;
	}

	public void setBig_images(List<String> big_images) {
		this.big_images = big_images;
	}

	public String getVideo_flag() {
		return video_flag;
	}

	public void setVideo_flag(String video_flag) {
		this.video_flag = video_flag;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public String getVideo_name() {
		return video_name;
	}
	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}
	public String getVideo_content() {
		return video_content;
	}
	public void setVideo_content(String video_content) {
		this.video_content = video_content;
	}
	public String getPlay_time() {
		return play_time;
	}
	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}
	public String getVideo_image() {
		return video_image;
	}
	public void setVideo_image(String video_image) {
		this.video_image = video_image;
	}
	public String getVideo_goods() {
		return video_goods;
	}
	public void setVideo_goods(String video_goods) {
		this.video_goods = video_goods;
	}
	public int getCreate_time() {
		return create_time;
	}
	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public String getShow_time() {
		return show_time;
	}
	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}
	public String getVideo_collect() {
		return video_collect;
	}
	public void setVideo_collect(String video_collect) {
		this.video_collect = video_collect;
	}
	public int getFav_video() {
		return fav_video;
	}
	public void setFav_video(int fav_video) {
		this.fav_video = fav_video;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public boolean isShow() {
		return isShow;
	}

	/**
	 * The setter is named setIsShow while the getter is isShow; both touch only this field.
	 */
	public void setIsShow(boolean show) {
		this.isShow = show;
	}

	

	
	
	
}
