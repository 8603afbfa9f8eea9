/*
 * Serializable attribute node holding several string keys and labels, a price range as pmin and
 * pmax, a selected id and name, a boolean state and an int status; content nests further nodes of
 * the same type to any depth.
 */
package com.evravo.android.models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing one node writes its whole content subtree, so every list set into content must
 * itself be serializable or writeObject throws NotSerializableException; no serialVersionUID is
 * declared, so the class shape fixes the stream version.
 */
public class GoodsAttributeEntity implements Serializable {
	private String bid;
	private String brand;
	private String cid;
	private String color;
	private List<GoodsAttributeEntity> content;
	private String gcid;
	private String gender;
	private String id;
	private String key;
	private String keyword;
	private String mainName;
	private String name;
	/**
	 * pmax and pmin are Strings; no check keeps pmin at or below pmax, and numeric use needs
	 * parsing.
	 */
	private String pmax;
	private String pmin;
	private String price;
	/**
	 * selectedId and selectedName are set independently; nothing keeps them naming the same entry
	 * or clears them when content changes.
	 */
	private String selectedId;
	private String selectedName;
	private String sid;
	private String size;
	/**
	 * Two separate flags: the boolean state defaults to false and the int status to 0, and neither
	 * is derived from the other.
	 */
	private boolean state;
	private int status;
	/**
	 * zext1 to zext3 are plain Strings with no behaviour attached.
	 */
	private String zext1;
	private String zext2;
	private String zext3;
	private String zhid;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * Returns the stored list, not a copy, so edits through it change this node and what is
	 * serialized.
	 */
	public List<GoodsAttributeEntity> getContent() {
		return content;
	}

	public void setContent(List<GoodsAttributeEntity> content) {
		this.content = content;
	}

	public String getGcid() {
		return gcid;
	}

	public void setGcid(String gcid) {
		this.gcid = gcid;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getMainName() {
		return mainName;
	}

	public void setMainName(String mainName) {
		this.mainName = mainName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPmax() {
		return pmax;
	}

	public void setPmax(String pmax) {
		this.pmax = pmax;
	}

	public String getPmin() {
		return pmin;
	}

	public void setPmin(String pmin) {
		this.pmin = pmin;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	public String getSelectedName() {
		return selectedName;
	}

	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getZext1() {
		return zext1;
	}

	public void setZext1(String zext1) {
		this.zext1 = zext1;
	}

	public String getZext2() {
		return zext2;
	}

	public void setZext2(String zext2) {
		this.zext2 = zext2;
	}

	public String getZext3() {
		return zext3;
	}

	public void setZext3(String zext3) {
		this.zext3 = zext3;
	}

	public String getZhid() {
		return zhid;
	}

	public void setZhid(String zhid) {
		this.zhid = zhid;
	}
}
