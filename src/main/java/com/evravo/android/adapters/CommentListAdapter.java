/*
 * Lists the goods of one order, with an evaluation button on each row. Each row shows the goods
 * image, the spec text and the name. The button's look follows the goods' evaluation_state: 0 uses
 * the styling captured at inflation and keeps the button enabled, while 1 greys it out and
 * disables it. A click starts the evaluation screen for that goods through the hosting
 * CommentListActivity, which must be the adapter's Context and gets the result back under
 * REQUESTCODE.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.order.CommentGoodActivity;
import com.evravo.android.activities.order.CommentListActivity;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Request code passed to startActivityForResult by the state button; the host activity matches
	 * it in its result callback.
	 */
	public static final int REQUESTCODE = 666;
	private List<ShoppingCartDataEntity> mList;
	private TypeEntity mtype;
	private Handler mHandler;
	private ImageLoader mImageLoader;
	static class ViewHolder{
		ImageView mIvImg;
		TextView mTvPrice;
		TextView mTvName;
		TextView mTvState;
		/**
		 * The state button's original background and text colours, saved at inflation so that a
		 * recycled row greyed for state 1 can be restored for state 0.
		 */
		Drawable mStateBg;
		ColorStateList mStateColors;
	}
	public CommentListAdapter(Context context, Handler handler){
		this.mContext = context;
		this.mHandler = handler;
		mImageLoader = ImageLoader.getInstance();
	}
	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setmList(List<ShoppingCartDataEntity> list){
		this.mList = list;
	}
	
	/**
	 * Same as the single-argument setter, and it also stores the type entity.
	 */
	public void setmList(List<ShoppingCartDataEntity> list,TypeEntity type){
		this.mList = list;
		mtype = type;
	}
	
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
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, null);
			mViewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
			mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			mViewHolder.mTvState = (TextView) convertView.findViewById(R.id.tv_goods_state);
			// Read before any state styling is applied, so these hold the layout's own defaults.
			mViewHolder.mStateBg = mViewHolder.mTvState.getBackground();
			mViewHolder.mStateColors = mViewHolder.mTvState.getTextColors();
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ViewGroup.LayoutParams mPar = mViewHolder.mIvImg.getLayoutParams();
		// The image is a square one fifth of the display width, e.g. 216 px on a screen 1080 px
		// wide.
		mPar.height = LAppLication.mManager.getDefaultDisplay().getWidth()/ 5;
		mPar.width = LAppLication.mManager.getDefaultDisplay().getWidth()/ 5;
		mViewHolder.mIvImg.setLayoutParams(mPar);

		mImageLoader.displayImage(mList.get(position).getGoods_image(), mViewHolder.mIvImg, OptionsUtil.getListOptions());
		mViewHolder.mTvPrice.setText(mList.get(position).getGoods_spec());
		mViewHolder.mTvName.setText(mList.get(position).getGoods_name());
		// Each branch resets the text, background, colour and enabled flag, because a row may be
		// recycled from goods in the other state.
		if(mList.get(position).getEvaluation_state() == 0){
			mViewHolder.mTvState.setText(mContext.getString(R.string.go_evaluation));
			mViewHolder.mTvState.setBackground(mViewHolder.mStateBg);
			mViewHolder.mTvState.setTextColor(mViewHolder.mStateColors);
			mViewHolder.mTvState.setEnabled(true);

		}else if(mList.get(position).getEvaluation_state() == 1){
			mViewHolder.mTvState.setText(mContext.getString(R.string.already_evaluation));
			mViewHolder.mTvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_tm_white1));
			mViewHolder.mTvState.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			// Disabling stops clicks on goods already evaluated from reaching the listener below.
			mViewHolder.mTvState.setEnabled(false);
		}
		mViewHolder.mTvState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CommentGoodActivity.class);
				// The cast requires the adapter to be built with a CommentListActivity; any other
				// Context throws ClassCastException on click. oid comes from the activity and gcid
				// from this row's goods.
				intent.putExtra("oid", ((CommentListActivity)mContext).getOid());
				intent.putExtra("gcid", mList.get(position).getGoods_id());
				((CommentListActivity)mContext).startActivityForResult(intent, REQUESTCODE);
			}
		});
		return convertView;
	}

}
