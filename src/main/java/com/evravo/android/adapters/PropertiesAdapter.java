package com.evravo.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.views.NoScrollGridView;

import java.util.List;

/**
 * Spec list of a goods: each row shows a spec name above a grid of its values. Tapping an
 * unselected value sends 1201 with a Bundle in obj: "pos" = row index, "id" = value id (see
 * OptionAdapter).
 */
public class PropertiesAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	private List<TypeEntity> mList;

	/**
	 * Pop_GoodsSpec passes a null handler; its value taps then go to an idle Handler.
	 */
	public PropertiesAdapter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler == null ? new Handler() : handler;
	}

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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_properties, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_prop_name);
			mViewHolder.mGvValue = (NoScrollGridView) convertView.findViewById(R.id.gv_prop_value);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTvName.setText(mList.get(position).getName());
		mViewHolder.mGvValue.setAdapter(new OptionAdapter(mContext, mList.get(position).getmState(), mHandler, position));
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		NoScrollGridView mGvValue;
	}
}
