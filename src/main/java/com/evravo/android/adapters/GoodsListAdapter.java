package com.evravo.android.adapters;

import android.content.Context;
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
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * 产品列表的Adapter
 *
 */
public class GoodsListAdapter
		extends RecyclerView.Adapter<GoodsListAdapter.ViewHolder> {
	
	/** The m list. */
	private List<GoodsEntity> mList;

	/** The m context. */
	private Context mContext;
	
	/** The m image loader. */
	private ImageLoader mImageLoader;

	/**
	 * constructor.
	 *
	 */
	public GoodsListAdapter(Context context){
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Sets the list.
	 *
	 * @param list the list
	 */
	public void setmList(List<GoodsEntity> list){
		// The list is kept by reference, not copied. This method does not notify the adapter, so
		// the caller must refresh it after replacing the list.
		this.mList = list;
	}

	/**
	 * Removes the item at the given position.
	 *
	 * @param position to remove
	 */
	public void removeItem(int position) {
		// Remove first, then notify, so RecyclerView sees the reduced count when it handles the
		// removal. The position must be within the current list.
		mList.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed only to resolve layout params. attachToRoot is false because
		// RecyclerView attaches the row itself.
		View root = LayoutInflater.from(parent.getContext())
		                                      .inflate(R.layout.item_goods_list, parent, false);
		return new ViewHolder(root);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.showData(mList.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private OnItemClickListener onItemClickListener;

	/**
	 * The listener interface for receiving onItemClick events.
	 * It is registered with setOnItemClickListener and invoked
	 * when an item is clicked.
	 */
	public interface OnItemClickListener {

		/**
		 * On item click.
		 *
		 * @param data the GoodsEntity
		 * @param position the Position
		 */
		void onItemClick(GoodsEntity data, int position);
	}
	
	/**
	 * The Class ViewHolder.
	 *
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		/** The m iv main. */
		private ImageView mIvMain;

		/** The m tv name. */
		private TextView mTvName;
		
		/** The m lay. */
		private LinearLayout mLay;

		/**
		 * The Constructor.
		 *
		 * @param itemView the ItemView
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			mIvMain = (ImageView) itemView.findViewById(R.id.iv_g_img);
			mTvName = (TextView) itemView.findViewById(R.id.tv_g_name);
			mLay = (LinearLayout) itemView.findViewById(R.id.lay_g_main);
			ViewGroup.LayoutParams mPar = mIvMain.getLayoutParams();
			// The image is a square whose side is the display width / 2.17. On a 1080-pixel
			// display that is (int) 497.7 = 497 pixels, so two images take 994 of the 1080.
			mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.17);
			mPar.width = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.17);
			mIvMain.setLayoutParams(mPar);
			mTvName.setWidth(mPar.width);
		}

		/**
		 * Show data.
		 *
		 * @param data the Data
		 * @param position the Position
		 */
		public void showData(final GoodsEntity data, final int position) {
			// New params are built on every bind because a recycled holder can move between even
			// and odd positions.
			LinearLayout.LayoutParams mLayPar = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int w = Utils.dip2px(mContext, 5);
			// Even positions get a 5dp margin on the right and none on the left, and odd positions
			// the reverse. Top and bottom always get 5dp.
			if (position == 0 || position % 2 == 0) {
				mLayPar.setMargins(0, w, w, w);
			}else {
				mLayPar.setMargins(w, w, 0, w);
			}
			mLay.setLayoutParams(mLayPar);
			mImageLoader.displayImage(data.getGoods_image(), mIvMain, OptionsUtil.getListOptions());
			mTvName.setText(data.getGoods_name());
			mLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks do nothing until a listener is set. The item passed is the one captured
					// at bind time, the position the one the row holds now.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(data, getLayoutPosition());
					}
				}
			});
		}
	}
}
