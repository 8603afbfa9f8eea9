/*
 * BaseAdapter that shows the name of each subcategory as one text row and recycles rows through a
 * ViewHolder kept in the view's tag. getLtType returns the list reference the caller set, so the
 * caller can map a clicked position back to its entity.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.CommodityTypeEntity;

import java.util.List;

/**
 * 分类下级子类适配器
 */
public class CategorySubAdapter extends BaseAdapter {
    List<CommodityTypeEntity> ltType;
    private Context mContext;

    public void setLtType(List<CommodityTypeEntity> ltType) {
        this.ltType = ltType;
    }

    public CategorySubAdapter(Context context) {
        this.mContext = context;
    }

    public List<CommodityTypeEntity> getLtType() {
        return ltType;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setLtType is
        // called.
        return ltType == null ? 0 : ltType.size();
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
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // A new view is inflated only when the list passes no view to recycle; otherwise the
        // existing holder is reused through the tag.
        if (v == null) {
            mViewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_search_type_sub, null);
            mViewHolder.mTvName = (TextView) v.findViewById(R.id.tv_search_item_sub_name);
            v.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) v.getTag();
        }
        mViewHolder.mTvName.setText(ltType.get(i).getName());
        return v;
    }

    class ViewHolder {
        TextView mTvName;
    }
}
