/*
 * Mutable option record with four String fields and an isCheck flag that reads false until
 * setIsCheck runs; nothing but its accessors reads or changes the flag.
 */
package com.evravo.android.models;

public class PanicTypeEntry {
	private String sp_id;
	private String sp_title;
	/**
	 * sp_limit is a String, so any numeric limit must be parsed by the caller.
	 */
	private String sp_limit;
	private String sp_type;
	private boolean isCheck;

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

	public String getSp_type() {
		return sp_type;
	}

	public void setSp_type(String sp_type) {
		this.sp_type = sp_type;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
