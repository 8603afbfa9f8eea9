/*
 * Shows articles from a list of LifeEntity items. Each row gets a top image scaled to the screen
 * width and a title joining the two name fields, and a tap opens ArticleActivity with the item's
 * value as the aid extra. setmList stores the list, and getView binds one item per row through a
 * holder cached on the recycled view.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ArticleActivity;
import com.evravo.android.models.LifeEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

public class ArticleFavAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Only holds the holder of the row currently being bound; getView overwrites it on every call.
     */
    private ViewHolder mViewHolder;
    private List<LifeEntity> mList;
    private ImageLoader mImageLoader;

    public ArticleFavAdapter(Context context) {
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public void setmList(List<LifeEntity> mList) {
        // Stores the caller's list by reference and does not call notifyDataSetChanged itself.
        this.mList = mList;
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
    public View getView(final int position, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            mViewHolder = new ViewHolder();
            converView = LayoutInflater.from(mContext).inflate(R.layout.activity_article_fav, null);
            mViewHolder.mTvTitle = (TextView) converView.findViewById(R.id.tv_art_name);
            mViewHolder.mLay = (LinearLayout) converView.findViewById(R.id.tv_art_lay);
            mViewHolder.mIvImg = (ImageView) converView.findViewById(R.id.iv_art_top);
            converView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) converView.getTag();
        }

        ViewGroup.LayoutParams mPar = mViewHolder.mIvImg.getLayoutParams();

        // The height is the default display's width divided by 2.27 and truncated to int, so a
        // 1080 px wide screen gives 475 px. It is reset on every bind.
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.27);

        mViewHolder.mIvImg.setLayoutParams(mPar);

        mImageLoader.displayImage(mList.get(position).getImage(), mViewHolder.mIvImg,OptionsUtil.getWidthImage());

        String gcname = mList.get(position).getGc_name();

        String ncname = mList.get(position).getNc_name();

        // Two spaces separate the parts, so A and B give "A  B". A null name becomes the text null
        // through string concatenation.
        String total = gcname + "  " + ncname;

        mViewHolder.mTvTitle.setText(total);

        // The listener is replaced on every bind, so a recycled row opens the article for its
        // current position.
        mViewHolder.mLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleActivity.class);
                intent.putExtra("aid", mList.get(position).getValue());
                mContext.startActivity(intent);
            }
        });

        return converView;
    }

    class ViewHolder {
        private TextView mTvName, mTvTitle;
        private LinearLayout mLay;
        private ImageView mIvImg;
    }

}
