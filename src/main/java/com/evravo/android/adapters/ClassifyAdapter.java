/*
 * Shows product entries as RecyclerView cards whose picture is scaled to half the screen width.
 * The owner passes the list to setListData. onCreateViewHolder inflates an item_classify row, and
 * onBindViewHolder hands the entry at that position to ViewHolder.showData. showData fills in the
 * title, price, picture and play marker, and makes a tap open the product details screen for a
 * result.
 */
package com.evravo.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.commodity.DetailsActivity;
import com.evravo.android.models.ClassifyEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * Function:分类Adapter
 */
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ViewHolder> {
    private Context mContext;
    private ImageLoader mImageLoader;
    private List<ClassifyEntity> listData;
    /**
     * Stays -1 when the one-argument constructor is used; only a positive value gives rows the
     * lv_bg background color.
     */
    private int type = -1;

    public ClassifyAdapter(Context context) {
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public ClassifyAdapter(Context context,int type) {
        this.mContext = context;
        this.type = type;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Only swaps the reference, and the list is read again at every bind, so rows change once the
     * caller notifies the adapter.
     */
    public void setListData(List<ClassifyEntity> listData) {
        this.listData = listData;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_classify, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.showData(listData.get(position));
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the adapter can be attached before any
        // data arrives.
        return listData == null?0:listData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        View root;
        private TextView mTvTitle;
        private TextView mTvPrice;
        private ImageView mIvImage;
        private ImageView mIvPaly;
        private LinearLayout mLayBg;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            mTvTitle = (TextView) root.findViewById(R.id.tv_item_title);
            mTvPrice = (TextView) root.findViewById(R.id.tv_item_price);
            mIvImage = (ImageView) root.findViewById(R.id.iv_item_classify);
            mIvPaly = (ImageView) root.findViewById(R.id.iv_play);
            mLayBg = (LinearLayout) root.findViewById(R.id.lay_classify_bg);
        }

        public void showData(final ClassifyEntity data){
            if(type>0) mLayBg.setBackgroundColor(mContext.getResources().getColor(R.color.lv_bg));
            mTvTitle.setText(data.getGoods_name());
            mTvPrice.setText(data.getSales_price());
            RelativeLayout.LayoutParams mLayParams = (RelativeLayout.LayoutParams)mIvImage.getLayoutParams();
            // Scales the picture so its width becomes half the screen width, halved with integer
            // division. Example: on a 1080-pixel screen with an 800x1200 picture, proportion is
            // 800/540 ≈ 1.48, width becomes 540 and height becomes about 810.
            double proportion = ((double)data.getWidth()) / (LAppLication.mManager.getDefaultDisplay().getWidth()/2);
            double width = data.getWidth()/proportion;
            double height = data.getHeight() /proportion;
            mLayParams.width = (int)width;
            // The 8 dp is taken off the height only, so the view ends up a little shorter than the
            // picture's own aspect ratio.
            mLayParams.height = (int)height - Utils.dip2px(mContext,8);
            mIvImage.setLayoutParams(mLayParams);
            // An OutOfMemoryError raised while starting the load is caught, so the play marker and
            // click handling below are still set for this row.
            try{
                mImageLoader.displayImage(data.getGoods_images(), mIvImage, OptionsUtil.getFadeInEffect());
            }catch (OutOfMemoryError error){
                System.gc();
                error.printStackTrace();
            }
            // Zero hides the play marker and any other value shows it; both branches are needed
            // because a recycled row keeps its last visibility.
            if(data.getOpen_video()==0){
                mIvPaly.setVisibility(View.GONE);
            }else{
                mIvPaly.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind, so a recycled row opens the entry it
            // currently shows.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor's context must be an Activity, or the cast below throws
                    // ClassCastException; the result comes back to that Activity under request
                    // code 98.
                    Intent intent = new Intent(mContext,DetailsActivity.class);
                    intent.putExtra("gid",data.getGoods_id());
                    ((Activity)mContext).startActivityForResult(intent,98);
                }
            });
        }
    }

}
