/*
 * Holds one inflated list-item view and caches lookups of its child views by id. get either
 * inflates a new item and stores the holder in the view's tag, or reads the holder back from a
 * recycled convertView. getView finds each child once and then serves it from a SparseArray. The
 * setters return the holder so calls can be chained.
 */
package com.evravo.android.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用列表项的ViewHolder: 缓存子视图, 由CommonAdapter通过get取得
 */
public class ImageViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ImageViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get recovers this holder when the adapter passes the view back as
		// convertView.
		mConvertView.setTag(this);
	}

	public static ImageViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ImageViewHolder(context, parent, layoutId);
		}
		// Expects every convertView to have been created by this class, since its tag is cast
		// straight to ImageViewHolder.
		return (ImageViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// A missing id stores null, so the search is repeated on the next call.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ImageViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	/**
	 * 显示本地图片(文件路径)
	 */
	public ImageViewHolder setImageByUrl(int viewId, String url) {
		ImageLoader.getInstance().displayImage("file://" + url, (ImageView) getView(viewId));
		return this;
	}
}
