/*
 * Lists stores in a RecyclerView with a round avatar, the name and a line that combines area and
 * fan count. Tapping a row opens BuyerDetailsActivity for that store with startActivityForResult,
 * so the hosting Activity gets the outcome in onActivityResult under request code 1001.
 */
package com.evravo.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.models.StoreEntity;
import com.evravo.android.utils.OptionsUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 商铺列表
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> {
    /**
     * Request code sent with the details screen; the host Activity matches it in onActivityResult.
     */
    private static final int DETAIL_REQUEST_CODE = 1001;
    /**
     * Must be an Activity, not just a Context, because startActivityForResult is called on it.
     */
    private Activity mContext;
    private List<StoreEntity> mList;
    private ImageLoader mImageLoader;

    public StoreListAdapter(Activity mContext) {
        this.mContext = mContext;
        this.mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the reference without notifying the RecyclerView; callers refresh it themselves.
     */
    public void setmList(List<StoreEntity> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_list, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.showData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvMain;
        private TextView mTvName, mTvFans;
        private LinearLayout mLay;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mIvMain = (CircleImageView) itemView.findViewById(R.id.iv_store_image);
            this.mTvName = (TextView) itemView.findViewById(R.id.tv_store_name);
            this.mTvFans = (TextView) itemView.findViewById(R.id.tv_store_content);
            this.mLay = (LinearLayout) itemView.findViewById(R.id.lay_g_main);
        }

        public void showData(final StoreEntity data) {
            mImageLoader.displayImage(data.getStore_avatar(), mIvMain, OptionsUtil.getListOptions());
            mTvName.setText(data.getStore_name());
            // The area is joined to the fan text with a slash. For example, area "A" with 12 fans
            // gives "A/" followed by the common_text13 label and "12", and an empty area drops the
            // prefix and slash. getArea must not be null, since isEmpty is called on it.
            String area = data.getArea() + "/";
            String fans = mContext.getString(R.string.common_text13) + data.getFans();
            if (data.getArea().isEmpty()) {
                mTvFans.setText(fans);
            } else {
                mTvFans.setText(area + fans);
            }
            mLay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BuyerDetailsActivity.class);
                    // The store id is sent under the key "sid".
                    intent.putExtra("sid", data.getStore_id());
                    mContext.startActivityForResult(intent, DETAIL_REQUEST_CODE);
                }
            });
        }
    }
}
