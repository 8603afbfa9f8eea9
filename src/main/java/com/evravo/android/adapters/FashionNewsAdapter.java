/*
 * Lists fashion news items in a RecyclerView. setmLtNews supplies the entries. Each bind passes
 * the entry and its position to ViewHolder.showData, which fills in the image and texts and hides
 * the divider under the last row. Tapping a row's click area opens FashionNewsActivity for that
 * item.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.FashionNewsActivity;
import com.evravo.android.models.FashionNewsEntity;
import com.evravo.android.utils.OptionsUtil;

import java.util.List;

/**
 * Function:潮流直击首页adapter
 */
public class FashionNewsAdapter extends RecyclerView.Adapter<FashionNewsAdapter.ViewHolder> {
    private Context mContext;
    private List<FashionNewsEntity> mLtNews;
    private ImageLoader mImageLoader;

    public FashionNewsAdapter(Context context) {
        this.mContext = context;
        mImageLoader=ImageLoader.getInstance();
    }

    /**
     * Only replaces the reference; the list is read again at every bind and in showData's last-row
     * check.
     */
    public void setmLtNews(List<FashionNewsEntity> mLtNews) {
        this.mLtNews = mLtNews;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_fashion_news, parent, false);

        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position goes along so that showData can compare it with the list size and find the
        // last row.
        holder.showData(mLtNews.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A list that was never set gives zero rows instead of throwing.
        return mLtNews == null ? 0 : mLtNews.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvMain;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvTime;
        private TextView mTvNum;
        private LinearLayout mLayClick;
        private View mVItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvMain = (ImageView) itemView.findViewById(R.id.img_news_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.iv_news_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_news_content);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_news_time);
            mTvNum = (TextView) itemView.findViewById(R.id.tv_news_num);
            mLayClick = (LinearLayout) itemView.findViewById(R.id.lay_fashion_click);
            mVItem = itemView.findViewById(R.id.v_item);
        }

        public void showData(final FashionNewsEntity news, int position) {
            // Only the final row hides its divider. Example: with 5 items, position 4 hides it and
            // positions 0 to 3 show it. The else branch resets a recycled holder that was earlier
            // bound to the last row.
            if (position == mLtNews.size() - 1) {
                mVItem.setVisibility(View.GONE);
            } else {
                mVItem.setVisibility(View.VISIBLE);
            }
            // Uses the full-width display options from OptionsUtil, unlike the smaller image
            // options used elsewhere.
            mImageLoader.displayImage(news.getImage(), mIvMain, OptionsUtil.getWidthImage());
            mTvTitle.setText(news.getTitle());
            mTvContent.setText(news.getSubtilte());
            mTvTime.setText(news.getPublish_time());
            mTvNum.setText(news.getRnum());
            // Only the lay_fashion_click area reacts, and the listener is replaced on each bind so
            // it captures the current entry.
            mLayClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the category id, a type of 1 and the article url; it is started
                    // without asking for a result.
                    Intent intent = new Intent(mContext, FashionNewsActivity.class);
                    intent.putExtra("id", news.getCate_id());
                    intent.putExtra("type", 1);
                    intent.putExtra("url", news.getUrl());
                    mContext.startActivity(intent);
                }
            });
        }

    }


}
