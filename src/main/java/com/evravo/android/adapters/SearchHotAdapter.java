/*
 * Feeds a list of strings into a list or grid view, one text row per string, reusing row views
 * through a holder kept in each view's tag. The strings come from the second constructor or from
 * setLtStr. When the first constructor set type 1, setLtStr shows them in reverse order. The
 * isState flag is only stored and returned here.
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

public class SearchHotAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> ltStr;
    private int type = 0;
    private boolean isState = false;

    public SearchHotAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    public SearchHotAdapter(Context mContext, List<String> ltStr) {
        this.ltStr = ltStr;
        this.mContext = mContext;
    }

    public boolean isState() {
        return isState;
    }

    public void setIsState(boolean isState) {
        this.isState = isState;
    }

    public void setLtStr(List<String> ltStr) {
        if (type == 1) {
            // Collections.reverse works in place, so the caller's own list is reversed too, and
            // passing the same list in twice flips it back.
            Collections.reverse(ltStr);
        }
        this.ltStr = ltStr;
    }

    @Override
    public int getCount() {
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
        SearchHot hot;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            hot = new SearchHot();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
            hot.mTvHot = (TextView) convertView.findViewById(R.id.tv_hot);
            convertView.setTag(hot);
        } else {
            hot = (SearchHot) convertView.getTag();
        }
        hot.mTvHot.setText(ltStr.get(position));
        return convertView;
    }

    class SearchHot {
        TextView mTvHot;
    }

}
