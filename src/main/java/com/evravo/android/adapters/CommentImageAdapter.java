/*
 * Binds comment images in one of two modes chosen at construction. In mode 0 each cell shows a
 * remote image, and a tap opens a full-screen viewer over every image in the list, starting at the
 * tapped one. In mode 1 the cells are local files being attached to a comment, plus an entry whose
 * image is "x", which is drawn as an upload button. Taps on an image or on its close icon go to
 * the caller's Handler as messages that carry the row position. setLtBrandIn swaps the list, and
 * each bind reads it again.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ShowImageActivity;
import com.evravo.android.models.BrandInfo;
import com.evravo.android.utils.OptionsUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * 0 selects view mode and 1 selects edit mode; getView sets up views and listeners only for
     * these two values.
     */
    private int type = 0;
    private Handler mHandler;
    private List<BrandInfo> ltBrandIn;
    private ImageLoader mImageLoader;

    public CommentImageAdapter(Context context, Handler handler, int type) {
        this.mContext = context;
        mHandler = handler;
        this.type = type;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setLtBrandIn(List<BrandInfo> ltBrandIn) {
        this.ltBrandIn = ltBrandIn;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the adapter can be attached before data
        // arrives.
        return ltBrandIn == null ? 0 : ltBrandIn.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects setLtBrandIn to have been given a non-null list.
        return ltBrandIn.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        brandImage brand;
        // Reuses the holder stored in a recycled row's tag, so findViewById runs once per inflated
        // view.
        if (convertView == null) {
            brand = new brandImage();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_img, null);
            brand.mIvImages = (ImageView) convertView.findViewById(R.id.iv_com_img);
            brand.mIvClose = (ImageView) convertView.findViewById(R.id.iv_close);
            convertView.setTag(brand);
        } else {
            brand = (brandImage) convertView.getTag();
        }
        if (type == 0) {
            // The close icon is hidden in view mode, where images cannot be removed.
            brand.mIvClose.setVisibility(View.GONE);
            mImageLoader.displayImage(ltBrandIn.get(position).getImage(), brand.mIvImages, OptionsUtil.mEvaluationPortrait1);
            brand.mIvImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL list is rebuilt when the tap happens, so it reflects the list at
                    // that moment; tapping cell 2 of five sends num 2 together with all five URLs.
                    List<String> images = new ArrayList<String>();
                    for (int i = 0; i < ltBrandIn.size(); i++) {
                        images.add(ltBrandIn.get(i).getImage());
                    }
                    Intent intent = new Intent(mContext, ShowImageActivity.class);
                    intent.putExtra("num", position);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) images);
                    mContext.startActivity(intent);
                }
            });
        } else if (type == 1) {
            // The "x" entry is the add-image slot: it has no close icon and is drawn with options
            // built from the upload icon.
            if (ltBrandIn.get(position).getImage().equals("x")) {
                brand.mIvClose.setVisibility(View.GONE);
                mImageLoader.displayImage("", brand.mIvImages, OptionsUtil.getListOptions(R.mipmap.icon_upload_img));

            } else {
                brand.mIvClose.setVisibility(View.VISIBLE);
                mImageLoader.displayImage("file://" + ltBrandIn.get(position).getImage(), brand.mIvImages, OptionsUtil.mEvaluationPortrait);
            }

            brand.mIvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handleMessage is called directly rather than through sendMessage, so the
                    // handler runs at once inside this click; 1001 marks the close icon, and obj
                    // is the boxed row position.
                    Message message = new Message();
                    message.what = 1001;
                    message.obj = position;
                    mHandler.handleMessage(message);
                }
            });
            brand.mIvImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1002 marks a tap on the image itself, and this includes the upload slot.
                    Message message = new Message();
                    message.what = 1002;
                    message.obj = position;
                    mHandler.handleMessage(message);
                }
            });
        }

        return convertView;
    }

    /**
     * Row holder kept in each inflated view's tag.
     */
    class brandImage {
        ImageView mIvImages;
        ImageView mIvClose;
    }

}
