/*
 * Binds album image paths into a grid and lets the user tap images to pick up to imageSize of
 * them. Each tap toggles the path in two lists kept in step: mSelectedImage for redrawing cells
 * and mLtImages for callers. Picked images get a selected icon and a dark overlay.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.evravo.android.R;
import com.evravo.android.utils.ImageViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AlbumImageAdapter extends CommonAdapter<String> {

	/**
	 * Kept across rebinds so recycled cells can redraw their selection.
	 */
	private List<String> mSelectedImage = new LinkedList<String>();
	/**
	 * 最多可选择的图片数量
	 */
	private int imageSize;


	private ArrayList<String> mLtImages;

	public AlbumImageAdapter(Context context, List<String> mDatas, int imageSize, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.imageSize = imageSize;
		mLtImages = new ArrayList<String>();
	}

	/**
	 * Returns the live list, in the order the images were picked.
	 */
	public List<String> getmLtImages() {
		return mLtImages;
	}

	@Override
	public void convert(final ImageViewHolder helper, final String item) {
		// Each bind first resets both images and, below, the colour filter, since the cell may be
		// recycled from a picked image.
		helper.setImageResource(R.id.id_item_image, R.mipmap.ic_stub);
		helper.setImageResource(R.id.id_item_select, R.mipmap.picture_unselected);

		helper.setImageByUrl(R.id.id_item_image, item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(item)) {
					mLtImages.remove(item);
					mSelectedImage.remove(item);
					mSelect.setImageResource(R.mipmap.picture_unselected);
					mImageView.setColorFilter(null);
				} else {
					// At the limit a tap on an unpicked image is ignored. With imageSize 3 and
					// three picked, a fourth stays unselected until one is removed.
					if (mLtImages.size() < imageSize) {
						mLtImages.add(item);
						mSelectedImage.add(item);
						mSelect.setImageResource(R.mipmap.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(item)) {
			// Reapplies the picked look after the reset above.
			mSelect.setImageResource(R.mipmap.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}
}
