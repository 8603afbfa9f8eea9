package com.evravo.android.models;

/**
 * Holds four member-center counts as strings, so callers must parse them before doing arithmetic.
 */
public class MemberCenterEntity {
	private String ordernum;
	private String favnum;
	private String storenum;
	private String couponnum;
	public String getOrderNum(){
		return ordernum;
	}
	public void setOrderNum(String ordernum){
		this.ordernum=ordernum;
	}
	public String getFavNum(){
		return favnum;
	}
	public void setFavNum(String favnum){
		this.favnum=favnum;
	}
	public String getStoreNum(){
		return storenum;
	}
	public void setStoreNum(String storenum){
		this.storenum=storenum;
	}
	public String getCouponNum(){
		return couponnum;
	}
	public void setCouponNum(String couponnum){
		this.couponnum=couponnum;
	}
}
