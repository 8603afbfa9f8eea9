/*
 * Mutable member record of nine Strings with plain accessors, plus getJSONString, which writes the
 * fields into a JSON object and returns its text.
 */
package com.evravo.android.models;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEntity {
	private String token;
	private String member_id;
	private String member_name;
	private String nickname;
	private String member_avatar;
	private String member_sex;
	private String member_mobile;
	private String bind;
	private String member_birthday;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	public String getMember_sex() {
		return member_sex;
	}

	public void setMember_sex(String member_sex) {
		this.member_sex = member_sex;
	}

	public String getMember_mobile() {
		return member_mobile;
	}

	public void setMember_mobile(String member_mobile) {
		this.member_mobile = member_mobile;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getMember_birthday() {
		return member_birthday;
	}

	public void setMember_birthday(String member_birthday) {
		this.member_birthday = member_birthday;
	}

	/**
	 * Keys match field names except that bind is written as "isbind"; a null field is left out
	 * because org.json's put removes the key for a null value, so with only token set to "t" the
	 * result is {"token":"t"}.
	 */
	public String getJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("member_id", member_id);
			json.put("member_name", member_name);
			json.put("member_avatar", member_avatar);
			json.put("member_sex", member_sex);
			json.put("member_mobile", member_mobile);
			json.put("isbind", bind);
			json.put("member_birthday", member_birthday);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each call builds a new object, so the text reflects the field values at that moment.
		return json.toString();
	}
}
