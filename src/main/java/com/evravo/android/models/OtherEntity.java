/*
 * Name and value pair fixed by the constructor; no setters exist, so it is only read afterwards.
 */
package com.evravo.android.models;

public class OtherEntity {
	private String name;
	private String value;

	public OtherEntity(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
