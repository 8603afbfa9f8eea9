/*
 * Fills a grid with GoodsEntity cells, each showing an image, a name, a current price and a
 * struck-through market price. Cells reuse recycled views through a tagged ViewHolder, and the
 * list comes from the constructor or from setmList. Nothing here reacts to taps.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.utils.OptionsUtil;

import java.util.List;

public class GuessLikeGridViewAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Kept as a field rather than a local, so each getView call overwrites it. It only refers to
	 * the cell bound last.
	 */
	private ViewHolder mViewHolder;
	private List<GoodsEntity> mList;
	private ImageLoader mImageLoader;
	
	/**
	 * A null list is allowed: getCount then returns zero.
	 */
	public GuessLikeGridViewAdapter(Context context,List<GoodsEntity> list){
		this.mContext = context;
		this.mList = list;
		mImageLoader = ImageLoader.getInstance();
	}
	
	public void setmList(List<GoodsEntity> list){
		this.mList = list;
	}
	

	@Override
	public int getCount() {
		// Returning zero for a null list keeps getView from ever indexing it.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			mViewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.video_guesslike_girdview_item, null);
			mViewHolder.goodImg1=(ImageView)convertView.findViewById(R.id.iv_g_img1);
			mViewHolder.goodName1=(TextView)convertView.findViewById(R.id.tv_g_name1);
			mViewHolder.goodPrice1=(TextView)convertView.findViewById(R.id.tv_g_price1_1);
			mViewHolder.goodPrice2=(TextView)convertView.findViewById(R.id.tv_g_price1_2);
			mViewHolder.goodPrice3=(TextView)convertView.findViewById(R.id.tv_g_price1_3);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder)convertView.getTag();
		}
        // Uses OptionsUtil.getWidthImage() display options rather than the list options the other
        // adapters pass.
        mImageLoader.displayImage(mList.get(position).getGoods_image(), mViewHolder.goodImg1, OptionsUtil.getWidthImage());
		mViewHolder.goodName1.setText(mList.get(position).getGoods_name());
		// The current price is shown exactly as the getter returns it, while the market price
		// below is prefixed with "￥".
		mViewHolder.goodPrice1.setText(mList.get(position).getGoods_price());
		// INVISIBLE hides the view but keeps its space in the layout, unlike GONE.
		mViewHolder.goodPrice2.setVisibility(View.INVISIBLE);
		mViewHolder.goodPrice3.setText("￥" + mList.get(position).getGoods_marketprice());
		// Reads the TextView's current paint flags and adds strike-through, keeping any other
		// flags already set.
		mViewHolder.goodPrice3.getPaint().setFlags(mViewHolder.goodPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}
	
	class ViewHolder{
		private ImageView goodImg1;
		private TextView goodName1;
		private TextView goodPrice1;
		private TextView goodPrice2;
		private TextView goodPrice3;
	}

}
