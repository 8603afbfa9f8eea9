/*
 * Mutable coupon record with string amounts, condition and dates, an int exptime beside the String
 * expired_time, and an isCheck flag.
 */
package com.evravo.android.models;

public class CouponsEntity {
	private String cl_id;
	/**
	 * Amounts and conditions are Strings, so comparing them numerically needs parsing with null
	 * and non-numeric handling.
	 */
	private String coupon_amount;
	private String coupon_cond;
	private String coupon_desc;
	private String coupon_id;
	private String coupon_name;
	private String expired_time;
	/**
	 * Primitive int defaulting to 0 and set independently of expired_time; nothing keeps the two
	 * consistent.
	 */
	private int exptime;
	/**
	 * Defaults to false; nothing here unsets other coupons' flags when one is checked.
	 */
	private boolean isCheck;
	/**
	 * Scope is free text; no set of allowed values is checked.
	 */
	private String scope;
	private String use_amount;
	/**
	 * usedate and usetime are separate Strings with no parsing; any combined timestamp must be
	 * built by the caller.
	 */
	private String usedate;
	private String usetime;

	public String getCl_id() {
		return cl_id;
	}

	public void setCl_id(String cl_id) {
		this.cl_id = cl_id;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public String getCoupon_cond() {
		return coupon_cond;
	}

	public void setCoupon_cond(String coupon_cond) {
		this.coupon_cond = coupon_cond;
	}

	public String getCoupon_desc() {
		return coupon_desc;
	}

	public void setCoupon_desc(String coupon_desc) {
		this.coupon_desc = coupon_desc;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}

	public int getExptime() {
		return exptime;
	}

	public void setExptime(int exptime) {
		this.exptime = exptime;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getUse_amount() {
		return use_amount;
	}

	public void setUse_amount(String use_amount) {
		this.use_amount = use_amount;
	}

	public String getUsedate() {
		return usedate;
	}

	public void setUsedate(String usedate) {
		this.usedate = usedate;
	}

	public String getUsetime() {
		return usetime;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
}
