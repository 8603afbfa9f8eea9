/*
 * Shows each AreasEntity's name as one text row of a list. Row views are reused through a
 * ViewHolder kept in the view tag. The list can be replaced with setmList, but the caller must
 * then call notifyDataSetChanged, because setmList does not.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.AreasEntity;

import java.util.List;

/**
 * Names of the regions of one level (province, city, district, street).
 */
public class AddressChooseAdapter extends BaseAdapter {

	private Context mContext;
	private List<AreasEntity> mList;

	public AddressChooseAdapter(Context context, List<AreasEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Does not refresh the view. A null list shows zero rows, because getCount checks for null.
	 */
	public void setmList(List<AreasEntity> mList) {
		this.mList = mList;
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
			// Inflated with a null parent, so the layout params of the row's root are not taken
			// from the list here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_choose, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_area_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTvName.setText(mList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
	}
}
