/*
 * BaseAdapter that shows one brand image per row, sized from the screen width and loaded with the
 * shared ImageLoader. Tapping an image opens ClassDetailActivity for that brand's id. setLtBrandIn
 * must be called before the adapter is attached, because getCount and getView read the list with
 * no null check.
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
import com.evravo.android.activities.ClassDetailActivity;
import com.evravo.android.models.BrandInfo;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * 品牌图片适配器
 */
public class BrandImgAdapter extends BaseAdapter {
    private Context mContext;
    private ImageLoader mImageLoader;
    private List<BrandInfo> ltBrandIn;

    public BrandImgAdapter(Context context) {
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setLtBrandIn(List<BrandInfo> ltBrandIn) {
        this.ltBrandIn = ltBrandIn;
    }

    @Override
    public int getCount() {
        return ltBrandIn.size();
    }

    @Override
    public Object getItem(int i) {
        return ltBrandIn.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        brandImage mBrandImage;
        // A new row is inflated only when there is no view to recycle; a recycled row brings its
        // holder back through the tag.
        if (v == null) {
            mBrandImage = new brandImage();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_brandimg, null);
            mBrandImage.mIvBrand = (ImageView) v.findViewById(R.id.iv_item_brand_img);
            v.setTag(mBrandImage);
        } else {
            mBrandImage = (brandImage) v.getTag();
        }
        LinearLayout.LayoutParams mLayPar = (LinearLayout.LayoutParams) mBrandImage.mIvBrand.getLayoutParams();
        // All sizes use integer division: a 1080-pixel display gives a height of 1080/7 = 154 and
        // a width of 1080/4 + 1080/50 = 270 + 21 = 291.
        int width = LAppLication.mManager.getDefaultDisplay().getWidth();
        mLayPar.height = width / 7;
        mLayPar.width = width / 4 + width / 50;
        mBrandImage.mIvBrand.setLayoutParams(mLayPar);
        mImageLoader.displayImage(ltBrandIn.get(i).getImage(), mBrandImage.mIvBrand, OptionsUtil.getWidthSmallImage());
        // The listener is set again on every call so that the captured index i always matches the
        // brand shown in this row.
        mBrandImage.mIvBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ClassDetailActivity.class);
                intent.putExtra("statusId", 2);// 2为品牌
                // Together with statusId 2, this passes the brand id as typeID to the detail
                // screen.
                intent.putExtra("isDeltaId", true);
                intent.putExtra("typeID", ltBrandIn.get(i).getId());
                mContext.startActivity(intent);
            }
        });
        return v;
    }

    class brandImage {
        ImageView mIvBrand;//品牌图片
    }
}
