/*
 * Serializable FAQ record whose values are fixed by the constructor, since no setters exist; being
 * Serializable lets it travel in Android Intent extras or Bundles.
 */
package com.evravo.android.models;

import java.io.Serializable;

public class HelpCenterEntity implements Serializable {
	private String faq_id;
	private String faq_title;
	private String faq_content;

	public HelpCenterEntity(String faq_id, String faq_title, String faq_content) {
		this.faq_id = faq_id;
		this.faq_title = faq_title;
		this.faq_content = faq_content;
	}

	public String getFaq_title() {
		return faq_title;
	}

	public String getFaq_content() {
		return faq_content;
	}
}
