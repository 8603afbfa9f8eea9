/*
 * Shows a list of StateEntity options as text cells. Options whose isState is true are styled
 * white on one background, the others black on another. When built with a Handler, clicking an
 * unselected option sends message 1201, whose Bundle holds the constructor's pos and the option's
 * id as a string. The adapter never changes isState itself, so the highlight moves only after the
 * list is updated and redrawn.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.StateEntity;

import java.util.List;

public class OptionAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Returned unchanged in every click message under the key "pos".
	 */
	private int pos;
	private List<StateEntity> list;
	private Handler mHandler;

	public OptionAdapter(Context mContext,List<StateEntity> list,Handler mHandler,int pos){
		this.mContext=mContext;
		this.list=list;
		this.mHandler=mHandler;
		this.pos=pos;
	}

	/** Without a handler the rows take no clicks, so the list's own item click applies. */
	public OptionAdapter(Context mContext,List<StateEntity> list){
		this(mContext,list,null,0);
	}

	public void setList(List<StateEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if(convertView==null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_details_option,null);
			mHolder.mTvOption = (TextView) convertView.findViewById(R.id.tv_item_option);
			convertView.setTag(mHolder);
		}else {
			mHolder = (Holder) convertView.getTag();
		}

		LinearLayout.LayoutParams mLay = (LinearLayout.LayoutParams)mHolder.mTvOption.getLayoutParams();
		// Cell height is the screen width divided by 11.9; at 1080 pixels wide that is 90.75,
		// truncated to 90.
		mLay.height = (int)(mContext.getResources().getDisplayMetrics().widthPixels/11.9);
		mHolder.mTvOption.setLayoutParams(mLay);

		mHolder.mTvOption.setText(list.get(position).getName() );
		if(list.get(position).isState()){
			mHolder.mTvOption.setTextColor(mContext.getResources().getColor(R.color.white));
			mHolder.mTvOption.setBackgroundResource(R.drawable.bg_click4);
		}else {
			mHolder.mTvOption.setTextColor(mContext.getResources().getColor(R.color.text_black));
			mHolder.mTvOption.setBackgroundResource(R.drawable.bg_tm_white1);
		}
		// With a null handler no listener is set at all.
		if(mHandler!=null)
		mHolder.mTvOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the option that is already selected sends nothing.
				if(!list.get(position).isState()){
					Bundle bundle = new Bundle();
					bundle.putInt("pos",pos);
					bundle.putString("id",""+list.get(position).getId());
					Message message=new Message();
					message.what= 1201;//选项切换
					message.obj=bundle;
					// dispatchMessage runs the handler's handling on the current thread right away
					// instead of queuing the message.
					mHandler.dispatchMessage(message);
				}
			}
		});

		return convertView;
	}

	class Holder {
		private TextView mTvOption;
	}

}
