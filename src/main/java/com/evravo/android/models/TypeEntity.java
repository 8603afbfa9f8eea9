/*
 * Mutable record pairing an id and name with an isCheck flag, an int all_goods_evaluation, and
 * lists of StateEntity and GoodsEntity values; GoodsSpecEntity holds two lists of it.
 */
package com.evravo.android.models;

import java.util.List;

public class TypeEntity {
	private String id;
	private String name;
	/**
	 * isCheck reads false and all_goods_evaluation reads 0 until set; both constructors leave them
	 * at those defaults.
	 */
	private boolean isCheck;
	private String gc_recommend;
	private int all_goods_evaluation;
	/**
	 * Both lists are stored and returned by reference and stay null until their setters run.
	 */
	private List<StateEntity> mState;
	private List<GoodsEntity> goods;

	public TypeEntity() {
	}

	public TypeEntity(String id, String name) {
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

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getGc_recommend() {
		return gc_recommend;
	}

	public void setGc_recommend(String gc_recommend) {
		this.gc_recommend = gc_recommend;
	}

	public int getAll_goods_evaluation() {
		return all_goods_evaluation;
	}

	public void setAll_goods_evaluation(int all_goods_evaluation) {
		this.all_goods_evaluation = all_goods_evaluation;
	}

	public List<StateEntity> getmState() {
		return mState;
	}

	public void setmState(List<StateEntity> mState) {
		this.mState = mState;
	}

	public List<GoodsEntity> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsEntity> goods) {
		this.goods = goods;
	}
}
