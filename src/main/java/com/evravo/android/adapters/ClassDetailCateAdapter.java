/*
 * Grid adapter that shows each TypeEntity's name in one text cell. Cell views are reused through a
 * ViewHolder kept in the view tag. It starts with no list, so the grid stays empty until setData,
 * which also triggers the redraw.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.TypeEntity;

import java.util.List;

/**
 * Sub-category names in a category row of ClassAdapter; the grid's item click opens one.
 */
public class ClassDetailCateAdapter extends BaseAdapter {

	private Context mContext;
	private List<TypeEntity> mList;

	public ClassDetailCateAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Replaces the list and refreshes the grid.
	 */
	public void setData(List<TypeEntity> list) {
		// Without this notification the grid keeps its old count. Passing null empties the grid.
		this.mList = list;
		notifyDataSetChanged();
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
			// Inflated with no parent; the grid itself attaches the returned cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_detail_cate, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_cate_name);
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
