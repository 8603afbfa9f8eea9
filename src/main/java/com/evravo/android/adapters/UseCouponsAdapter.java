/*
 * Shows the coupons that can be applied and marks one of them as selected. The adapter itself is
 * the click listener of every row. Binding stores the row position in the view tag, and a click
 * forwards that position to the registered OnRecyclerViewItemClickListener. The selected index is
 * set from outside through setMposition and only takes effect on the next bind.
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

public class UseCouponsAdapter extends RecyclerView.Adapter<UseCouponsAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<CouponsEntity> mLtCou;
    /**
     * Index of the selected coupon; it starts at 0, so the first row shows the selected image
     * until another index is set.
     */
    private int mposition;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public UseCouponsAdapter(Context Context, List<CouponsEntity> mLtCou) {
        this.mContext = Context;
        this.mLtCou = mLtCou;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setmLtCou(List<CouponsEntity> mLtCou) {
        this.mLtCou = mLtCou;
    }

    public void setMposition(int position) {
        mposition = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coupons, parent, false);
        // Set once per created view; the position is not known yet, so it is read later from the
        // tag.
        root.setOnClickListener(this);
        return new ViewHolder(root);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is registered. The tag is the Integer set in
        // onBindViewHolder, so tapping the third row passes 2.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Must be set on every bind, since a recycled view would otherwise report the position of
        // the coupon it showed before.
        holder.itemView.setTag(position);
        holder.showData(mLtCou.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mLtCou == null ? 0 : mLtCou.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCouState, mIvcouponState;
        private TextView mTvCouName, mTvCouExplain, mTvCouDate, mTvCouUnit, mTvCouMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mIvCouState = (ImageView) itemView.findViewById(R.id.iv_cou_type);
            this.mTvCouName = (TextView) itemView.findViewById(R.id.tv_cou_name);
            this.mTvCouDate = (TextView) itemView.findViewById(R.id.tv_cou_valid);
            this.mTvCouExplain = (TextView) itemView.findViewById(R.id.tv_cou_cond);
            this.mTvCouUnit = (TextView) itemView.findViewById(R.id.tv_cou_item);
            this.mTvCouMoney = (TextView) itemView.findViewById(R.id.tv_cou_sum);
            this.mIvcouponState = (ImageView) itemView.findViewById(R.id.iv_cou_coupon);
        }

        public void showData(CouponsEntity mData, int position) {
            mTvCouName.setText(mData.getCoupon_name());
            mTvCouExplain.setText(mData.getCoupon_cond());
            mTvCouDate.setText(mContext.getString(R.string.common_text60) + mData.getUsedate());
            mTvCouMoney.setText(mData.getCoupon_amount());
            mIvcouponState.setVisibility(View.VISIBLE);
            // Reset to the unselected image first so a recycled row that was selected does not
            // keep the selected mark.
            mIvcouponState.setImageResource(R.mipmap.coupon_selected_no);
            if (mposition == position) {
                mIvcouponState.setImageResource(R.mipmap.coupon_selected_yes);
            }
            mTvCouMoney.setTextColor(mContext.getResources().getColor(R.color.text_color8));
        }
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * data is the row position read from the view tag.
         */
        void onItemClick(View view, int data);
    }
}
