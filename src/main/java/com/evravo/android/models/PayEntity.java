/*
 * Mutable payment option record with four String fields and plain accessors; OrderEntity keeps a
 * list of these.
 */
package com.evravo.android.models;

public class PayEntity {
	private String payment_id;
	private String payment_name;
	private String payment_code;
	/**
	 * success_callback is stored as a plain String and is neither invoked nor parsed here; all
	 * four fields read null until set.
	 */
	private String success_callback;

	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getPayment_code() {
		return payment_code;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public String getSuccess_callback() {
		return success_callback;
	}

	public void setSuccess_callback(String success_callback) {
		this.success_callback = success_callback;
	}
}
