/*
 * Shows home-page brand images in an AdapterView through BaseAdapter. Each item is one image view
 * sized from the screen width. Tapping an image passes its entry to clickImg, which chooses a
 * destination screen from the entry's type string and passes the entry's value as the extra that
 * screen reads. An entry with an empty value only shows a toast.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.activities.ClassDetailActivity;
import com.evravo.android.activities.FashionNewsActivity;
import com.evravo.android.activities.commodity.DetailsActivity;
import com.evravo.android.activities.lecloud.VODActivity;
import com.evravo.android.models.HomeItemEntity;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * Function:主界面品牌适配器
 */
public class HomeBrandAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeItemEntity> mList;
    private ImageLoader mImageLoader;

    public HomeBrandAdapter(Context mContext) {
        this.mContext = mContext;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Only replaces the reference; the list is read at getView time and again when an image is
     * clicked.
     */
    public void setmList(List<HomeItemEntity> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects the list to be set and the position in range, unlike getCount, which handles a
        // missing list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        // A new row is inflated only when there is no view to recycle; a recycled row brings its
        // Holder back through the view tag.
        if(convertView==null){
            mHolder  = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brandimg,null);
            mHolder.mIvBrand = (ImageView) convertView.findViewById(R.id.iv_item_brand_img);
            convertView.setTag(mHolder);
        }else{
            mHolder = (Holder)convertView.getTag();
        }
        // The cast requires the image's parent in item_brandimg to be a LinearLayout.
        LinearLayout.LayoutParams mLayBrand = (LinearLayout.LayoutParams)mHolder.mIvBrand.getLayoutParams();
        // Example on a 1080-pixel screen: width 270 + 21 = 291 and height 1080/7 = 154, all by
        // integer division.
        int width = LAppLication.mManager.getDefaultDisplay().getWidth();
        mLayBrand.width = width/4+width/50;
        mLayBrand.height = width/7;
        mHolder.mIvBrand.setLayoutParams(mLayBrand);
        mImageLoader.displayImage(mList.get(position).getImage(), mHolder.mIvBrand, OptionsUtil.getWidthSmallImage());
        // The final position is captured, but mList is read when the click happens, so a list
        // replaced after binding yields that list's entry at this position.
        mHolder.mIvBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImg(mList.get(position));
            }
        });
        return convertView;
    }

    private void clickImg(HomeItemEntity home){
        // The value is checked before the type, so an empty value shows a toast and does not
        // navigate, whatever the type.
        if (home.getValue().equals("")) {
            DialogView.toastMessage(mContext, "无数据");
        } else if (home.getType().equals("bid")) {
            Intent intent = new Intent(mContext,
                    ClassDetailActivity.class);
            intent.putExtra("statusId", 2);
            intent.putExtra("typeID", home.getValue());
            intent.putExtra("isDeltaId", true);
            mContext.startActivity(intent);
        } else if (home.getType().equals("cid")) {
            Intent intent = new Intent(mContext,
                    ClassDetailActivity.class);
            intent.putExtra("statusId", 1);
            intent.putExtra("typeID", home.getValue());
            intent.putExtra("isDeltaId", true);
            mContext.startActivity(intent);
        } else if (home.getType().equals("article")) {
            Intent intent = new Intent(mContext,
                    FashionNewsActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("url", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("url")) {
            Intent intent = new Intent(mContext,
                    FashionNewsActivity.class);
            intent.putExtra("url", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("goods")) {
            Intent intent = new Intent(mContext,
                    DetailsActivity.class);
            intent.putExtra("gid", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("store")) {
            Intent intent = new Intent(mContext,
                    BuyerDetailsActivity.class);
            intent.putExtra("sid", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("video")) {
            Intent intent = new Intent(mContext,
                    VODActivity.class);
            intent.putExtra("vu", home.getValue());
            mContext.startActivity(intent);
        }
    }

    /**
     * Kept in the row's tag so a recycled row skips findViewById.
     */
    class Holder{
        private ImageView mIvBrand;
    }

}
