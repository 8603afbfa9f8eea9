/*
 * Shows a scrolling list of StateEntity groups, each row holding the group's name and a
 * non-scrolling grid of its child states. ScreenAdapter binds one row per group and gives each
 * grid a fresh GvAdapter built from that group's children and id. GvAdapter, as an inner class,
 * reuses the outer mContext and mHandler. Tapping a child that is not already in its selected
 * state sends what code 1201 to the handler, with the parent and child ids in a Bundle. The list
 * is supplied through setmList, and the adapter reports zero rows while it is still null.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.StateEntity;
import com.evravo.android.views.NoScrollGridView;

import java.util.List;

public class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.ViewHolder> {
    private Context mContext;
    private Handler mHandler;
    /**
     * Groups to display; null until setmList is called, and kept by reference.
     */
    private List<StateEntity> mList;

    public ScreenAdapter(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    /**
     * Only stores the list; the RecyclerView redraws once the caller notifies the adapter of the
     * change.
     */
    public void setmList(List<StateEntity> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_screen, viewGroup, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.showData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private NoScrollGridView mGv;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_scr_name);
            mGv = (NoScrollGridView) itemView.findViewById(R.id.gv_scr_data);
        }

        private void showData(StateEntity data) {
            mTvName.setText(data.getName());
            // A new grid adapter is built on every bind, so a recycled row never shows the
            // previous group's children; the group id travels with it as parentId.
            mGv.setAdapter(new GvAdapter(data.getmStates(), data.getId()));
        }
    }

    class GvAdapter extends BaseAdapter {
        private List<StateEntity> mState;
        private String parentId;

        public GvAdapter(List<StateEntity> state, String parentId) {
            mState = state;
            this.parentId = parentId;
        }

        @Override
        public int getCount() {
            // A group with a null child list shows an empty grid instead of failing.
            return mState == null ? 0 : mState.size();
        }

        @Override
        public Object getItem(int position) {
            return mState.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ScreenDatas mScrDatas;
            if (convertView == null) {
                mScrDatas = new ScreenDatas();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_type, null);
                mScrDatas.name = (TextView) convertView.findViewById(R.id.tv_item_name);
                // The v_item view is hidden once, when a cell is first inflated; recycled cells
                // keep it hidden.
                convertView.findViewById(R.id.v_item).setVisibility(View.GONE);
                convertView.setTag(mScrDatas);
            } else {
                mScrDatas = (ScreenDatas) convertView.getTag();
            }

            mScrDatas.name.setText(mState.get(position).getName());
            // Selected children (isState true) use text_color8 and the others text_gray; the
            // listener below ignores taps on selected ones.
            if (mState.get(position).isState()) {
                mScrDatas.name.setTextColor(mContext.getResources().getColor(R.color.text_color8));
            } else {
                mScrDatas.name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }
            // The listener is replaced on every call because cells are recycled, and the captured
            // position must match the cell's current child.
            mScrDatas.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mState.get(position).isState()) {
                        Message mMessage = new Message();
                        mMessage.what = 1201;
                        Bundle mBundle = new Bundle();//要搜索的类型ID和参数ID
                        mBundle.putString("parentId", parentId);
                        mBundle.putString("itemId", mState.get(position).getId());
                        mMessage.setData(mBundle);
                        // dispatchMessage runs the handler's handling at once on the calling UI
                        // thread instead of queuing the message.
                        mHandler.dispatchMessage(mMessage);
                    }
                }
            });
            return convertView;
        }

        class ScreenDatas {
            private TextView name;
        }
    }
}
