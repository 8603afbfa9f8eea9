/*
 * Binds a list of GoodsEntity items into rows of related goods on the video details screen, each
 * with a picture, name, current price, struck-through market price, favourite checkbox and buy
 * button. setmList supplies the data, and getView fills recycled rows through a ViewHolder kept as
 * the view tag. A favourite click flips the stored flag, sends an add or remove request and sets
 * the checked flag that isClick reports. A buy click sends an order request through getOrder and
 * opens the order form on success. Both of these clicks first send a user who is not logged in to
 * the login screen, and both cast the context to VideoDetailsActivity, so the adapter must be
 * built with that activity.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.DetermineOrderFormActivity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.VideoDetailsActivity;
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

/**
 * 视频详情中的相关推荐的分类适配器
 */
public class VideoRelevantAdapter extends BaseAdapter {
	private List<GoodsEntity> mList;
	private Context mContext;
	private ImageLoader mImageLoader;
	private ViewHolder mViewHolder;
	/**
	 * Goods id of the item whose favourite was last toggled, set just before the request is sent.
	 */
	private String gid;
	/**
	 * Becomes true after the first favourite toggle by a logged-in user and is never cleared in
	 * this class; read through isClick.
	 */
	private boolean checked = false;

	public VideoRelevantAdapter(Context mContext) {
		this.mContext = mContext;
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setmList(List<GoodsEntity> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setmList is called.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its child views in a new holder; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_relevant_list, null);
			mViewHolder.mIvImage = (ImageView) convertView
					.findViewById(R.id.iv_re_img);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_re_name);
			mViewHolder.mTvNewPrice = (TextView) convertView
					.findViewById(R.id.tv_re_new_price);
			mViewHolder.mTvPrice = (TextView) convertView
					.findViewById(R.id.tv_re_price);
			mViewHolder.mCbLike = (CheckBox) convertView
					.findViewById(R.id.cb_re_like);
			mViewHolder.mTvBuy = (TextView) convertView
					.findViewById(R.id.tv_re_buy);
			mViewHolder.mLayMain = (LinearLayout) convertView
					.findViewById(R.id.lay_re_main);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams mLayImages = mViewHolder.mIvImage
				.getLayoutParams();
		// The picture is a square whose side is the screen width divided by 2.88; on a
		// 1080-pixel-wide screen that is 1080 / 2.88 = 375 pixels.
		mLayImages.height = (int) (LAppLication.mManager.getDefaultDisplay()
				.getWidth() / 2.88);
		mLayImages.width = (int) (LAppLication.mManager.getDefaultDisplay()
				.getWidth() / 2.88);
		mViewHolder.mIvImage.setLayoutParams(mLayImages);
		mImageLoader.displayImage(mList.get(position).getGoods_image(),
				mViewHolder.mIvImage, OptionsUtil.getFadeInEffect());
		mViewHolder.mTvName.setText(mList.get(position).getGoods_name());
		mViewHolder.mTvNewPrice
				.setText(mList.get(position).getGoods_price());
		mViewHolder.mTvPrice.setText("￥"
				+ mList.get(position).getGoods_marketprice());
		// ORing the strike-through flag into the existing paint flags keeps the others, and
		// setting it on every bind keeps recycled rows consistent.
		mViewHolder.mTvPrice.getPaint().setFlags(
				mViewHolder.mTvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// A stored fav_goods of 0 leaves the box clear and any other value ticks it; this runs on
		// every bind because a recycled row keeps the previous item's state.
		if (mList.get(position).getFav_goods() == 0) {
			mViewHolder.mCbLike.setChecked(false);
		} else {
			mViewHolder.mCbLike.setChecked(true);
		}

		// holder of this row; mViewHolder changes as other rows are bound
		final ViewHolder holder = mViewHolder;
		// Listeners are replaced on every bind, so a recycled row acts on its current position
		// rather than the one it was first built for.
		mViewHolder.mCbLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in user the click only opens the login screen and changes
				// nothing stored.
				if (LAppLication.user == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					// The click has already toggled the checkbox, so it is first reset from the
					// stored flag and the test below reads the stored state; for example, flag 1
					// resets it to ticked, the remove branch runs and the flag becomes 0.
					if (mList.get(position).getFav_goods() == 1) {
						holder.mCbLike.setChecked(true);
					} else {
						holder.mCbLike.setChecked(false);
					}
					gid = mList.get(position).getGoods_id();
					mList.get(position).getFav_goods();

					// A liked item is removed with "2" and an unliked one is added with "1"; the
					// stored flag in mList is updated to match.
					if (holder.mCbLike.isChecked()) {
						holder.mCbLike.setChecked(false);
						mList.get(position).setFav_goods(0);
						GeneralRequestHttp.getfavAddOrRemove(mContext,
								mHandler, gid, "2", "goods");
					} else {
						holder.mCbLike.setChecked(true);
						mList.get(position).setFav_goods(1);
						GeneralRequestHttp.getfavAddOrRemove(mContext,
								mHandler, gid, "1", "goods");
					}
					checked = true;
					((VideoDetailsActivity)mContext).VideoRun();
				}

			}
		});
		
		// The buy button also requires login; a logged-in click starts the order request for this
		// row.
		mViewHolder.mTvBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LAppLication.user == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					getOrder(position);
				}

			}
		});
		
		mViewHolder.mLayMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row body opens goods details with the goods id passed as a string
				// extra, without a login check.
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				intent.putExtra("gid",
						"" + mList.get(position).getGoods_id());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Passed to getfavAddOrRemove as the reply target; messages with what 0 or 1 change nothing,
	 * because the row and the stored flag are updated before the request is sent.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				break;
			case 1:

				break;

			}
		}
	};

	/**
	 * Lets the hosting screen learn whether any favourite was toggled through this adapter.
	 */
	public boolean isClick(){
		
		return checked;
	}


	class ViewHolder {
		private ImageView mIvImage;
		private TextView mTvName;
		private TextView mTvNewPrice;
		private TextView mTvPrice;
		private CheckBox mCbLike;
		private TextView mTvBuy;
		private LinearLayout mLayMain;
	}
	
	/**
	 * Posts an order request for the item at gp with the session token and goods id. A status of
	 * 200 opens the order form with the whole response as a JSON string and type "1", started for
	 * result with request code 98 from VideoDetailsActivity so that the result returns there; any
	 * other status shows the server's errmsg in a long toast.
	 */
	private void getOrder(int gp) {
		if (mList.get(gp)!= null) { 
			BaseRequest rp = new BaseRequest();
			rp.put("client", "2");
			rp.put("token", LAppLication.token);
			rp.put("type", "1");
			rp.put("gdid", mList.get(gp).getGoods_id());
			new SGHttpClient(mContext).doPost(CommonData.ORDER_INDEX, rp,
					new CallBack(mContext) {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject response = new JSONObject(content);
								if (200 == response.getInt("status")) {
									Intent intent = new Intent(mContext,
											DetermineOrderFormActivity.class);
									intent.putExtra("json", "" + response);
									intent.putExtra("type", "1");
									((VideoDetailsActivity)mContext)
											.startActivityForResult(intent, 98);
								} else {
									Toast.makeText(mContext,
											response.getString("errmsg"),
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								// A reply that is not JSON, or lacks status or errmsg, is only
								// logged, so the user sees nothing.
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(String error) {
							super.onFail(error);
						}
					});
		}
	}
}
