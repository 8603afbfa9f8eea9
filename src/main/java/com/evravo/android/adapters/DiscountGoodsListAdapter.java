/*
 * Shows a list of discounted goods, each with an image, title, sale price, struck-through market
 * price and a buy button. The type string given at construction is forwarded to the details screen
 * as buy_type. When that string matches the panic_brand_sale string resource, each row also shows
 * a discount badge. Tapping the row body opens GoodsDetailsActivity for that goods, and tapping
 * the buy button hands the item to an optional OnBuyClickListener. setmList refreshes the view at
 * once.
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
import com.evravo.android.models.PanicGoodsEntry;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.HashMap;
import java.util.List;

/**
 * 优惠列表
 *
 */
public class DiscountGoodsListAdapter extends BaseAdapter{
	private Context mContext;
	private List<PanicGoodsEntry> mList;
	HashMap<Integer, View> lmap = new HashMap<>();
	/**
	 * Compared against a localized string resource, so it must match that text exactly to enable
	 * the badge.
	 */
	private String mtype;

	private ImageLoader mImageLoader;
	public DiscountGoodsListAdapter(Context context, String type){
		this.mContext = context;
		mtype = type;
		mImageLoader  = ImageLoader.getInstance();
	}
	
	public void setmList(List<PanicGoodsEntry> mList) {
		this.mList = mList;
		// The refresh is triggered here, so callers need not notify after setting data.
		notifyDataSetChanged();
	}

	/**
	 * Optional; buy taps do nothing while it is null.
	 */
	private OnBuyClickListener onBuyClickListener;

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list_discount, null);
			mViewHolder.mIv = (ImageView) convertView.findViewById(R.id.iv_g_img);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_g_name);
			mViewHolder.mTvPrice1 = (TextView) convertView.findViewById(R.id.tv_g_price1);
			mViewHolder.mTvPrice2 = (TextView) convertView.findViewById(R.id.tv_g_price2);
			mViewHolder.mTvPrice3 = (TextView) convertView.findViewById(R.id.tv_g_price3);
			mViewHolder.mLayMain = (LinearLayout) convertView.findViewById(R.id.lay_g_main);
			mViewHolder.mSelloUT = (ImageView) convertView.findViewById(R.id.iv_g_out);
			mViewHolder.mnowbuy = (TextView) convertView.findViewById(R.id.tv_g_nowbuy);
			mViewHolder.mdiscount = (TextView) convertView.findViewById(R.id.tv_discount);
			mViewHolder.mFldiscount = (FrameLayout) convertView.findViewById(R.id.fl_discount);
			lmap.put(position, null);
			convertView.setTag(mViewHolder);
		} else {
			convertView = lmap.get(position);
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams mPar = mViewHolder.mIv.getLayoutParams();
		// Image height is the display width divided by 2.17 and truncated, e.g. 1080 px gives 497
		// px; the width comes from the layout.
		mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.17);
		mViewHolder.mIv.setLayoutParams(mPar);
		mViewHolder.mTvName.setText(mList.get(position).getGoods_title());
		mViewHolder.mTvPrice1.setText("￥" + mList.get(position).getSale_price());
		mViewHolder.mTvPrice3.setText("￥" + mList.get(position).getMarket_price());
		// setFlags adds strike-through to the paint's existing flags, marking the
		// market price as the old price.
		mViewHolder.mTvPrice3.getPaint().setFlags(mViewHolder.mTvPrice3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The middle price field is not used in this list.
		mViewHolder.mTvPrice2.setVisibility(View.GONE);
		mImageLoader.displayImage(mList.get(position).getCover_img(), mViewHolder.mIv, OptionsUtil.getListOptions());
		// equals is called on the resource string, so a null mtype gives false instead of
		// throwing.
		if(mContext.getResources().getString(R.string.panic_brand_sale).equals(mtype)){
			mViewHolder.mFldiscount.setVisibility(View.VISIBLE);
			// Badge text is the sp_zhekou value followed by the 折 suffix.
			mViewHolder.mdiscount.setText(mList.get(position).getSp_zhekou() + "折");
		}

		mViewHolder.mLayMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				// The goods id is sent as a String extra, so the details screen must read it with
				// getStringExtra.
				intent.putExtra("gid", mList.get(position).getGoods_id()+"");
				// Passes the construction type on, so the details screen knows which sale list it
				// came from.
				intent.putExtra("buy_type", mtype);
				mContext.startActivity(intent);
			}
		});
		mViewHolder.mnowbuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so a listener set after binding still receives the tap.
				if(onBuyClickListener!=null){
					onBuyClickListener.onBuy(mList.get(position));
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView mIv;
		private TextView mTvName;
		private TextView mTvPrice1;
		private TextView mTvPrice2;
		private TextView mTvPrice3;
		private LinearLayout mLayMain;
		private ImageView mSelloUT;
		private TextView mnowbuy;
		private TextView mdiscount;
		private FrameLayout mFldiscount;

	}

	public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener){
		this.onBuyClickListener=onBuyClickListener;
	}
	/**
	 * Callback for the buy button; it receives this row's entry.
	 */
	public interface OnBuyClickListener{
		void onBuy(PanicGoodsEntry item);
	}
}
