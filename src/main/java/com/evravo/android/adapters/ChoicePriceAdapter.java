/*
 * BaseAdapter over the content entries of one GoodsAttributeEntity. It shows each entry's name as
 * a price label, and a state icon only for entries whose state is true. The entity comes from
 * setList; until it is set the list shows no rows.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.GoodsAttributeEntity;

public class ChoicePriceAdapter extends BaseAdapter {
	
	public ChoicePriceAdapter(Context context){
		this.mContext=context;
		
	}
	
	
	@Override
	public int getCount() {
		// Rows are the entity's content entries, not the entity itself; a null entity gives 0.
		return list==null?0:list.getContent().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getContent().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_choice_price,null);
			mViewHolder.mTvPrice=(TextView) convertView.findViewById(R.id.tv_price);
			mViewHolder.mIvState=(ImageView) convertView.findViewById(R.id.iv_price_state);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
		mViewHolder.mTvPrice.setText(list.getContent().get(position).getName());
		// Visibility is set in both branches, so a recycled row never keeps the icon from an
		// earlier entry whose state was true.
		if(list.getContent().get(position).isState()){
			mViewHolder.mIvState.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.mIvState.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView mTvPrice;
		ImageView mIvState;
	}
	

	
	/**
	 * The attribute whose content list supplies every row; getItem and getView index into it
	 * directly.
	 */
	private GoodsAttributeEntity list;

	public void setList(GoodsAttributeEntity list) {
		this.list = list;
	}

	private Context mContext;
	
	
	
	
	

}
