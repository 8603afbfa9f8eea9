/*
 * Holds one order as mutable fields: identifiers, store details, several amount strings, boolean
 * action flags, a payment option list, an address and a goods list. Every method is a plain getter
 * or setter, so no field is derived from another and nothing checks consistency between them.
 * Lists and the address are stored and returned by reference, so callers share the same objects.
 */
package com.evravo.android.models;

import java.util.List;

public class OrderEntity {
	/**
	 * Identifiers and times are Strings kept exactly as set; add_time is not parsed here.
	 */
	private String order_id;
	private String order_sn;
	private String add_time;
	private String store_id;
	private String store_name;
	private String store_avatar;
	private String is_own_shop;
	/**
	 * order_state and order_status are two independent String fields; setting one leaves the other
	 * unchanged.
	 */
	private String order_state;
	private String order_status;
	/**
	 * order_live is the only int among the order fields and reads 0 until setOrder_live runs.
	 */
	private int order_live;
	private String payment_name;
	/**
	 * total_num and every amount field are Strings, so any sum built from price, discount,
	 * coupon_amount, totalTax and freight must be parsed and computed by the caller; total,
	 * total_price and totalPrice are three separate values, and writing one does not touch the
	 * others.
	 */
	private String total_num;
	private String total_price;
	private String total;
	private String totalPrice;
	private String discount;
	private String coupon_amount;
	private String totalTax;
	private String freight;
	/**
	 * The six boolean flags read false until set, so an order whose flags were never assigned
	 * reports none of them as true.
	 */
	private boolean pay_promptly;
	private boolean order_cancel;
	private boolean order_delete;
	private boolean order_comment;
	private boolean order_following;
	private boolean order_confirm;
	/**
	 * paylist and goodsList keep the caller's list instance; adding to the list obtained from
	 * getPaylist changes this order's data too.
	 */
	private List<PayEntity> paylist;
	/**
	 * mAddress is reached through getmAddress and setmAddress, which keep the lowercase m from the
	 * field name.
	 */
	private AddressEntity mAddress;
	private List<ShoppingCartDataEntity> goodsList;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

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

	public String getStore_avatar() {
		return store_avatar;
	}

	public void setStore_avatar(String store_avatar) {
		this.store_avatar = store_avatar;
	}

	public String getIs_own_shop() {
		return is_own_shop;
	}

	public void setIs_own_shop(String is_own_shop) {
		this.is_own_shop = is_own_shop;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public int getOrder_live() {
		return order_live;
	}

	public void setOrder_live(int order_live) {
		this.order_live = order_live;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public String getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(String totalTax) {
		this.totalTax = totalTax;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public boolean isPay_promptly() {
		return pay_promptly;
	}

	public void setPay_promptly(boolean pay_promptly) {
		this.pay_promptly = pay_promptly;
	}

	public boolean isOrder_cancel() {
		return order_cancel;
	}

	public void setOrder_cancel(boolean order_cancel) {
		this.order_cancel = order_cancel;
	}

	public boolean isOrder_delete() {
		return order_delete;
	}

	public void setOrder_delete(boolean order_delete) {
		this.order_delete = order_delete;
	}

	public boolean isOrder_comment() {
		return order_comment;
	}

	public void setOrder_comment(boolean order_comment) {
		this.order_comment = order_comment;
	}

	public boolean isOrder_following() {
		return order_following;
	}

	public void setOrder_following(boolean order_following) {
		this.order_following = order_following;
	}

	public boolean isOrder_confirm() {
		return order_confirm;
	}

	public void setOrder_confirm(boolean order_confirm) {
		this.order_confirm = order_confirm;
	}

	public List<PayEntity> getPaylist() {
		return paylist;
	}

	public void setPaylist(List<PayEntity> paylist) {
		this.paylist = paylist;
	}

	public AddressEntity getmAddress() {
		return mAddress;
	}

	public void setmAddress(AddressEntity mAddress) {
		this.mAddress = mAddress;
	}

	public List<ShoppingCartDataEntity> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<ShoppingCartDataEntity> goodsList) {
		this.goodsList = goodsList;
	}
}
