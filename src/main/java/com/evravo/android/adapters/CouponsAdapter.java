/*
 * RecyclerView adapter for coupon rows whose amount colour depends on one type for the whole list,
 * not on each coupon. setmList replaces the list and the type together and does not notify, so the
 * owner must refresh after calling it. Each row hides the selection icon and shows the name,
 * condition, validity text and amount.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.CouponsEntity;

import java.util.List;

/**
 * The user's coupons of one state (type 1 unused, 2 used, 3 expired); used and expired ones are
 * drawn in grey.
 */
public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {

	private Context mContext;
	private List<CouponsEntity> mList;
	/**
	 * While this default of 1 holds, amounts are drawn in the normal colour until setmList sets
	 * another type.
	 */
	private int type = 1;

	public CouponsAdapter(Context context) {
		this.mContext = context;
	}

	public void setmList(List<CouponsEntity> mList, int type) {
		this.mList = mList;
		this.type = type;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupons, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.showData(mList.get(position));
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView mIvSelect;
		private TextView mTvName, mTvCond, mTvDate, mTvUnit, mTvMoney;

		public ViewHolder(View itemView) {
			super(itemView);
			mTvName = (TextView) itemView.findViewById(R.id.tv_cou_name);
			mTvDate = (TextView) itemView.findViewById(R.id.tv_cou_valid);
			mTvCond = (TextView) itemView.findViewById(R.id.tv_cou_cond);
			mTvUnit = (TextView) itemView.findViewById(R.id.tv_cou_item);
			mTvMoney = (TextView) itemView.findViewById(R.id.tv_cou_sum);
			mIvSelect = (ImageView) itemView.findViewById(R.id.iv_cou_coupon);
		}

		public void showData(CouponsEntity data) {
			// This icon is hidden on every bind.
			mIvSelect.setVisibility(View.GONE);
			mTvName.setText(data.getCoupon_name());
			mTvCond.setText(data.getCoupon_cond());
			// The prefix string is put in front of the raw usedate text, and the date is not
			// formatted.
			mTvDate.setText(mContext.getString(R.string.common_text60) + data.getUsedate());
			mTvMoney.setText(data.getCoupon_amount());
			// Only type 1 gets text_color8; any other value gets text_silver. Amount and unit
			// share this colour, while name, condition and date keep the colour set in the layout.
			int color = mContext.getResources().getColor(type == 1 ? R.color.text_color8 : R.color.text_silver);
			mTvMoney.setTextColor(color);
			mTvUnit.setTextColor(color);
		}
	}
}
