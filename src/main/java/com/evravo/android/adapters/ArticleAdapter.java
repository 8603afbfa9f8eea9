/*
 * Lists goods as numbered rows with an image, current price, struck-through market price, comment
 * and like counts, a favourite checkbox and a buy button. Favourite and buy taps send a logged-out
 * user to LoginActivity. Otherwise the favourite tap flips fav_goods in the model, sends an add or
 * remove request, sets checked and calls back into ArticleActivity, so the context must be that
 * activity. The buy tap hands the goods id to the handler from the two-argument constructor.
 * getOrder posts an order query and, on status 200, starts DetermineOrderFormActivity for a
 * result.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ArticleActivity;
import com.evravo.android.activities.DetermineOrderFormActivity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAdapter extends BaseAdapter {
	private List<GoodsEntity> mList;
	private Context mContext;
	private ImageLoader mImageLoader;
	private ViewHolder mViewHolder;
	private String gid;
	/**
	 * Set to true by the first favourite toggle and read through isClick; nothing shown resets it.
	 */
	private boolean checked = false;
	/**
	 * Only the two-argument constructor sets it, and the buy button relies on it being set.
	 */
	private Handler handler;


	public ArticleAdapter(Context mContext) {
		this.mContext = mContext;
		mImageLoader = ImageLoader.getInstance();
	}
	public ArticleAdapter(Context mContext, Handler handler) {
		this.mContext = mContext;
		this.handler = handler;
		mImageLoader = ImageLoader.getInstance();
	}
	public void setmList(List<GoodsEntity> mList) {
		this.mList = mList;
	}

	public boolean isClick() {
		return checked;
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
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_article_list, null);

			mViewHolder.mTvItemNum = (TextView) convertView
					.findViewById(R.id.tv_art_item);
			mViewHolder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_art_title);
			mViewHolder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_art_content);
			mViewHolder.mIvImg = (ImageView) convertView
					.findViewById(R.id.iv_art_img);
			mViewHolder.mTvNewPrice = (TextView) convertView
					.findViewById(R.id.tv_ar_new_price);
			mViewHolder.mTvPrice = (TextView) convertView
					.findViewById(R.id.tv_ar_price);
			mViewHolder.mTvComNum = (TextView) convertView
					.findViewById(R.id.tv_art_com_num);
			mViewHolder.mTvLikeNum = (TextView) convertView
					.findViewById(R.id.tv_art_like_num);
			mViewHolder.mTvBuy = (TextView) convertView
					.findViewById(R.id.tv_art_buy);
			mViewHolder.mFav = (CheckBox) convertView
					.findViewById(R.id.cb_art_like);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The image height is display width / 2.27, truncated, so 1080 px gives 475 px.
		ViewGroup.LayoutParams mPar = mViewHolder.mIvImg.getLayoutParams();
		mPar.height = (int) (LAppLication.mManager.getDefaultDisplay()
				.getWidth() / 2.27);
		mViewHolder.mIvImg.setLayoutParams(mPar);

		mImageLoader.displayImage(mList.get(position).getGoods_image(),
				mViewHolder.mIvImg, OptionsUtil.getWidthImage());
		// Positions are zero-based, so the first row shows 1.
		mViewHolder.mTvItemNum.setText((position + 1) + "");
		mViewHolder.mTvTitle.setText(mList.get(position).getGoods_name());
		mViewHolder.mTvContent.setText(mList.get(position).getGoods_adv());
		mViewHolder.mTvNewPrice.setText("￥"
				+ mList.get(position).getGoods_price());
		mViewHolder.mTvPrice.setText("￥"
				+ mList.get(position).getGoods_marketprice());
		// OR-ing keeps the paint's other flags while adding the strike-through to the market
		// price.
		mViewHolder.mTvPrice.getPaint().setFlags(mViewHolder.mTvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mViewHolder.mTvComNum.setText(mList.get(position).getComment_num() + "");
		mViewHolder.mTvLikeNum.setText(mList.get(position).getGoods_collect()
				+ "");
		// Only fav_goods 1 counts as favourited; any other value shows unchecked.
		if (mList.get(position).getFav_goods() == 1) {
			mViewHolder.mFav.setChecked(true);
		} else {
			mViewHolder.mFav.setChecked(false);
		}

		mViewHolder.mFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LAppLication.user == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					// The CheckBox has already toggled itself before this runs, so it is first
					// reset to the model's state and the branch below decides from that. With
					// fav_goods 1 it is reset to checked, then unchecked, the model is set to 0
					// and "2" is sent.
					CheckBox fav = (CheckBox) v;
					if (mList.get(position).getFav_goods() == 1) {
						fav.setChecked(true);
					} else {
						fav.setChecked(false);
					}
					gid = mList.get(position).getGoods_id();
					mList.get(position).getFav_goods();
					// "2" removes and "1" adds the favourite, and the reply goes to mHandler.
					if(fav.isChecked()) {
						fav.setChecked(false);
						mList.get(position).setFav_goods(0);
						GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler,
							gid, "2", "goods");
					} else {
						fav.setChecked(true);
						mList.get(position).setFav_goods(1);
						GeneralRequestHttp.getfavAddOrRemove(mContext, mHandler,
							gid, "1", "goods");
					}
					// After either branch the flag is raised and ArticleActivity.ArticleRun is
					// called on the hosting activity.
					checked = true;
					((ArticleActivity) mContext).ArticleRun();
				}
			}
		});
		mViewHolder.mTvBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LAppLication.user == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Log.e("TAG", "点击了立即购买");
					// dispatchMessage runs the handler on this thread at once rather than queuing.
					// The message carries what 1803 and the goods id as obj.
					Message message = new Message();
					message.obj = mList.get(position).getGoods_id();
					message.what = 1803;
					handler.dispatchMessage(message);
				}
			}
		});
		mViewHolder.mIvImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				intent.putExtra("gid", "" + mList.get(position).getGoods_id());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 查询订单相关信息
	 *
	 * @param position
	 */
	private void getOrder(final int position) {
		// A null entry stops the query, while an index outside the list throws instead.
		if (mList.get(position) == null) {
			return;
		}
		// The request sends client "2", type "1", the user's token and the goods id as gdid.
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("type", "1");
		rp.put("gdid", mList.get(position).getGoods_id());
		SGHttpClient mSGHttpClient = new SGHttpClient(mContext);
		mSGHttpClient.doPost(CommonData.ORDER_INDEX, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject response = new JSONObject(content);
					// Only status 200 continues. The whole response text is passed on as the
					// "json" extra, and the result returns to ArticleActivity under request code
					// 98.
					if (200 == response.getInt("status")) {
						Intent intent = new Intent(mContext, DetermineOrderFormActivity.class);
						intent.putExtra("json", response + "");
						intent.putExtra("type", "1");
						((ArticleActivity) mContext).startActivityForResult(intent, 98);
					} else {
						// Any other status shows the server's errmsg. A missing status or errmsg
						// throws a JSONException, which is only printed.
						Toast.makeText(mContext, response.getString("errmsg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
			}
		});
	}

	class ViewHolder {
		private TextView mTvItemNum;
		private TextView mTvTitle;
		private TextView mTvContent;
		private ImageView mIvImg;
		private TextView mTvNewPrice;
		private TextView mTvPrice;
		private TextView mTvComNum;
		private TextView mTvLikeNum;
		private TextView mTvBuy;
		private CheckBox mFav;
	}

	/**
	 * Receives the favourite replies; every message falls to the default branch and is dropped, so
	 * the model change made on tap stands whatever the server answers.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				default:
					return;
			}
		}
	};
}
