package com.evravo.android.models;

/**
 * Holds one message list row as strings. getMessageNum returns the newmsg field, while the other
 * accessors match their field names after the Message prefix.
 */
public class MessageListEntry {
	private String title;
	private String type;
	private String image;
	private String content;
	private String newmsg;
	
	public String getMessageTitle(){
		return title;
	}
	public void setMessageTitle(String title){
		this.title=title;
	}
	public String getMessageType(){
		return type;
	}
	public void setMessageType(String type){
		this.type=type;
	}
	public String getMessageImage(){
		return image;
	}
	public void setMessageImage(String image){
		this.image=image;
	}
	public String getMessageContent(){
		return content;
	}
	public void setMessageContent(String content){
		this.content=content;
	}
	public String getMessageNum(){
		return newmsg;
	}
	public void setMessageNum(String newmsg){
		this.newmsg=newmsg;
	}
}
