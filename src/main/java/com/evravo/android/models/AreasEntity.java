/*
 * A named node whose cell list holds children of the same type, so nodes nest to any depth; cell
 * stays null until set.
 */
package com.evravo.android.models;

import java.util.List;

public class AreasEntity {
	private List<AreasEntity> cell;
	private String name;

	public List<AreasEntity> getCell() {
		return cell;
	}

	public void setCell(List<AreasEntity> cell) {
		this.cell = cell;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
