/*
 * Groups three lists: one of BannerEntity items and two TypeEntity lists, mType and mTypeGoods.
 * The two TypeEntity lists share an element type but are set independently.
 */
package com.evravo.android.models;

import java.util.List;

public class ToManageEntity {
	private List<BannerEntity> mBanner;
	private List<TypeEntity> mType;
	private List<TypeEntity> mTypeGoods;
	public List<BannerEntity> getmBanner() {
		return mBanner;
	}
	public void setmBanner(List<BannerEntity> mBanner) {
		this.mBanner = mBanner;
	}

	public List<TypeEntity> getmType() {
		return mType;
	}
	public void setmType(List<TypeEntity> mType) {
		this.mType = mType;
	}
	public List<TypeEntity> getmTypeGoods() {
		return mTypeGoods;
	}
	public void setmTypeGoods(List<TypeEntity> mTypeGoods) {
		this.mTypeGoods = mTypeGoods;
	}
	
}
