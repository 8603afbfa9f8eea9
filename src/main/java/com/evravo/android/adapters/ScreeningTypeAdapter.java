/*
 * Lists GoodsAttributeEntity items, each row showing the attribute's main name followed by a colon
 * and its currently selected value. Rows reuse recycled views through a tag-held ViewHolder. The
 * list is supplied with setList, and there are zero rows while it is null.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.GoodsAttributeEntity;

import java.util.List;

public class ScreeningTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsAttributeEntity> list;

    public ScreeningTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<GoodsAttributeEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screening_type, null);
            mViewHolder.mTvMainName = (TextView) convertView.findViewById(R.id.tv_screening_name);
            mViewHolder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_screening_item_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The main name always gets a colon appended, so a name "Size" is shown as "Size:".
        mViewHolder.mTvMainName.setText(list.get(position).getMainName() + ":");
        try {
            // A selected value equal to the literal "全部" is drawn in text_silver and any other
            // value in black. A null selected value throws here; the catch ignores it, and the
            // recycled view keeps its previous color and item text.
            if (!list.get(position).getSelectedName().equals("全部")) {
                mViewHolder.mTvItemName.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                mViewHolder.mTvItemName.setTextColor(mContext.getResources().getColor(R.color.text_silver));
            }
            mViewHolder.mTvItemName.setText(list.get(position).getSelectedName());
        } catch (Exception e) {

        }

        return convertView;
    }

    class ViewHolder {
        TextView mTvMainName;
        TextView mTvItemName;
    }
}
