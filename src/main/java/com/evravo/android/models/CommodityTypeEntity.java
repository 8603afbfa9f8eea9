/*
 * A named, selectable node with an icon and id whose ltClassify list nests child nodes of the same
 * type.
 */
package com.evravo.android.models;

import java.util.List;

public class CommodityTypeEntity {
	/**
	 * Defaults to false; each node carries its own flag, and nothing here clears a sibling's flag
	 * when one is set.
	 */
	private boolean choice;
	private String icon;
	private String id;
	private List<CommodityTypeEntity> ltClassify;
	private String name;

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<CommodityTypeEntity> getLtClassify() {
		return ltClassify;
	}

	public void setLtClassify(List<CommodityTypeEntity> ltClassify) {
		this.ltClassify = ltClassify;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
