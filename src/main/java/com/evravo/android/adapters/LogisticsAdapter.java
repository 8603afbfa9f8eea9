/*
 * Draws logistics tracking entries as a vertical timeline in list order. Each row's text color,
 * marker image and size, and the visibility of the connector lines above and below the marker are
 * chosen from the row's position. The first row gets dark text and the position icon at its
 * natural size, while later rows get gray text and a small dot. Every branch sets all of these
 * properties, because rows are recycled and would otherwise keep the previous row's styling.
 */
package com.evravo.android.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.LogisticsEntity;

import java.util.List;

/**
 * 物流信息详情
 *
 */
public class LogisticsAdapter extends BaseAdapter{

	private Context mContext;
	private List<LogisticsEntity> mList;

	public LogisticsAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setmList(List<LogisticsEntity> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not reached before setmList.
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

	@TargetApi(16)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if(convertView==null){
			view=new ViewHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_logistics_info, null);
			view.mTvContext=(TextView)convertView.findViewById(R.id.tv_content);
			view.mTvTime=(TextView)convertView.findViewById(R.id.tv_time);
			view.mVTop=convertView.findViewById(R.id.v_top);
			view.mVBottom=convertView.findViewById(R.id.v_bottom);
			view.mIvPoint=(ImageView)convertView.findViewById(R.id.iv_point);
			view.mTvNo = (TextView)convertView.findViewById(R.id.tv_no);
			convertView.setTag(view);
		}else{
			view=(ViewHolder)convertView.getTag();
		}
		LinearLayout.LayoutParams mLayParams=(LinearLayout.LayoutParams)view.mIvPoint.getLayoutParams();
		// A single entry is both first and last, so both connectors are hidden. This check must
		// come before the position tests; otherwise it would fall into the first-row branch and
		// show a bottom line leading nowhere.
		if(mList.size()==1){//list只有一个元素
			view.mTvContext.setTextColor(mContext.getResources().getColor(R.color.text_black));//设置字体颜色
			view.mIvPoint.setImageResource(R.mipmap.icon_logistics_position);//设置图片
			mLayParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;//设置图片高度
			mLayParams.width=LinearLayout.LayoutParams.WRAP_CONTENT;//设置图片宽度
			view.mVTop.setVisibility(View.INVISIBLE);
			view.mVBottom.setVisibility(View.INVISIBLE);
		}else if(position==0){//首个元素
			view.mTvContext.setTextColor(mContext.getResources().getColor(R.color.text_black));
			view.mIvPoint.setImageResource(R.mipmap.icon_logistics_position);
			mLayParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
			mLayParams.width=LinearLayout.LayoutParams.WRAP_CONTENT;
			view.mVTop.setVisibility(View.INVISIBLE);//设置竖线为不可见
			view.mVBottom.setVisibility(View.VISIBLE);
		}else if(position==mList.size()-1){//最后一个元素
			view.mTvContext.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			view.mIvPoint.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_logistcs_point));
			// Width and height use the same dimension, so the dot stays square.
			mLayParams.height=mContext.getResources().getDimensionPixelSize(R.dimen.item_logistics_small);
			mLayParams.width=mContext.getResources().getDimensionPixelSize(R.dimen.item_logistics_small);
			view.mVTop.setVisibility(View.VISIBLE);
			view.mVBottom.setVisibility(View.INVISIBLE);
		}else {
			view.mTvContext.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			view.mIvPoint.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_logistcs_point));
			view.mVBottom.setVisibility(View.VISIBLE);
			view.mVTop.setVisibility(View.VISIBLE);
			mLayParams.height=mContext.getResources().getDimensionPixelSize(R.dimen.item_logistics_small);
			mLayParams.width=mContext.getResources().getDimensionPixelSize(R.dimen.item_logistics_small);
		}
		// The edited layout parameters are written back so the marker size change takes effect.
		view.mIvPoint.setLayoutParams(mLayParams);
		view.mTvContext.setText(mList.get(position).getContext());
		view.mTvTime.setText(mList.get(position).getTime());
		return convertView;
	}

	class ViewHolder{
		private TextView mTvTime;
		private TextView mTvContext;
		private View mVTop;
		private View mVBottom;
		private ImageView mIvPoint;
		private TextView mTvNo;

	}


}
