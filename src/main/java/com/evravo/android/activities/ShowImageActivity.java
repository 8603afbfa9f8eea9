/*
 * Shows a swipeable, zoomable gallery of the image paths passed in the intent's "images" list,
 * opening at the index given in "num". init reads both extras and sets up the shared image loader.
 * If the list is null or empty it finishes at once; otherwise it binds the inner pager adapter and
 * jumps to the start index. The adapter builds one PhotoView per page, loading remote paths
 * through the image loader and local ones as bitmaps. A page counter follows the selected page,
 * and tapping an image or the return button closes the screen.
 */
package com.evravo.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evravo.android.R;
import com.evravo.android.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageActivity extends BaseActivity {

	/**
	 * Paths read from the intent; the adapter holds this same list, and its size is the counter's
	 * denominator.
	 */
	private List<String> tmpImgpaths;
	private ViewPager vpImage;
	private ImagePagerAdapter imagePagerAdapter;
	private ImageLoaderConfiguration configuration;
	private TextView txtPage;
	private ImageButton imgReturn;
	/**
	 * Zero-based index of the image shown first; it is 0 when "num" is absent.
	 */
	private int position;
    private ImageLoader mImageLoader;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_image;
	}

	@Override
	protected void findViews() {
		vpImage = (ViewPager) findViewById(R.id.vp_show_img);
		txtPage = (TextView) findViewById(R.id.txt_page);
		imgReturn = (ImageButton) findViewById(R.id.poto_return);
	}

	@Override
	protected void init() {

		Intent intent = getIntent();
		tmpImgpaths = new ArrayList<String>();
		tmpImgpaths = intent.getStringArrayListExtra("images");
		position = intent.getIntExtra("num", 0);
		// The shared ImageLoader is initialised here, before any page calls displayImage on it.
		configuration = ImageLoaderConfiguration.createDefault(this);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(configuration);
		
		// With no images there is nothing to page through, so the screen closes before an adapter
		// is bound.
		if (tmpImgpaths == null || tmpImgpaths.size() < 1) {
			finish();
		} else {
			// A single image gets no counter, so "1/1" is never shown.
			if(tmpImgpaths.size() <= 1){
				txtPage.setVisibility(View.INVISIBLE);
			}else{
				// The counter is one-based: for num 2 and 5 images it reads "3/5".
				txtPage.setText((position+1) + "/" + tmpImgpaths.size());
			}
			
			imagePagerAdapter = new ImagePagerAdapter(ShowImageActivity.this,
					tmpImgpaths);

			vpImage.setAdapter(imagePagerAdapter);
			// The pager has pages to select only once the adapter is set, so the jump must come
			// after setAdapter.
			vpImage.setCurrentItem(position);
		}
	}

	@Override
	protected void setListeners() {
		vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This position is the parameter of the callback, the newly selected page, so the
				// text follows each swipe.
				txtPage.setText((position+1) + "/" + tmpImgpaths.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		imgReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> imgpaths;
		private Context mContext;

		ImagePagerAdapter(Context context, List<String> imgpaths) {
			mContext = context;
			this.imgpaths = imgpaths;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imgpaths == null ? 0 : imgpaths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			
			String  imageUrl=imgpaths.get(position);	
			PhotoView photoView;
			photoView = new PhotoView(mContext);
			// A path containing "http" anywhere is loaded asynchronously by the image loader. Any
			// other path is decoded by BitmapUtil, and a null bitmap leaves the page blank.
			if (imageUrl.indexOf("http")!=-1) {
				mImageLoader.displayImage(imageUrl, photoView);
			}else {
				Bitmap bitmap=BitmapUtil.getBitmap(imageUrl);
				if (bitmap!=null) {
					photoView.setImageBitmap(bitmap);
				}
			}
	
			// The view is attached to the pager only for a non-empty path.
			if (imageUrl!=null&&!"".equals(imageUrl)) {
				view.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			
			photoView.setClickable(true);
			// A tap on the photo and a plain click both close the viewer.
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so equality of view and key
			// is the whole test.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved; pages are rebuilt from the path list.
			return null;
		}

	}

}
