/*
 * Lists category names in a RecyclerView with a single selection, tracked by each TypeEntity's
 * isCheck flag. A tap moves the selection to the tapped entry and posts up to two Handler
 * messages. When the selection changed it posts 1201 with the whole list and the position. On
 * every tap it posts 1301 with the position and the tapped name.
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
import com.evravo.android.models.TypeEntity;

import java.util.List;

public class STypeAdapter extends RecyclerView.Adapter<STypeAdapter.ViewHolder> {
    private List<TypeEntity> mList;
    private Context mContext;
    private Handler mHandler;

    public STypeAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Returns the adapter's own list, so the host sees the isCheck changes made by taps.
     */
    public List<TypeEntity> getmList() {
        return mList;
    }

    public void setmList(List<TypeEntity> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type, parent, false);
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

        public void showData(TypeEntity data, final int position) {
            mTvName.setText(data.getName());
            // Checked entries use text_color10 and others text_black; both branches run, so
            // recycled rows are repainted.
            if(data.isCheck()){
                mTvName.setTextColor(mContext.getResources().getColor(R.color.text_color10));
            }else{
                mTvName.setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
            mTvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // num stays -1 when nothing is checked, so any tap then takes the 1201 branch.
                    int num=-1;
                    for(int i=0;i<mList.size();i++){
                        if(mList.get(i).isCheck()){
                            num=i;
                            break;
                        }
                    }
                    // After this loop only the tapped entry is checked.
                    for (int i = 0; i < mList.size(); i++) {
                        if (i == position) {
                            mList.get(position).setIsCheck(true);
                        } else {
                            mList.get(i).setIsCheck(false);
                        }
                    }
                    Message message;
                    // For example, with entry 0 checked and entry 3 tapped, rows 3 and 0 are
                    // redrawn, then 1201 with arg1 3 is queued ahead of 1301. Tapping entry 3
                    // again skips this block and queues only 1301.
                    if(position!=num){
                        notifyItemChanged(position);
                        if(num>=0){
                            notifyItemChanged(num);
                        }
                        message=new Message();
                        message.what=1201;
                        // obj is the adapter's own list rather than a copy, so the receiver sees
                        // the updated flags.
                        message.obj=mList;
                        message.arg1=position;
                        mHandler.sendMessage(message);
                    }

                    message=new Message();
                    message.what = 1301;
                    message.arg1 = position;
                    // The name is read back from the view and trimmed of surrounding whitespace
                    // before it is sent.
                    message.obj = mTvName.getText().toString().trim();
                    mHandler.sendMessage(message);
                }
            });
        }
    }
}
