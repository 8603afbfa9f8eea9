/*
 * Shows the flash-sale categories as a single-selection row of tabs in a RecyclerView. The isCheck
 * flag on each PanicTypeEntry records the selection. A tap moves the flag to the tapped entry and
 * redraws the old and new tabs. It then sends message 10004 with the new entry's sp_id so the host
 * can load that category.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.models.PanicTypeEntry;

import java.util.List;

public class PanicTypeAdapter extends RecyclerView.Adapter<PanicTypeAdapter.ViewHolder> {
    private List<PanicTypeEntry> mList;
    private Handler mHandler;
    private Context mContext;

    public PanicTypeAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Returns the adapter's own list, so the host sees the isCheck changes made by taps.
     */
    public List<PanicTypeEntry> getmList() {
        return mList;
    }

    /**
     * Nothing is notified, so the caller refreshes the view after setting a list.
     */
    public void setmList(List<PanicTypeEntry> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panic_type, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.showData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_type_name);
        }

        public void showData(PanicTypeEntry data, final int position) {
            // Checked tabs use the selected background and white text; others get a transparent
            // background and silver text.
            if (data.isCheck()) {
                mTvName.setBackgroundResource(R.mipmap.icon_panic_selected);
                mTvName.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                mTvName.setBackgroundResource(R.color.transparent);
                mTvName.setTextColor(mContext.getResources().getColor(R.color.text_silver));
            }
            mTvName.setText(data.getSp_title());
            mTvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // num is the first checked index, or -1 if nothing is checked yet.
                    int num = -1;
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isCheck()) {
                            num = i;
                            break;
                        }
                    }
                    // Leaves only the tapped entry checked, even if several were checked before.
                    for (int i = 0; i < mList.size(); i++) {
                        if (i == position) {
                            mList.get(position).setIsCheck(true);
                        } else {
                            mList.get(i).setIsCheck(false);
                        }
                    }
                    // Tapping the tab that is already first-checked ends here with no redraw and
                    // no message. For example, with tab 2 selected and tab 5 tapped, rows 5 and 2
                    // are redrawn and 10004 is queued with tab 5's sp_id.
                    if (position == num) return;
                    notifyItemChanged(position);
                    if (num >= 0) notifyItemChanged(num);
                    Message message = new Message();
                    message.what = 10004;
                    message.obj = mList.get(position).getSp_id();
                    mHandler.sendMessage(message);
                }
            });
        }
    }
}
