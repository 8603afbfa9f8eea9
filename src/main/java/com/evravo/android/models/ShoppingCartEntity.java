/*
 * Holds one cart group as mutable fields: store details, amount strings, several boolean flags and
 * two lists of ShoppingCartDataEntity items. All methods are plain accessors, so no total is
 * computed from the items and no flag is kept in step with them.
 */
package com.evravo.android.models;

import java.util.List;

public class ShoppingCartEntity {
	private String store_id;
	private String store_name;
	/**
	 * is_own_shop and storelist are ints here, while OrderEntity keeps is_own_shop as a String, so
	 * copying between the two needs a conversion.
	 */
	private int is_own_shop;
	private int storelist;
	private String goods_num;
	/**
	 * totalPrice, total_price, total_goods_price, total, totalTax, tariff and freight are
	 * independent Strings; setting one updates none of the others, and arithmetic needs parsing
	 * first.
	 */
	private String totalPrice;
	private String discount;
	private String totalTax;
	private String freight;
	private String total;
	/**
	 * The boolean flags read false until set; isexcess is read through getIsexcess, while istak
	 * and isEnd use the is-prefixed getters isIstak and isEnd.
	 */
	private boolean isexcess;
	private boolean istak;
	private boolean isEnd;
	/**
	 * goodsList and ltCarData are two separate lists of the same type, each stored and returned by
	 * reference, so edits to a returned list change this record.
	 */
	private List<ShoppingCartDataEntity> goodsList;
	private String total_goods_price;
	private String tariff;
	private String total_price;
	/**
	 * selectall is only a stored flag; setting it true does not mark any item in either list.
	 */
	private boolean selectall;
	private List<ShoppingCartDataEntity> ltCarData;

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

	public int getIs_own_shop() {
		return is_own_shop;
	}

	public void setIs_own_shop(int is_own_shop) {
		this.is_own_shop = is_own_shop;
	}

	public int getStorelist() {
		return storelist;
	}

	public void setStorelist(int storelist) {
		this.storelist = storelist;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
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

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public boolean getIsexcess() {
		return isexcess;
	}

	public void setIsexcess(boolean isexcess) {
		this.isexcess = isexcess;
	}

	public boolean isIstak() {
		return istak;
	}

	public void setIstak(boolean istak) {
		this.istak = istak;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public List<ShoppingCartDataEntity> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<ShoppingCartDataEntity> goodsList) {
		this.goodsList = goodsList;
	}

	public String getTotal_goods_price() {
		return total_goods_price;
	}

	public void setTotal_goods_price(String total_goods_price) {
		this.total_goods_price = total_goods_price;
	}

	public String getTariff() {
		return tariff;
	}

	public void setTariff(String tariff) {
		this.tariff = tariff;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public boolean isSelectall() {
		return selectall;
	}

	public void setSelectall(boolean selectall) {
		this.selectall = selectall;
	}

	public List<ShoppingCartDataEntity> getLtCarData() {
		return ltCarData;
	}

	public void setLtCarData(List<ShoppingCartDataEntity> ltCarData) {
		this.ltCarData = ltCarData;
	}
}
