package com.evravo.android.models;

/**
 * The title field is exposed as ActTitle, so code mapping by getter sees actTitle while code
 * mapping by field sees title. Every field stays null until its setter is called.
 */
public class ActivityEntry {
	private String title;//活动标题
	private String spid;//商品id
	private String sptitle;//商品名称
	private String spdesc;//商品简介
	private String sptime;//商品发布时间
	private String spimage;//商品图片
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
	 * @return the spid
	 */
	public String getSpid() {
		return spid;
	}
	/**
	 * @param spid the spid to set
	 */
	public void setSpid(String spid) {
		this.spid = spid;
	}
	/**
	 * @return the sptitle
	 */
	public String getSptitle() {
		return sptitle;
	}
	/**
	 * @param sptitle the sptitle to set
	 */
	public void setSptitle(String sptitle) {
		this.sptitle = sptitle;
	}
	/**
	 * @return the spdesc
	 */
	public String getSpdesc() {
		return spdesc;
	}
	/**
	 * @param spdesc the spdesc to set
	 */
	public void setSpdesc(String spdesc) {
		this.spdesc = spdesc;
	}
	/**
	 * @return the sptime
	 */
	public String getSptime() {
		return sptime;
	}
	/**
	 * @param sptime the sptime to set
	 */
	public void setSptime(String sptime) {
		this.sptime = sptime;
	}
	/**
	 * @return the spimage
	 */
	public String getSpimage() {
		return spimage;
	}
	/**
	 * @param spimage the spimage to set
	 */
	public void setSpimage(String spimage) {
		this.spimage = spimage;
	}
}
