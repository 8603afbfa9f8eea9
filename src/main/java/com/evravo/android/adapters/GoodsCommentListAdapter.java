/*
 * Shows buyer comments on a goods: avatar, name, time, comment text, an optional reply block and a
 * horizontal strip of small images. The sizes of the image strip and the avatar are recomputed
 * from the display width on every bind. Each row that has images gets a fresh SmallImagesAdapter
 * over that comment's image list. Rows hide whichever parts their comment lacks and set visibility
 * both ways, so recycled rows do not keep the previous comment's layout.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.GoodsCommentEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.HorizontalListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GoodsCommentListAdapter  extends BaseAdapter{
	private Context mContext;
	private List<GoodsCommentEntity> mList;
	/**
	 * Holds the holder of the row bound most recently; it is only read within getView.
	 */
	private ViewHolder mViewHolder;
	private ImageLoader mImageLoader;
	static class ViewHolder{
		CircleImageView mUserAvatar;
		TextView mUsername,mCommentkf;
		TextView mUserComment,mkfComment;
		TextView mCommentTime;
		HorizontalListView mImagelist;
	}
	public GoodsCommentListAdapter(Context context , List<GoodsCommentEntity> list){
		mContext = context;
		// The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
		mList = list;
		mImageLoader  = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return mList==null? 0:mList.size();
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
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_comment,null);
			mViewHolder.mUsername = (TextView) convertView.findViewById(R.id.tv_comment_name);
			mViewHolder.mUserAvatar = (CircleImageView) convertView.findViewById(R.id.iv_comment_user);
			mViewHolder.mUserComment = (TextView) convertView.findViewById(R.id.tv_comment_content);
			mViewHolder.mCommentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
			mViewHolder.mkfComment = (TextView) convertView.findViewById(R.id.tv_comment_explain);
			mViewHolder.mImagelist = (HorizontalListView) convertView.findViewById(R.id.lv_comment_img);
			mViewHolder.mCommentkf = (TextView) convertView.findViewById(R.id.tv_comment_kf);
			convertView.setTag(mViewHolder);
		}else
			mViewHolder = (ViewHolder) convertView.getTag();
		int width = LAppLication.mManager.getDefaultDisplay().getWidth();
		// The cast requires the image strip, and later the avatar, to sit in LinearLayout parents
		// within goods_comment.
		LinearLayout.LayoutParams mLayParams = (LinearLayout.LayoutParams)mViewHolder.mImagelist.getLayoutParams();
		// Strip height is the display width over 6.07 and truncated, e.g. 1080 px gives 177 px.
		mLayParams.height = (int) (width / 6.07);
		mViewHolder.mImagelist.setLayoutParams(mLayParams);
		mViewHolder.mUsername.setText(mList.get(position).getUser_name());
		mViewHolder.mCommentTime.setText(mList.get(position).getComment_time());
		// getGeval_content must not return null; an empty string hides the comment text.
		if(mList.get(position).getGeval_content().isEmpty()){
			mViewHolder.mUserComment.setVisibility(View.GONE);
		}else{
			mViewHolder.mUserComment.setVisibility(View.VISIBLE);
			mViewHolder.mUserComment.setText(mList.get(position).getGeval_content());
		}
		String explain = mList.get(position).getGeval_explain();
		// The reply label and the reply text hide together when the explanation is empty; a null
		// explanation would throw here.
		if(explain.equals("")){
			mViewHolder.mCommentkf.setVisibility(View.GONE);
			mViewHolder.mkfComment.setVisibility(View.GONE);
		}else{
			mViewHolder.mCommentkf.setVisibility(View.VISIBLE);
			mViewHolder.mkfComment.setVisibility(View.VISIBLE);
			mViewHolder.mkfComment.setText(explain);
		}
		// Only a null image list hides the strip.
		if(mList.get(position).getSmall_images()==null){
			mViewHolder.mImagelist.setVisibility(View.GONE);
		}else{
			mViewHolder.mImagelist.setVisibility(View.VISIBLE);
			// A new adapter is made on each bind, because the strip belongs to a recycled row and
			// must show this comment's images.
			SmallImagesAdapter adapter = new SmallImagesAdapter(mContext, mList.get(position).getSmall_images());
			mViewHolder.mImagelist.setAdapter(adapter);
		}
		mViewHolder.mkfComment.setText(mList.get(position).getGeval_explain());
		LinearLayout.LayoutParams mLayimg = (LinearLayout.LayoutParams) mViewHolder.mUserAvatar.getLayoutParams();
		// The avatar is a square of the display width over 11.66, e.g. 1080 px gives 92 px.
		mLayimg.height = (int) (width / 11.66);
		mLayimg.width = (int) (width / 11.66);
		mViewHolder.mUserAvatar.setLayoutParams(mLayimg);
		mImageLoader.displayImage(mList.get(position).getAvatar(), mViewHolder.mUserAvatar, OptionsUtil.getListOptions());
		return convertView;
	}

}
