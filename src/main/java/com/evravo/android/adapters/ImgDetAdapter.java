/*
 * Lays out a detail page as a column of rows, each row either a block of text or an image. A row
 * whose content is null or empty shows its image, scaled to the display width. Any other row shows
 * only its text. Views are reused through a tagged ViewHolder, and the list is fixed at
 * construction.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.ImageInfoEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * 图片详情的Adapter
 *
 */
public class ImgDetAdapter extends BaseAdapter {
	
	/** The m context. */
	private Context mContext;
	
	/** The m list. */
	private List<ImageInfoEntity> mList;
	
	/** The m image loader. */
	private ImageLoader mImageLoader;

	/**
	 * constructor.
	 *
	 * @param context the Context
	 * @param list the List
	 */
	public ImgDetAdapter(Context context,List<ImageInfoEntity> list){
		this.mContext = context;
		this.mList = list;
		mImageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never indexes it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_img_det, null);
			mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_img_main);
			mViewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_img_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Content that is null or empty selects the image branch; any other content selects the
		// text branch. Each branch sets both views' visibility, because a reused row may come from
		// the other kind of row.
		if (StringUtils.isNullOrEmpty(mList.get(position).getContent())) {
			mViewHolder.mTvContent.setVisibility(View.GONE);
			mViewHolder.mIvImg.setVisibility(View.VISIBLE);
			int w = LAppLication.mManager.getDefaultDisplay().getWidth();
			int wid = mList.get(position).getWidth();
			// The float cast stops integer division: a 1080-pixel display and a 720-pixel image
			// give 1.5 rather than 1.
			float pro = (float)w / wid;
			ViewGroup.LayoutParams mPar = mViewHolder.mIvImg.getLayoutParams();
			// Both sides are scaled by the same factor, so the image fills the display width and
			// keeps its aspect ratio. For example, a 540x800 image on a 1080-pixel display becomes
			// 1080x1600.
			mPar.height = (int) (mList.get(position).getHeight() * pro);
			mPar.width = (int) (mList.get(position).getWidth() * pro);
			mViewHolder.mIvImg.setLayoutParams(mPar);
			mImageLoader.displayImage(mList.get(position).getUrl(), mViewHolder.mIvImg, OptionsUtil.getListOptions());
		} else {
			mViewHolder.mTvContent.setVisibility(View.VISIBLE);
			mViewHolder.mIvImg.setVisibility(View.GONE);
			// Only the text is set here. The image view keeps whatever it last loaded but stays
			// hidden.
			mViewHolder.mTvContent.setText(mList.get(position).getContent());
		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView mIvImg;
		private TextView mTvContent;
	}

}
