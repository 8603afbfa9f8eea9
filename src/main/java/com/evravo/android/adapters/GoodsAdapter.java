/*
 * Feeds a RecyclerView of goods cards. Each card shows an image scaled to the screen width, the
 * name, the price, a struck-through market price, and a sold-out marker when stock is zero. Data
 * comes in through setmList, and removeItem drops rows one at a time. Taps on a card go to an
 * optional OnItemClickListener, which receives the goods and its current position.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {
	private Context mContext;
	private List<GoodsEntity> mList;
	private ImageLoader mImageLoader;
	private OnItemClickListener onItemClickListener;

	public GoodsAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mImageLoader = ImageLoader.getInstance();
	}
	/**
	 * Does not notify, so after replacing the list the caller must call notifyDataSetChanged.
	 */
	public void setmList(List<GoodsEntity> mList) {
		this.mList = mList;
	}
	/**
	 * The list must be mutable. notifyItemRemoved animates only this slot, and a tap on a row
	 * reports the position the row holds now.
	 */
	public void removeItem(int position){
		mList.remove(position);
		notifyItemRemoved(position);
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false so the view gets the parent's layout params, while the
		// RecyclerView itself does the attaching.
		View root = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_goods_list_type, parent, false);
		return new ViewHolder(root);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Captured as final for the click listener, so a tap reports the goods bound here.
		final GoodsEntity data = mList.get(position);
		ViewGroup.LayoutParams mPar = holder.mIv.getLayoutParams();
		// Height is the display width over 2.17 and truncated, e.g. 1080 px gives 497 px.
		mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.17);
		holder.mIv.setLayoutParams(mPar);
		holder.mTvName.setText(data.getGoods_name());
		holder.mTvPrice1.setText("￥" + data.getGoods_price());
		holder.mTvPrice3.setText("￥" + data.getGoods_marketprice());
		// The OR keeps the paint's existing flags and adds strike-through, so binding the same
		// holder again changes nothing.
		holder.mTvPrice3.getPaint().setFlags(holder.mTvPrice3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.mTvPrice2.setVisibility(View.GONE);
		mImageLoader.displayImage(data.getGoods_image(), holder.mIv, OptionsUtil.getListOptions());
		// Both branches set visibility, because a recycled holder may still show the marker from
		// an out-of-stock goods.
		if (data.getGoods_storage() == 0) {
			holder.mSelloUT.setVisibility(View.VISIBLE);
		} else {
			holder.mSelloUT.setVisibility(View.GONE);
		}
		holder.mLayMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(data, holder.getLayoutPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A list that was never set counts as empty, so the RecyclerView can be attached before
		// data arrives.
		return mList == null ? 0 : mList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView mIv;
		private TextView mTvName;
		private TextView mTvPrice1;
		private TextView mTvPrice2;
		private TextView mTvPrice3;
		private TextView mTvTag;
		private LinearLayout mLayMain;
		private ImageView mSelloUT;

		public ViewHolder(View itemView) {
			super(itemView);
			mIv = (ImageView) itemView.findViewById(R.id.iv_g_img);
			mTvName = (TextView) itemView.findViewById(R.id.tv_g_name);
			mTvPrice1 = (TextView) itemView.findViewById(R.id.tv_g_price1);
			mTvPrice2 = (TextView) itemView.findViewById(R.id.tv_g_price2);
			mTvPrice3 = (TextView) itemView.findViewById(R.id.tv_g_price3);
			mLayMain = (LinearLayout) itemView.findViewById(R.id.lay_g_main);
			mSelloUT = (ImageView) itemView.findViewById(R.id.iv_g_out);
		}
	}
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	/**
	 * Receives the bound goods and the row's layout position at tap time.
	 */
	public interface OnItemClickListener {
		void onItemClick(GoodsEntity item, int position);
	}

}
