/*
 * Mutable uid, name and image triple with plain accessors and no logic; each field reads null
 * until its setter is called.
 */
package com.evravo.android.models;

public class LoginEntity {
	private String uid;
	private String name;
	private String image;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
