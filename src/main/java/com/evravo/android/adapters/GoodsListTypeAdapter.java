/*
 * Feeds a list widget with one row per GoodsEntity, taking the list from the second constructor or
 * from setmList. getView inflates item_goods_list_type only when no row is handed back for reuse,
 * and caches that row's child views in a ViewHolder stored as the row's tag. Each call then fills
 * the cached views with the image, name, current price, struck-through market price and sold-out
 * badge. It also sets a tap handler that opens GoodsDetailsActivity for that row's goods id.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * 产品列表的Adapter
 *
 */
public class GoodsListTypeAdapter extends BaseAdapter {
	
	/** The m context. */
	private Context mContext;
	
	/** The m image loader. */
	private ImageLoader mImageLoader;
	
	/** The m list. */
	private List<GoodsEntity> mList;
	
	/**
	 * constructor.
	 *
	 * @param context the Context
	 */
	public GoodsListTypeAdapter(Context context){
		// This constructor leaves mList null, so getCount reports zero rows until setmList
		// supplies a list.
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * constructor.
	 *
	 * @param context the Context
	 * @param list the List
	 * @param imageLoader the ImageLoader
	 */
	public GoodsListTypeAdapter(Context context,List<GoodsEntity> list,ImageLoader imageLoader){
		// Uses the caller's ImageLoader instead of the shared ImageLoader.getInstance() used by
		// the other constructor.
		this.mContext = context;
		this.mList = list;
		this.mImageLoader = imageLoader;
	}
	
	/**
	 * Sets the list.
	 *
	 * @param list the list
	 */
	public void setmList(List<GoodsEntity> list){
		// Only swaps the reference and does not call notifyDataSetChanged, so rows already shown
		// change only when the caller notifies the adapter.
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are not asked for any position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A null convertView means there is no row to reuse. Otherwise the holder saved with
		// setTag below is fetched back, so findViewById runs once per inflated row.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list_type, null);
			mViewHolder.mIv = (ImageView) convertView.findViewById(R.id.iv_g_img);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_g_name);
			mViewHolder.mTvPrice1 = (TextView) convertView.findViewById(R.id.tv_g_price1);
			mViewHolder.mTvPrice2 = (TextView) convertView.findViewById(R.id.tv_g_price2);
			mViewHolder.mTvPrice3 = (TextView) convertView.findViewById(R.id.tv_g_price3);
			mViewHolder.mLayMain = (LinearLayout) convertView.findViewById(R.id.lay_g_main);
			mViewHolder.mSelloUT = (ImageView) convertView.findViewById(R.id.iv_g_out);
			mViewHolder.mnowbuy = (TextView) convertView.findViewById(R.id.tv_g_nowbuy);
			mViewHolder.mdiscount = (TextView) convertView.findViewById(R.id.tv_discount);
			mViewHolder.mFldiscount = (FrameLayout)convertView.findViewById(R.id.fl_discount);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams mPar = mViewHolder.mIv.getLayoutParams();
		// Height is the display width divided by 2.17, truncated. For example, a 1080-pixel-wide
		// display gives 497 pixels. Width is left as the layout sets it.
		mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.17);
		mViewHolder.mIv.setLayoutParams(mPar);
		mViewHolder.mTvName.setText(mList.get(position).getGoods_name());
		mViewHolder.mTvPrice1.setText("￥" + mList.get(position).getGoods_price());
		mViewHolder.mTvPrice3.setText("￥" + mList.get(position).getGoods_marketprice());
		// ORing keeps the paint's other flags. Setting it again on a reused row changes nothing,
		// since the bit is already on.
		mViewHolder.mTvPrice3.getPaint().setFlags(mViewHolder.mTvPrice3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The middle price view is hidden on every row, whatever the data.
		mViewHolder.mTvPrice2.setVisibility(View.GONE);
		// Only a storage of exactly 0 shows the sold-out image. Both branches are needed because a
		// reused row keeps the visibility from its previous item.
		if (mList.get(position).getGoods_storage() == 0) {
			mViewHolder.mSelloUT.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.mSelloUT.setVisibility(View.GONE);
		}
		mImageLoader.displayImage(mList.get(position).getGoods_image(), mViewHolder.mIv, OptionsUtil.getListOptions());
		// Each bind replaces the reused row's listener, so the captured position is the one this
		// row was last bound to.
		mViewHolder.mLayMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,GoodsDetailsActivity.class);
				// The id is turned into a String by concatenating it with "", and is sent under
				// the key "gid".
				intent.putExtra("gid", mList.get(position).getGoods_id() + "");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * The Class ViewHolder.
	 *
	 */
	class ViewHolder{
		
		/** The m iv. */
		private ImageView mIv;
		
		/** The m tv name. */
		private TextView mTvName;
		
		/** The m tv price1. */
		private TextView mTvPrice1;
		
		/** The m tv price2. */
		private TextView mTvPrice2;
		
		/** The m tv price3. */
		private TextView mTvPrice3;
		
		/** The m lay main. */
		private LinearLayout mLayMain;
		
		/** The m sello ut. */
		private ImageView mSelloUT;
		
		/** The mnowbuy. */
		private TextView mnowbuy;
		
		/** The mdiscount. */
		private TextView mdiscount;
		
		/** The m fl discount. */
		private FrameLayout mFldiscount;
	}

}
