/*
 * Mutable context and time string pair with plain accessors; time is stored as given, unparsed.
 */
package com.evravo.android.models;

public class LogisticsEntity {
	private String context;
	private String time;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
