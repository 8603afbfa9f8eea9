/*
 * Backs a ListView of product comments: each row shows the commenter's name, time, format text,
 * content and avatar. A horizontal strip of image thumbnails is added when the comment has images.
 * getView reuses recycled rows through a ViewHolder stored as the view's tag, and sizes the strip
 * and avatar from the screen width on every call. Tapping a thumbnail opens ShowImageActivity with
 * the comment's full image list and the tapped index.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ShowImageActivity;
import com.evravo.android.models.CommentEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.HorizontalListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的适配器
 */
public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private ImageLoader mImageLoader;
    private List<CommentEntity> list;

    public CommentAdapter(Context context, List<CommentEntity> list) {
        this.mContext = context;
        this.list = list;
        mImageLoader = ImageLoader.getInstance();
    }
    /**
     * Swaps the data without notifying the list view; a null list yields zero rows.
     */
    public void setList(List<CommentEntity> list){
        this.list=list;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids change whenever the data shifts.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new ViewHolder();
            // Inflated with no parent, so the layout attributes on the item's root element are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            mViewHolder.mTvName = (TextView) view.findViewById(R.id.tv_comment_name);
            mViewHolder.mTvTime = (TextView) view.findViewById(R.id.tv_comment_time);
            mViewHolder.mTvFormat = (TextView) view.findViewById(R.id.tv_comment_format);
            mViewHolder.mTvContent = (TextView) view.findViewById(R.id.tv_comment_content);
            mViewHolder.mLvData = (HorizontalListView) view.findViewById(R.id.lv_comment_img);
            mViewHolder.mIvImage = (CircleImageView) view.findViewById(R.id.iv_comment_user);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.mTvName.setText(list.get(position).getUser_name());
        mViewHolder.mTvTime.setText(list.get(position).getComment_time());
        mViewHolder.mTvFormat.setText(list.get(position).getComment_format());
        mViewHolder.mTvContent.setText(list.get(position).getComment_content());
        // The strip height is the screen width divided by 8.07 and the avatar side is the width
        // divided by 11.66, both truncated. At 1080 px wide these come to 133 px and 92 px.
        int width=LAppLication.mManager.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams mLayParams=(LinearLayout.LayoutParams)mViewHolder.mLvData.getLayoutParams();
        mLayParams.height= (int) (width/8.07);
        mViewHolder.mLvData.setLayoutParams(mLayParams);
        // The image list must be non-null because its size is read directly; an empty list hides
        // the strip, and a new thumbnail adapter is built on each bind.
        if (list.get(position).getBig_images().size() <= 0) {
            mViewHolder.mLvData.setVisibility(View.GONE);
        } else {
            // a recycled row may have hidden the image list
            mViewHolder.mLvData.setVisibility(View.VISIBLE);
            mViewHolder.mLvData.setAdapter(new SmallImagesAdapter(mContext, list.get(position).getBig_images()));
        }
        LinearLayout.LayoutParams mLayimg=(LinearLayout.LayoutParams)mViewHolder.mIvImage.getLayoutParams();
        mLayimg.height=(int)(width/11.66);
        mLayimg.width=(int)(width/11.66);
        mViewHolder.mIvImage.setLayoutParams(mLayimg);
        mImageLoader.displayImage(list.get(position).getAvatar(), mViewHolder.mIvImage, OptionsUtil.getListOptions());
        mViewHolder.mLvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, ShowImageActivity.class);
                // The cast requires the stored image list to actually be an ArrayList; "num"
                // carries the tapped thumbnail's index within that list.
                intent.putStringArrayListExtra("images", (ArrayList) list.get(position).getBig_images());
                intent.putExtra("num", i);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds one row's views between getView calls through the view's tag.
     */
    class ViewHolder {
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvFormat;
        private TextView mTvContent;
        private HorizontalListView mLvData;
        private CircleImageView mIvImage;
    }

}
