/*
 * Mutable bean for one address record: every field is a String, set and read through plain
 * accessors with no validation or conversion.
 */
package com.evravo.android.models;

import java.io.Serializable;

/**
 * Java serialization applies; with no serialVersionUID declared, the default one is derived from
 * the class shape, so adding or renaming a field breaks reading of instances serialized earlier.
 */
public class AddressEntity implements Serializable {
	private String address;
	private String address_id;
	private String area;
	private String area_info;
	private String city;
	/**
	 * Stored as given; nothing here checks its format or length.
	 */
	private String idcard;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text; it is null until
	 * set.
	 */
	private String is_default;
	private String member_id;
	private String mob_phone;
	private String province;
	private String true_name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_info() {
		return area_info;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public void setMob_phone(String mob_phone) {
		this.mob_phone = mob_phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
}
