/*
 * List adapter that puts each HelpCenterEntity's faq_title into one text row. Row views are reused
 * through a ViewHolder kept in the view tag. The list is fixed at construction, and a null list
 * gives zero rows.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.HelpCenterEntity;

import java.util.List;

/**
 * FAQ titles; HelpCenterActivity opens the tapped one.
 */
public class HelpCenterAdapter extends BaseAdapter {

	private Context mContext;
	private List<HelpCenterEntity> mList;

	public HelpCenterAdapter(Context context, List<HelpCenterEntity> list) {
		this.mContext = context;
		this.mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated with no parent, so the row's root layout params are not resolved against
			// the list here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_center, null);
			mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_help_title);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled row never keeps the previous title.
		mViewHolder.mTvTitle.setText(mList.get(position).getFaq_title());
		return convertView;
	}

	class ViewHolder {
		TextView mTvTitle;
	}
}
