/*
 * Holds one order message: message and order ids, order state and number, image, description, read
 * state, title and time, all as strings. Several accessors are named differently from the fields
 * they reach, for example getOrderState reads state and getOrdertitle reads title.
 */
package com.evravo.android.models;

public class DeliveEntity {
	private String msgid;
	private String orderid;
	private String state;//订单状态
	private String ordernum;//订单号
	private String image;//商品图片
	private String content;//描述
	/**
	 * Kept as text, not a boolean, so callers compare string values.
	 */
	private String readstate;
	//订单标题
	private String title;
	/**
	 * Stored as a string in whatever format the setter receives.
	 */
	private String time;
	/**
	 * @return the orderid
	 */
	public String getOrderid() {
		return orderid;
	}
	/**
	 * @param orderid the orderid to set
	 */
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrderState() {
		return state;
	}
	public void setOrderState(String state) {
		this.state=state;
	}	
	public String getOrderNum() {
		return ordernum;
	}
	public void setOrderNum(String ordernum) {
		this.ordernum=ordernum;
	}
	public String getOrderImage() {
		return image;
	}
	public void setOrderImage(String image) {
		this.image=image;
	}
	public String getOrderContent(){
		return content;
	}
	public void setOrderContent(String content) {
		this.content=content;
	}
	public String getOrdertime() {
		return time;
	}
	public void setOrdertime(String time) {
		this.time=time;
	}
	public String getReadstate() {
		return readstate;
	}
	public void setReadstate(String readstate) {
		this.readstate=readstate;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid=msgid;
	}
	public String getOrdertitle() {
		return title;
	}
	public void setOrdertitle(String title) {
		this.title=title;
	}
}
