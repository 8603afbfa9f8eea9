/*
 * Shows each StateEntity's name as a text cell, coloured by its state flag, with a divider that
 * some positions hide. A tap on a name is not handled here: it is posted as a message to the
 * Handler given to the constructor, which decides what the tap does.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.StateEntity;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<StateEntity> mLtType;
	private Handler mHandler;

	
	public GoodsTypeAdapter(Context context,Handler mHandlerType){
		this.mContext = context;
		this.mHandler = mHandlerType;
	}
	
	/**
	 * Does not notify the list, so the caller must call notifyDataSetChanged for the new names or
	 * states to show.
	 */
	public void setmLtType(List<StateEntity> LtType){
		this.mLtType = LtType;
	}
	
	@Override
	public int getCount() {
		return mLtType == null ? 0 : mLtType.size();
	}

	@Override
	public Object getItem(int position) {
		return mLtType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView==null) {
			mViewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_goods_type, null);
			mViewHolder.mTvName=(TextView) convertView.findViewById(R.id.tv_item_name);
			mViewHolder.mV = convertView.findViewById(R.id.v_item);
			convertView.setTag(mViewHolder);
		}
		else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		mViewHolder.mTvName.setText(mLtType.get(position).getName());
		// The divider view is hidden only at positions 3, 7, 11 and 15 and shown everywhere else,
		// including 19. The else branch resets rows that are reused.
		if (position == 3 || position == 7 || position == 11 || position == 15) {
			mViewHolder.mV.setVisibility(View.GONE);
		} else {
			mViewHolder.mV.setVisibility(View.VISIBLE);
		}
		// A true state colours the name with text_color8, a false state with text_silver.
		if (mLtType.get(position).isState()) {
			mViewHolder.mTvName.setTextColor(mContext.getResources().getColor(R.color.text_color8));
		}else {
			mViewHolder.mTvName.setTextColor(mContext.getResources().getColor(R.color.text_silver));
		}
		mViewHolder.mTvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message carries what = 1101 and the position boxed as an Integer in obj, so
				// the Handler must read obj as an Integer.
				Message message = new Message();
				message.obj = position;
				message.what = 1101;
				mHandler.sendMessage(message);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		private TextView mTvName;
		private View mV;
	}

}
