/*
 * Carries one page of data: paging counters, a top image string with its link, a list of
 * PanicTypeEntry categories and a list of PanicGoodsEntry items. Each field is read and written
 * through plain getters and setters with no checks or conversions.
 */
package com.evravo.android.models;

import java.util.List;

public class PanicEntry {

	private String sp_type;
	/**
	 * Nothing ties currentPage to totalpagesize, so a page number above the total, or below one,
	 * is stored as given; both default to 0.
	 */
	private int currentPage;
	private int totalpagesize;
	private String topimg;
	private String topimglink;
	/**
	 * 疯抢分类
	 */
	private List<PanicTypeEntry> panictype;
	/**
	 * Kept apart from panicGoods: setting either one leaves the other unchanged, so this count
	 * need not equal panicGoods.size().
	 */
	private int spdata_size;
	/**
	 * 商品信息
	 */
	private List<PanicGoodsEntry> panicGoods;
	
	public String getSp_type() {
		return sp_type;
	}
	public void setSp_type(String sp_type) {
		this.sp_type = sp_type;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public List<PanicTypeEntry> getPanictype() {
		return panictype;
	}
	public void setPanictype(List<PanicTypeEntry> panictype) {
		this.panictype = panictype;
	}
	public int getSpdata_size() {
		return spdata_size;
	}
	public void setSpdata_size(int spdata_size) {
		this.spdata_size = spdata_size;
	}
	public int getTotalpagesize() {
		return totalpagesize;
	}
	public void setTotalpagesize(int totalpagesize) {
		this.totalpagesize = totalpagesize;
	}
	
	public List<PanicGoodsEntry> getPanicGoods() {
		return panicGoods;
	}
	public void setPanicGoods(List<PanicGoodsEntry> panicGoods) {
		this.panicGoods = panicGoods;
	}
	public String getTopimg() {
		return topimg;
	}
	public void setTopimg(String topimg) {
		this.topimg = topimg;
	}
	public String getTopimglink() {
		return topimglink;
	}
	public void setTopimglink(String topimglink) {
		this.topimglink = topimglink;
	}
	
}
