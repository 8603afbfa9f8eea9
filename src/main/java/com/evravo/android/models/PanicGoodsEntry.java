/*
 * Holds one item for a PanicEntry page, and every field is a String, including prices, limits,
 * counts and times, so callers must parse any number or time themselves. Getters and setters pass
 * values straight through; the one exception is setTag, which also prints the tag.
 */
package com.evravo.android.models;

public class PanicGoodsEntry{

	/**
	 * Both this field and sp_limit are strings with no check between them, so sp_limit may exceed
	 * this value without any error.
	 */
	private String sp_total_limit;
	/**
	 * sale_price, sp_price and market_price are three independent strings, and none is computed
	 * from another. Comparing them needs parsing, because string order puts "9" after "10".
	 */
	private String sale_price;
	/**
	 * sp_status and spg_status are separate fields, and setting one does not change the other.
	 */
	private String sp_status;
	private String sp_zhekou;
	private String sp_id;
	private String sp_title;
	private String sp_limit;
	private String spg_id;
	private String goods_id;
	private String spg_type;
	private String spg_status;
	private String create_time;
	/**
	 * gc_id and gc_id_1 are stored independently; nothing keeps them consistent.
	 */
	private String gc_id;
	private String sp_price;
	private String gc_id_1;
	/**
	 * The start and end strings are never compared, so an end before the start is accepted.
	 */
	private String sp_eday_start_time;
	private String sp_eday_end_time;
	private String cover_img;
	private String sp_remain;
	private String goods_title;
	private String market_price;
	private String tag;
	
	public String getSp_total_limit() {
		return sp_total_limit;
	}
	public void setSp_total_limit(String sp_total_limit) {
		this.sp_total_limit = sp_total_limit;
	}
	public String getSale_price() {
		return sale_price;
	}
	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}
	public String getSp_status() {
		return sp_status;
	}
	public void setSp_status(String sp_status) {
		this.sp_status = sp_status;
	}
	public String getSp_zhekou() {
		return sp_zhekou;
	}
	public void setSp_zhekou(String sp_zhekou) {
		this.sp_zhekou = sp_zhekou;
	}
	public String getSp_id() {
		return sp_id;
	}
	public void setSp_id(String sp_id) {
		this.sp_id = sp_id;
	}
	public String getSp_title() {
		return sp_title;
	}
	public void setSp_title(String sp_title) {
		this.sp_title = sp_title;
	}
	public String getSp_limit() {
		return sp_limit;
	}
	public void setSp_limit(String sp_limit) {
		this.sp_limit = sp_limit;
	}
	public String getSpg_id() {
		return spg_id;
	}
	public void setSpg_id(String spg_id) {
		this.spg_id = spg_id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getSpg_type() {
		return spg_type;
	}
	public void setSpg_type(String spg_type) {
		this.spg_type = spg_type;
	}
	public String getSpg_status() {
		return spg_status;
	}
	public void setSpg_status(String spg_status) {
		this.spg_status = spg_status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getGc_id() {
		return gc_id;
	}
	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}
	public String getSp_price() {
		return sp_price;
	}
	public void setSp_price(String sp_price) {
		this.sp_price = sp_price;
	}
	public String getGc_id_1() {
		return gc_id_1;
	}
	public void setGc_id_1(String gc_id_1) {
		this.gc_id_1 = gc_id_1;
	}
	public String getSp_eday_start_time() {
		return sp_eday_start_time;
	}
	public void setSp_eday_start_time(String sp_eday_start_time) {
		this.sp_eday_start_time = sp_eday_start_time;
	}
	public String getSp_eday_end_time() {
		return sp_eday_end_time;
	}
	public void setSp_eday_end_time(String sp_eday_end_time) {
		this.sp_eday_end_time = sp_eday_end_time;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getSp_remain() {
		return sp_remain;
	}
	public void setSp_remain(String sp_remain) {
		this.sp_remain = sp_remain;
	}
	public String getGoods_title() {
		return goods_title;
	}
	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
		// Every call, including one with null, writes the prefix and the tag to standard output.
		// String concatenation turns null into the text null, so this line does not throw.
		System.out.println("===>>>" + tag);
	}
	
	
}
