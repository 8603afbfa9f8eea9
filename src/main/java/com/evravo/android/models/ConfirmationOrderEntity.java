/*
 * Aggregates order-confirmation data: an address, a list of usable coupons and a single coupon, a
 * ShoppingCartEntity, payment options and cart item data.
 */
package com.evravo.android.models;

import java.util.List;

public class ConfirmationOrderEntity {
	private AddressEntity address;
	private List<CouponsEntity> canUse;
	/**
	 * Held separately from canUse; nothing here checks that it is one of those coupons or that
	 * either is non-null.
	 */
	private CouponsEntity coupon;
	private ShoppingCartEntity mScar;
	/**
	 * Setters store the caller's list by reference rather than copying it.
	 */
	private List<PayEntity> paylist;
	private List<ShoppingCartDataEntity> shoppData;

	public AddressEntity getAddress() {
		return address;
	}

	public void setAddress(AddressEntity address) {
		this.address = address;
	}

	public List<CouponsEntity> getCanUse() {
		return canUse;
	}

	public void setCanUse(List<CouponsEntity> canUse) {
		this.canUse = canUse;
	}

	public CouponsEntity getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponsEntity coupon) {
		this.coupon = coupon;
	}

	public ShoppingCartEntity getmScar() {
		return mScar;
	}

	public void setmScar(ShoppingCartEntity mScar) {
		this.mScar = mScar;
	}

	public List<PayEntity> getPaylist() {
		return paylist;
	}

	public void setPaylist(List<PayEntity> paylist) {
		this.paylist = paylist;
	}

	public List<ShoppingCartDataEntity> getShoppData() {
		return shoppData;
	}

	public void setShoppData(List<ShoppingCartDataEntity> shoppData) {
		this.shoppData = shoppData;
	}
}
