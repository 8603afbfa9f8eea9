/*
 * Supplies the pages of a home-screen banner pager from a list of home items, one image per page,
 * and opens a screen chosen by the item's type string when a page is tapped. The list is handed in
 * through setmList after construction, and until then the pager reports zero pages. Each page is
 * inflated in instantiateItem, sized from the display width and filled by the shared image loader.
 * destroyItem removes it again. Because getItemPosition answers POSITION_NONE, every
 * notifyDataSetChanged makes the pager rebuild all pages from the current list.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.activities.ClassDetailActivity;
import com.evravo.android.activities.FashionNewsActivity;
import com.evravo.android.activities.commodity.DetailsActivity;
import com.evravo.android.activities.lecloud.VODActivity;
import com.evravo.android.models.HomeItemEntity;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

public class HomeThemeAdapter extends PagerAdapter {
    private ImageLoader mImageLoader;
    private Context mContext;
    private List<HomeItemEntity> mList;

    public HomeThemeAdapter(Context mContext) {
        this.mContext = mContext;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the list reference only; the pager redraws only after notifyDataSetChanged is
     * called.
     */
    public void setmList(List<HomeItemEntity> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key object, so a page
        // matches its key only when they are the same view.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no old page keeps its place, so after a data change each page is
        // destroyed and inflated again instead of being reused with stale content.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_home_pager_banner, container, false);
        ImageView mIvTheme = (ImageView) root.findViewById(R.id.iv_banner_img);
        LinearLayout.LayoutParams mLayParams = (LinearLayout.LayoutParams) mIvTheme.getLayoutParams();
        // Banner height is half the screen width plus a fourteenth of it, with integer division: a
        // 1080-pixel width gives 540 + 77 = 617 pixels.
        int width = LAppLication.mManager.getDefaultDisplay().getWidth();
        mLayParams.height = (width / 2 + width / 14);
        mIvTheme.setLayoutParams(mLayParams);
        mImageLoader.displayImage(mList.get(position).getImage(), mIvTheme, OptionsUtil.getListOptions());
        mIvTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per page, and the item is looked up at tap time in whatever
                // list mList holds then.
                clickImg(mList.get(position));
            }
        });
        container.addView(root, 0);
        return root;
    }

    /**
     * An empty value is checked first: it shows a toast and opens nothing. Otherwise the type
     * picks the target activity, and the value is passed as its extra. "bid" and "cid" both open
     * the class detail screen and differ only in statusId, 2 or 1. "article" and "url" both open
     * the news screen, and "article" also sets type 1. A type that matches no branch does nothing.
     */
    private void clickImg(HomeItemEntity home) {
        if (home.getValue().equals("")) {
            DialogView.toastMessage(mContext, "无数据");
        } else if (home.getType().equals("bid")) {
            Intent intent = new Intent(mContext, ClassDetailActivity.class);
            intent.putExtra("statusId", 2);
            intent.putExtra("typeID", home.getValue());
            intent.putExtra("isDeltaId", true);
            mContext.startActivity(intent);
        } else if (home.getType().equals("cid")) {
            Intent intent = new Intent(mContext, ClassDetailActivity.class);
            intent.putExtra("statusId", 1);
            intent.putExtra("typeID", home.getValue());
            intent.putExtra("isDeltaId", true);
            mContext.startActivity(intent);
        } else if (home.getType().equals("article")) {
            Intent intent = new Intent(mContext, FashionNewsActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("url", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("url")) {
            Intent intent = new Intent(mContext, FashionNewsActivity.class);
            intent.putExtra("url", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("goods")) {
            Intent intent = new Intent(mContext, DetailsActivity.class);
            intent.putExtra("gid", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("store")) {
            Intent intent = new Intent(mContext, BuyerDetailsActivity.class);
            intent.putExtra("sid", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("video")) {
            Intent intent = new Intent(mContext, VODActivity.class);
            intent.putExtra("vu", home.getValue());
            mContext.startActivity(intent);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added to the container.
        container.removeView((View) object);
    }

}
