/*
 * List adapter that binds each OtherEntity's name and value into two text views of one row. Row
 * views are reused through a ViewHolder kept in the view tag. The list is fixed at construction,
 * and a null list gives zero rows.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.OtherEntity;

import java.util.List;

/**
 * Specification table of a goods: one "name  value" row per entry.
 */
public class SpecificationsAdapter extends BaseAdapter {

	private Context mContext;
	private List<OtherEntity> mList;

	public SpecificationsAdapter(Context context, List<OtherEntity> list) {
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
			// Inflated with no parent; the list attaches the returned row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_specifications, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_spec_name);
			mViewHolder.mTvValue = (TextView) convertView.findViewById(R.id.tv_spec_value);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never keeps the previous entry's
		// name or value.
		mViewHolder.mTvName.setText(mList.get(position).getName());
		mViewHolder.mTvValue.setText(mList.get(position).getValue());
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvValue;
	}
}
