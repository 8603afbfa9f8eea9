/*
 * RecyclerView adapter that shows each ImageInfoEntity as a full-width image and opens a detail
 * screen when it is tapped. The list comes from setmLtimgInfo, which does not notify the view, so
 * the caller must refresh the view itself. Each holder sizes its image from the screen width,
 * loads the URL with the shared ImageLoader and routes taps by state. State 1 opens
 * FashionNewsActivity with the URL; any other state opens BuyerDetailsActivity with the id.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.activities.FashionNewsActivity;
import com.evravo.android.models.ImageInfoEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

public class AreaDataAdapter extends RecyclerView.Adapter<AreaDataAdapter.ViewHolder> {
    private Context mContext;
    private ImageLoader mImageLoader;
    private List<ImageInfoEntity> mLtimgInfo;

    public AreaDataAdapter(Context context) {
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setmLtimgInfo(List<ImageInfoEntity> mLtimgInfo) {
        this.mLtimgInfo = mLtimgInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
        ViewHolder viewholder = new ViewHolder(v);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.showData(mLtimgInfo.get(position), position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data is set.
        return mLtimgInfo == null ? 0 : mLtimgInfo.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvImage = (ImageView) itemView.findViewById(R.id.iv_item_area);
        }

        //设置内容
        public void showData(final ImageInfoEntity mImageInfoEntity, final int position) {
            // The cast requires the image's parent in item_area to be a LinearLayout; any other
            // parent type throws ClassCastException.
            LinearLayout.LayoutParams mLayParams = (LinearLayout.LayoutParams) mIvImage.getLayoutParams();
            // For example, a 1080-pixel display gives a news height of 1080 / 2.86 ≈ 377 and an
            // other height of 1080 / 2.08 ≈ 519 after the int casts below.
            double width = LAppLication.mManager.getDefaultDisplay().getWidth();
            double height;
            if(mImageInfoEntity.getState()==1){//新闻
                height = width / 2.86;//设置高度
            }else{
                height = width / 2.08;//设置高度
            }
            mLayParams.width = (int) width;
            mLayParams.height = (int) height;
            mIvImage.setLayoutParams(mLayParams);
            mImageLoader.displayImage(mImageInfoEntity.getImgurl(), mIvImage, OptionsUtil.getWidthImage());
            // A fresh listener is set on every bind, so a recycled holder always opens the entry
            // it currently shows.
            mIvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mImageInfoEntity.getState()==1){//新闻
                        Intent intent = new Intent(mContext, FashionNewsActivity.class);
                        // The name extra is left empty; only the URL tells the news screen what to
                        // load.
                        intent.putExtra("name", "");
                        intent.putExtra("url", mImageInfoEntity.getUrl());
                        mContext.startActivity(intent);
                    }else{
                        Intent mIntent = new Intent(mContext, BuyerDetailsActivity.class);
                        mIntent.putExtra("sid", mImageInfoEntity.getId());
                        mContext.startActivity(mIntent);
                    }

                }
            });
        }
    }
}
