/*
 * Binds each LifeEntity into a card row whose look and image-click target depend on the entity's
 * type string. getView reuses an inflated row through a ViewHolder kept in the view's tag. It
 * sizes the image from the screen width, picks the detail activity and extra for the type, and
 * loads the picture through the shared ImageLoader. The like icon toggles a favorite by calling
 * GeneralRequestHttp with the constructor's Handler and the row position, and sends users who are
 * not logged in to LoginActivity. setmList must supply data before rows appear; until then
 * getCount reports zero.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ActActivity;
import com.evravo.android.activities.ArticleActivity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.ItemActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.VideoDetailsActivity;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.models.LifeEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * 生活页面adapter
 * 
 */
public class LifeListAdapter extends BaseAdapter{

	/**
	 * Holder of the row most recently bound; every getView call reassigns it, so it only means
	 * something within that call.
	 */
	private ViewHolder mViewHolder;					//viewHolder
	private List<LifeEntity> mList;						//数据集合
	/**
	 * Value and type of the entity whose like icon was clicked last, overwritten on each like
	 * click just before the favorite request.
	 */
	private String avid;                                                     //id
	private String type;                                                    //类型
	private Context mContext;										//上下文参数
	/**
	 * Passed unchanged to GeneralRequestHttp with each favorite request.
	 */
	private Handler mHandler;
	private ImageLoader mImageLoader;         				 //图片加载类
	
	public LifeListAdapter(Context mContext,Handler handler) {
		this.mContext = mContext;
		mHandler=handler;
		mImageLoader=ImageLoader.getInstance();
	}

	public void setmList(List<LifeEntity> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested before setmList supplies data.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_life_list, null);
			mViewHolder.mIvImage = (ImageView) convertView.findViewById(R.id.iv_v_img);
			mViewHolder.mIvPlay = (ImageView) convertView.findViewById(R.id.iv_v_play);
			mViewHolder.mTvText = (TextView) convertView.findViewById(R.id.tv_v_text);
			mViewHolder.mCbLike = (ImageView) convertView.findViewById(R.id.cb_v_like);
			mViewHolder.mLikeNum=(TextView) convertView.findViewById(R.id.cb_v_number);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The image height is the screen width divided by 1.72, so cards keep one aspect ratio; on
		// a 1080-pixel-wide display that is 1080 / 1.72 = 627.9, truncated to 627.
		RelativeLayout.LayoutParams mLayImages=(RelativeLayout.LayoutParams)mViewHolder.mIvImage.getLayoutParams();
		mLayImages.height=(int)(LAppLication.mManager.getDefaultDisplay().getWidth()/1.72);
		mViewHolder.mIvImage.setLayoutParams(mLayImages);
		// getType must not be null, since equals is called on it. These chained checks are the
		// only place that sets the play and like icons' visibility and the image click, so a type
		// matching none of them keeps whatever the recycled row last had.
		if(mList.get(position).getType().equals("video")){  //视频
			mViewHolder.mIvPlay.setVisibility(View.VISIBLE);
			mViewHolder.mCbLike.setVisibility(View.VISIBLE);
			// The listener captures the position and reads the list when clicked, so it acts on
			// whatever entity sits at that index at click time.
			mViewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,VideoDetailsActivity.class);
					intent.putExtra("vid", mList.get(position).getValue());
					mContext.startActivity(intent);
				}
			});
		}else if(mList.get(position).getType().equals("article")){//文章
			mViewHolder.mIvPlay.setVisibility(View.GONE	);
			mViewHolder.mCbLike.setVisibility(View.VISIBLE);
			mViewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ArticleActivity.class);
					intent.putExtra("aid", mList.get(position).getValue());
					mContext.startActivity(intent);
				}
			});
		}else if(mList.get(position).getType().equals("goods")){//商品
			mViewHolder.mIvPlay.setVisibility(View.GONE);
			mViewHolder.mCbLike.setVisibility(View.VISIBLE);
			mViewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,GoodsDetailsActivity.class);
					intent.putExtra("gid", mList.get(position).getValue());
					mContext.startActivity(intent);
				}
			});
		}else if(mList.get(position).getType().equals("activity")){//活动
			mViewHolder.mCbLike.setVisibility(View.GONE);
			mViewHolder.mIvPlay.setVisibility(View.GONE);
			mViewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ActActivity.class);
					intent.putExtra("spid", mList.get(position).getValue());
					mContext.startActivity(intent);
				}
			});
		}else if(mList.get(position).getType().equals("url")){//普通网页
			mViewHolder.mCbLike.setVisibility(View.GONE);
			mViewHolder.mIvPlay.setVisibility(View.GONE);
			mViewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ItemActivity.class);
					intent.putExtra("url", mList.get(position).getValue());
					mContext.startActivity(intent);
				}
			});
		}else if(mList.get(position).getType().equals("coupon")){//优惠券
			mViewHolder.mCbLike.setVisibility(View.GONE);
			mViewHolder.mIvPlay.setVisibility(View.GONE);
			mViewHolder.mIvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Coupons need a logged-in user; without one the click opens LoginActivity and
					// no coupon id is passed.
					if(LAppLication.user == null){
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
					else {
						Intent intent = new Intent(mContext, ItemActivity.class);
						intent.putExtra("coupon_id", mList.get(position).getValue());
						// The title extra is a string resource with surrounding whitespace
						// trimmed.
						intent.putExtra("title", mContext.getResources().getString(R.string.common_text62).trim());
						mContext.startActivity(intent);
					}
				}
			});
		}
		mImageLoader.displayImage(mList.get(position).getImage(), mViewHolder.mIvImage,OptionsUtil.getWidthImage());
		mViewHolder.mTvText.setText(mList.get(position).getGc_name() + "\t" + mList.get(position).getNc_name());
		mViewHolder.mLikeNum.setText(mList.get(position).getNc_collect());
			// The selected state marks an existing favorite, fav equal to 1; any other value shows
			// the icon unselected.
			mViewHolder.mCbLike.setSelected(mList.get(position).getFav() == 1);
			mViewHolder.mCbLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					avid = mList.get(position).getValue();
					type = mList.get(position).getType();
					if (LAppLication.user == null) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						// A fav of 1 sends "2" to remove the favorite, otherwise "1" adds it.
						// Nothing in the row changes here, so the icon updates only when the list
						// changes and the row is bound again.
						if (mList.get(position).getFav()==1) {
							GeneralRequestHttp.getfavAddOrRemove_2(mContext, mHandler, avid, "2",type,position);//取消收藏
						} else {
							GeneralRequestHttp.getfavAddOrRemove_2(mContext,mHandler,avid,"1",type,position);//添加收藏
						}
					}
				}
			});
		return convertView;
	}

	class ViewHolder {//列表展示图标记 
		private ImageView mIvImage;  //图片
		private ImageView mIvPlay;   //播放图标
		private TextView mTvText;    //描述 
		private ImageView mCbLike;  //点赞 
		private TextView mLikeNum;  //点赞数
	}

}
