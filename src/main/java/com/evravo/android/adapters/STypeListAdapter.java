/*
 * List adapter in which each row holds a NoScrollGridView filled by a new GoodsListTypeAdapter
 * over that TypeEntity's goods. In this way a list of categories shows all their goods inside one
 * list. Rows and their holders are reused, but the nested adapter is rebuilt on every getView.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.views.NoScrollGridView;

import java.util.List;

/**
 * Goods of a store by category: each row shows the category name (tv_type_name, which
 * ToManageFragment recolours) above a two-column grid of its goods. A goods tap opens its details
 * (GoodsListTypeAdapter); no message is sent to the handler.
 */
public class STypeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TypeEntity> mList;

	public STypeListAdapter(Context context, Handler handler) {
		this.mContext = context;
	}

	/**
	 * Does not notify; the owner must refresh after replacing the list.
	 */
	public void setmList(List<TypeEntity> mList) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stype_list, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_type_name);
			mViewHolder.mGvGoods = (NoScrollGridView) convertView.findViewById(R.id.gv_type_goods);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTvName.setText(mList.get(position).getName());
		// A new nested adapter is made on every bind, so a recycled row never shows the previous
		// category's goods.
		mViewHolder.mGvGoods.setAdapter(new GoodsListTypeAdapter(mContext, mList.get(position).getGoods(), ImageLoader.getInstance()));
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		NoScrollGridView mGvGoods;
	}
}
