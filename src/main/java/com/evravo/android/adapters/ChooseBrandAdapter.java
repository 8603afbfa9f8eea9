/*
 * Lists brands in a RecyclerView, with the "全部" entry first and the rest ordered by first
 * character. A letter header appears above the first entry of each group. setmList keeps the raw
 * BrandInfo list and builds a separate sorted name list. Rows take their text from the sorted
 * names and their check state from the raw list at the same position. Tapping an unchecked row
 * moves the check mark to it, refreshes the affected rows and sends the matching brand id to the
 * Handler with code 1202.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.evravo.android.R;
import com.evravo.android.models.BrandInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseBrandAdapter extends UltimateViewAdapter<ChooseBrandAdapter.ViewHolder> {
    private Context mContext;
    private Handler mHandler;
    private List<BrandInfo> mList;
    /**
     * Brand names copied from mList and sorted; their order can differ from mList, which stays
     * unsorted.
     */
    private List<String> brands;
    public ChooseBrandAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }
    /**
     * The list must be non-null because its size is read at once; no notify method is called here.
     */
    public void setmList(List<BrandInfo> mList) {
        this.mList = mList;
        brands = new ArrayList<String>();
        for (int i=0;i<mList.size();i++){
            brands.add(mList.get(i).getName());
        }
        Collections.sort(brands, mCompatator);
    }
    @Override
    public ViewHolder getViewHolder(View view) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_brand, viewGroup, false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getAdapterItemCount() {
        return brands==null?0:brands.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        String bName=brands.get(position);
        viewHolder.tvName.setText(bName);
        // The check state is read from mList by position, not looked up by the name shown.
        if(mList.get(position).isChoice()){
            viewHolder.mTvCheck.setVisibility(View.VISIBLE);
            viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_color8));
        }else{
            viewHolder.mTvCheck.setVisibility(View.GONE);
            viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        // The header shows only when this row is the first of its group, meaning the group's first
        // index equals the row's own position.
        int sectionIndex = getIndexByPosition(position);
        if (sectionIndex == position) {
            viewHolder.vgLetter.setVisibility(View.VISIBLE);
            // A letter shows itself as the header, "全部" shows its full text, and any other first
            // character falls under "#"; upper- and lowercase letters form separate groups.
            char theFirstChar = bName.charAt(0);
            if ((theFirstChar <= 'z' && theFirstChar >= 'a') || (theFirstChar <= 'Z' && theFirstChar >= 'A')) {
                viewHolder.tvLetter.setText(String.valueOf(theFirstChar));
            } else if(bName.equals("全部")){
                viewHolder.tvLetter.setText(bName);
            }else {
                viewHolder.tvLetter.setText("#");
            }
        } else {
            viewHolder.vgLetter.setVisibility(View.GONE);
        }
        viewHolder.mLayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the first checked item found and checks the tapped one; if none is
                // checked, the tapped row is checked when the scan reaches the last index. A tap
                // on a row that is already checked does nothing.
                if(!mList.get(position).isChoice()){
                    int index=-1;
                    for (int i=0;i<mList.size();i++){
                        if(mList.get(i).isChoice()){
                            mList.get(i).setIsChoice(false);
                            mList.get(position).setIsChoice(true);
                            index=i;
                            break;
                        }else{
                            if(i==mList.size()-1){
                                mList.get(position).setIsChoice(true);
                            }
                        }
                    }
                    if(index!=-1)
                    notifyItemChanged(index);
                    notifyItemChanged(position);
                    // The id is found by matching the tapped row's sorted name against the names
                    // in mList; if none matches, an empty string is sent.
                    String bid="";
                    for (int i=0;i<mList.size();i++){
                        if(brands.get(position).equals(mList.get(i).getName())){
                            bid=mList.get(i).getId();
                            break;
                        }
                    }
                    Message mMessage=new Message();
                    mMessage.obj=bid;
                    mMessage.what=1202;
                    // dispatchMessage runs the Handler's handling at once on the current thread
                    // instead of queueing the message.
                    mHandler.dispatchMessage(mMessage);
                }
            }
        });
    }

    /**
     * Puts "全部" before everything else and otherwise compares only first-character codes, so 'B'
     * (66) against 'a' (97) gives -31 and B sorts first. Because the sort is stable, names sharing
     * a first character keep their order from mList.
     */
    private Comparator<String> mCompatator=new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            int arg;
            if(lhs.equals("全部")){
                arg=-1;
            }else if(rhs.equals("全部")){
                arg=1;
            }else {
                int keyl=lhs.charAt(0);
                int keyr=rhs.charAt(0);
                arg=keyl-keyr;
            }
            return arg;
        }
    };
    /**
     * Returns the index of the first row in the same group, by scanning earlier sorted names. With
     * [全部, Apple, Audi, BMW], Audi at 2 matches Apple's 'A' at 1 and returns 1, so it gets no
     * header. Apple at 1 finds no earlier match, returns 1 and gets the "A" header.
     */
    private int getIndexByPosition(int position) {
        String temp = brands.get(position);
        if(temp.equals("全部")){
            return position;
        }else{
            int tempChar = temp.charAt(0);
            for (int i = 0; i < position; i++) {
                if(brands.get(i).equals("全部")){
                    continue;
                }
                int theChar = brands.get(i).charAt(0);
                if ((theChar <= 'z' && theChar >= 'a') || (theChar <= 'Z' && theChar >= 'A')) {

                    if (theChar == tempChar) {
                        return i;
                    }
                } else if((tempChar>'z'||tempChar<'a')&&(tempChar>'Z'||tempChar<'A')){
                    return i;
                }
            }
            return position;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ViewGroup vgLetter;
        TextView tvLetter;
        TextView tvName;
        TextView brandid;
        LinearLayout mLayName;
        TextView mTvCheck;
        public ViewHolder(View mView){
            super(mView);
            vgLetter=(ViewGroup)mView.findViewById(R.id.vg_letter);
            tvLetter=(TextView)mView.findViewById(R.id.tv_letter);
            tvName=(TextView)mView.findViewById(R.id.tv_name);
            brandid=(TextView)mView.findViewById(R.id.tv_id);
            mLayName=(LinearLayout)mView.findViewById(R.id.lay_name);
            mTvCheck=(TextView)mView.findViewById(R.id.tv_check);
        }
    }
}
