/*
 * PagerAdapter that creates a plain ImageView for each page in instantiateItem, loads the URL at
 * that index with the shared ImageLoader, and removes the view in destroyItem. The page view
 * itself is returned as the page's key, which is why isViewFromObject compares by identity. A tap
 * sends a copy of the whole URL list and the page index to ShowImageActivity.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.activities.ShowImageActivity;
import com.evravo.android.utils.OptionsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the goods images. Tapping a page opens all of them full screen at that page.
 */
public class DetailsImageAdapter extends PagerAdapter {

	private Context mContext;
	private List<String> mList;
	private ImageLoader mImageLoader;

	public DetailsImageAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new view is made on each instantiation; views are not reused between pages.
		ImageView mIv = new ImageView(mContext);
		mIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(mIv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mImageLoader.displayImage(mList.get(position), mIv, OptionsUtil.getWidthImage());
		mIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShowImageActivity.class);
				// Copied into a new ArrayList for the extra, so later changes to mList do not
				// reach the viewer.
				intent.putStringArrayListExtra("images", new ArrayList<String>(mList));
				// position is the final parameter, so each page opens the viewer at its own index.
				intent.putExtra("num", position);
				mContext.startActivity(intent);
			}
		});
		return mIv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
