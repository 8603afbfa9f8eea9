/*
 * Shows the home-page option icons as equal square tiles sized from the screen width. Each tile
 * has an icon plus an overlay image that appears only when the entry's state flag is true. The
 * list comes from the constructor or setmList, and getView reads it again on every draw.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.DeltaEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * Function:首页选项Adapter
 */
public class HomeOptionAdapter extends BaseAdapter {
    private List<DeltaEntity> mList;
    private Context mContext;

    private ImageLoader mImageLoader;

    /**
     * The list may be null; getCount then reports zero items.
     */
    public HomeOptionAdapter(Context context,List<DeltaEntity> list){
        this.mList = list;
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setmList(List<DeltaEntity> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder ;
        // A new row is inflated only when there is no view to recycle; otherwise the cached
        // ViewHolder comes back from the tag.
        if(convertView==null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_option,null);
            mViewHolder.mIv = (ImageView) convertView.findViewById(R.id.iv_option);
            mViewHolder.mIvc = (ImageView) convertView.findViewById(R.id.iv_option_c);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        FrameLayout.LayoutParams mLayParams = (FrameLayout.LayoutParams)mViewHolder.mIv.getLayoutParams();
        // Example: a 1080-pixel screen gives 1080/4.56 ≈ 236.8, cut to 236 for both sides of the
        // square.
        double num = LAppLication.mManager.getDefaultDisplay().getWidth()/4.56;
        mLayParams.width = (int)num;
        mLayParams.height = (int)num;
        mViewHolder.mIv.setLayoutParams(mLayParams);
        // The overlay gets the same LayoutParams object as the icon, so the two stay the same size
        // and any later change to one applies to both.
        mViewHolder.mIvc.setLayoutParams(mLayParams);
        mImageLoader.displayImage(mList.get(position).getDelta_image(), mViewHolder.mIv, OptionsUtil.getListOptions());
        // The visibility is set in both branches because a recycled row keeps whatever overlay
        // visibility it had before.
        if(mList.get(position).isState()){
            mViewHolder.mIvc.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.mIvc.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ViewHolder{
        ImageView mIv;
        ImageView mIvc;
    }

}
