/*
 * Shows a list of image URLs as square thumbnails, loading each one through the shared
 * ImageLoader. The optional type picks the size and display options. Type 1 gives smaller images
 * with a background colour; any other value, 0 by default, gives the larger comment style.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * 小图适配器
 */
public class SmallImagesAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private ImageLoader mImageLoader;
    /**
     * Only 1 is treated specially; any other value gives the default size.
     */
    private int type = 0;

    public SmallImagesAdapter(Context Context, List<String> list) {
        this.mContext = Context;
        this.mList = list;
        this.mImageLoader = ImageLoader.getInstance();
    }

    public SmallImagesAdapter(Context Context, List<String> list, int type) {
        this.mContext = Context;
        this.mList = list;
        this.type = type;
        this.mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        Holder mHolder;
        // Recycled rows reuse the Holder stored in the view tag, so findViewById runs only once
        // per inflated view.
        if (null == convertView) {
            mHolder = new Holder();
            // Inflated without a parent, so the root's own layout parameters from XML are not
            // applied; the image size is set explicitly below instead.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_small_images, null);
            mHolder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_imgs);
            convertView.setTag(mHolder);
        } else
            mHolder = (Holder) convertView.getTag();
        if (this.type == 1) {
            // The cast requires iv_imgs to sit inside a LinearLayout in item_small_images,
            // otherwise it throws ClassCastException.
            LinearLayout.LayoutParams mLayComment = (LinearLayout.LayoutParams) mHolder.mIvImg.getLayoutParams();
            // The side length is the screen width divided by 8.07 and truncated, so a 1080 px wide
            // display gives 133 px squares; the other branch divides by 6.17, giving 175 px.
            int width = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 8.07);
            mLayComment.height = width;
            mLayComment.width = width;
            mHolder.mIvImg.setLayoutParams(mLayComment);
            mHolder.mIvImg.setBackgroundColor(mContext.getResources().getColor(R.color.tm));
            mImageLoader.displayImage(mList.get(position), mHolder.mIvImg, OptionsUtil.mEvaluationPortrait1);
        } else {
            LinearLayout.LayoutParams mLayComment = (LinearLayout.LayoutParams) mHolder.mIvImg.getLayoutParams();
            int width = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 6.17);
            mLayComment.height = width;
            mLayComment.width = width;
            mHolder.mIvImg.setLayoutParams(mLayComment);
            mImageLoader.displayImage(mList.get(position), mHolder.mIvImg, OptionsUtil.getCommentOptions());
        }
        return convertView;
    }

    class Holder {
        ImageView mIvImg;
    }
}
