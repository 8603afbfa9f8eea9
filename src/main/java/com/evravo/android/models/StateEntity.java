/*
 * Mutable id, name and boolean state record whose mStates list holds further StateEntity objects,
 * so entries can nest to any depth; state reads false and mStates null until set.
 */
package com.evravo.android.models;

import java.util.List;

public class StateEntity {
	private String id;
	private String name;
	private boolean state;
	private List<StateEntity> mStates;

	public StateEntity() {
	}

	public StateEntity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<StateEntity> getmStates() {
		return mStates;
	}

	public void setmStates(List<StateEntity> mStates) {
		this.mStates = mStates;
	}
}
