package com.evravo.android.models;

import java.util.List;

/**
 * Same naming split as ActivityEntry: title maps to ActTitle and mActE maps to ActE. The list is
 * null until set.
 */
public class ActivityEntryAll {
	private String title;
	private List<ActivityEntry> mActE;
	/**
	 * @return the actTitle
	 */
	public String getActTitle() {
		return title;
	}
	/**
	 * @param title the actTitle to set
	 */
	public void setActTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the mActE
	 */
	public List<ActivityEntry> getActE() {
		return mActE;
	}
	/**
	 * @param mActE the mActE to set
	 */
	public void setActE(List<ActivityEntry> mActE) {
		this.mActE = mActE;
	}
}
