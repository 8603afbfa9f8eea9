/*
 * Shows search history strings one per row, newest first, by reversing the list it is given. The
 * isState flag is only stored and returned for callers; nothing in this adapter reads it.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;

import java.util.Collections;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> ltStr;
    private boolean isState = false;

    public SearchHistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isState() {
        return isState;
    }

    public void setIsState(boolean state) {
        isState = state;
    }

    public void setLtStr(List<String> ltStr) {
        // Collections.reverse reorders the caller's own list in place, so ["a","b","c"] becomes
        // ["c","b","a"] for both this adapter and the caller; getLtStr returns that same reversed
        // list.
        Collections.reverse(ltStr); // 倒序排列
        this.ltStr = ltStr;
    }

    public List<String> getLtStr() {
        return ltStr;
    }

    @Override
    public int getCount() {
        // There is no null check here, so setLtStr must run before the list view asks for the
        // count.
        return ltStr.size();
    }

    @Override
    public Object getItem(int position) {
        return ltStr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHot mOrder;
        if (convertView == null) {
            mOrder = new SearchHot();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, null);
            mOrder.mTvHot = (TextView) convertView.findViewById(R.id.tv_history);
            convertView.setTag(mOrder);
        } else {
            mOrder = (SearchHot) convertView.getTag();
        }
        mOrder.mTvHot.setText(ltStr.get(position));
        return convertView;
    }

    class SearchHot {
        TextView mTvHot;
    }
}
