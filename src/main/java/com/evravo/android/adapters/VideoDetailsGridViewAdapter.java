/*
 * Grid adapter over two parallel URL lists. The small list decides the cell count and is what each
 * cell loads, while the big list is sent whole to ShowImageActivity on a tap. The tapped cell's
 * position is passed as "num", so both lists must be in the same order for the viewer to open the
 * matching image.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ShowImageActivity;
import com.evravo.android.utils.OptionsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a video's small images. Tapping one opens the big images full screen at the same index.
 */
public class VideoDetailsGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mSmallImages;
	private List<String> mBigImages;
	private ImageLoader mImageLoader;

	public VideoDetailsGridViewAdapter(Context context, List<String> smallImages, List<String> bigImages) {
		this.mContext = context;
		this.mSmallImages = smallImages;
		this.mBigImages = bigImages;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The count comes from the small list only; the size of the big list is not checked
		// against it here.
		return mSmallImages == null ? 0 : mSmallImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mSmallImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_details_img, null);
			mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_video_img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Loaded again on each bind, so a recycled cell switches to its new URL.
		mImageLoader.displayImage(mSmallImages.get(position), mViewHolder.mIvImg, OptionsUtil.getListOptions());
		// Each bind sets a new listener that replaces the old one, so the captured final position
		// always matches the cell's current index.
		mViewHolder.mIvImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShowImageActivity.class);
				// mBigImages must not be null by the time a cell is tapped, because the ArrayList
				// copy reads it.
				intent.putStringArrayListExtra("images", new ArrayList<String>(mBigImages));
				intent.putExtra("num", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView mIvImg;
	}
}
