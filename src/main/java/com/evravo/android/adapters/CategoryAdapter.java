/*
 * Lists top-level categories with an icon, a name and an arrow that is shown only on entries
 * marked as chosen. When start is true the arrow appears after 300 ms instead of at once. The
 * position stored in the holder keeps a delayed update from landing on a row that was reused for
 * another item in the meantime.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.CommodityTypeEntity;

import java.util.List;

/**
 * 分类主类适配器
 */
public class CategoryAdapter extends BaseAdapter {
    private List<CommodityTypeEntity> ltType;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Selects the delayed arrow reveal in getView; the default false shows the arrow at once.
     */
    private boolean start = false;

    public CategoryAdapter(Context context) {
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setLtType(List<CommodityTypeEntity> ltType) {
        this.ltType = ltType;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    @Override
    public int getCount() {
        // setLtType must be called before use; a null list fails here.
        return ltType.size();
    }

    @Override
    public Object getItem(int i) {
        return ltType.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewgroup) {
        final Type mType;
        if (v == null) {
            mType = new Type();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_search_type, null);
            mType.mTvName = (TextView) v.findViewById(R.id.tv_search_item_type);
            mType.mIvImg = (ImageView) v.findViewById(R.id.iv_search_item_img);
            mType.mIvArrow = (ImageView) v.findViewById(R.id.iv_arrow);
            v.setTag(mType);
        } else {
            mType = (Type) v.getTag();
        }
        // Stored before the delayed post so the Runnable can check whether this view still shows
        // row i.
        mType.position = i;
        if (ltType.get(i).isChoice()) {
            if (start) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // If the view was rebound to another row within the 300 ms, for example
                        // row 3 rebound to row 7, then position is 7, not 3, and the arrow is left
                        // alone.
                        if (mType.position == i) {
                            mType.mIvArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }, 300);
            } else {
                mType.mIvArrow.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding the arrow here matters because a recycled view may still show it from an
            // earlier chosen row.
            mType.mIvArrow.setVisibility(View.GONE);
        }
        mImageLoader.displayImage(ltType.get(i).getIcon(), mType.mIvImg);
        mType.mTvName.setText(ltType.get(i).getName());
        return v;
    }

    class Type {
        TextView mTvName;
        ImageView mIvArrow, mIvImg;
        int position;
    }
}
