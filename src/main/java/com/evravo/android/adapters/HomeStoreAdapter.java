/*
 * Pages a ViewPager through groups of four home-page entries. Each page shows one wide top image,
 * a half-width left image and two stacked right images, all sized from the screen width.
 * instantiateItem builds and adds a page, and destroyItem removes the same view. Tapping an image
 * passes its entry to clickImg, which opens a screen chosen by the entry's type.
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
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

/**
 * Function:优选好货的adapter
 */
public class HomeStoreAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Each inner list is one page and must hold at least four entries; indexes 0 to 3 map to the
     * top, left, right1 and right2 images.
     */
    private List<List<HomeItemEntity>> mList;
    private ImageLoader mImageLoader;

    public HomeStoreAdapter(Context context) {
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Only swaps the reference. Because getItemPosition returns POSITION_NONE, notifying the
     * adapter afterwards rebuilds every page from the new list.
     */
    public void setmList(List<List<HomeItemEntity>> mList) {
        this.mList = mList;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every existing page is stale, so a data change
        // destroys and re-creates the pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page's root view itself, so a page matches
        // only its own view.
        return view.equals(o);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with the container for its layout params but not attached; the addView call
        // below adds it.
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_home_pager_store, container, false);
        final ImageView mIvTop = (ImageView) root.findViewById(R.id.iv_store_top);
        final ImageView mIvLeft = (ImageView) root.findViewById(R.id.iv_store_left);
        final ImageView mIvRight1 = (ImageView) root.findViewById(R.id.iv_store_right1);
        final ImageView mIvRight2 = (ImageView) root.findViewById(R.id.iv_store_right2);
        LinearLayout.LayoutParams mLayParams = (LinearLayout.LayoutParams) mIvTop.getLayoutParams();
        // Example on a 1080-pixel screen: the top image is 1080 wide and 1080/2.27 ≈ 475.8, cut to
        // 475, tall.
        double width = LAppLication.mManager.getDefaultDisplay().getWidth() / 2.27;
        mLayParams.height = (int) width;
        mLayParams.width = LAppLication.mManager.getDefaultDisplay().getWidth();
        mIvTop.setLayoutParams(mLayParams);
        LinearLayout.LayoutParams mLayLeft = (LinearLayout.LayoutParams) mIvLeft.getLayoutParams();
        // With a 1080-pixel screen the left image is 540 wide and 540 + 1 dp tall. That equals
        // right1's 270 plus right2's 270 + 1 dp, so the two right images together match the left
        // column's height.
        mLayLeft.height = LAppLication.mManager.getDefaultDisplay().getWidth() / 2 + Utils.dip2px(mContext, 1);
        mLayLeft.width = LAppLication.mManager.getDefaultDisplay().getWidth() / 2;
        mIvLeft.setLayoutParams(mLayLeft);
        LinearLayout.LayoutParams mLayRight1 = (LinearLayout.LayoutParams) mIvRight1.getLayoutParams();
        mLayRight1.height = LAppLication.mManager.getDefaultDisplay().getWidth() / 4;
        mLayRight1.width = LAppLication.mManager.getDefaultDisplay().getWidth() / 2;
        mIvRight1.setLayoutParams(mLayRight1);
        LinearLayout.LayoutParams mLayRight2 = (LinearLayout.LayoutParams) mIvRight2.getLayoutParams();
        mLayRight2.height = LAppLication.mManager.getDefaultDisplay().getWidth() / 4 + Utils.dip2px(mContext, 1);
        mLayRight2.width = LAppLication.mManager.getDefaultDisplay().getWidth() / 2;
        mIvRight2.setLayoutParams(mLayRight2);
        // Fewer than four entries in the page's list makes one of these get calls throw
        // IndexOutOfBoundsException.
        mImageLoader.displayImage(mList.get(position).get(0).getImage(), mIvTop, OptionsUtil.getWidthImage());
        mImageLoader.displayImage(mList.get(position).get(1).getImage(), mIvLeft, OptionsUtil.getListOptions());
        mImageLoader.displayImage(mList.get(position).get(2).getImage(), mIvRight1, OptionsUtil.getWidthSmallImage());
        mImageLoader.displayImage(mList.get(position).get(3).getImage(), mIvRight2, OptionsUtil.getWidthSmallImage());
        // Each listener reads mList at click time through the captured position, so it follows the
        // list that is current when tapped.
        mIvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImg(mList.get(position).get(0));
            }
        });
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImg(mList.get(position).get(1));
            }
        });
        mIvRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImg(mList.get(position).get(2));
            }
        });
        mIvRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImg(mList.get(position).get(3));
            }
        });
        // Inserts the page at child index 0; the returned root is the key that isViewFromObject
        // compares and destroyItem removes.
        container.addView(root, 0);
        return root;
    }

    /**
     * An empty value only shows a toast. Otherwise the type string chooses the screen: bid or cid
     * opens ClassDetailActivity with statusId 2 or 1, article or url opens FashionNewsActivity,
     * with type 1 only for article, and goods, store and video open their screens with gid, sid or
     * vu. Any other type does nothing.
     */
    private void clickImg(HomeItemEntity home){
        if (home.getValue().equals("")) {
            DialogView.toastMessage(mContext, "无数据");
        } else if (home.getType().equals("bid")) {
            Intent intent = new Intent(mContext,
                    ClassDetailActivity.class);
            intent.putExtra("statusId", 2);
            intent.putExtra("typeID", home.getValue());
            intent.putExtra("isDeltaId", true);
            mContext.startActivity(intent);
        } else if (home.getType().equals("cid")) {
            Intent intent = new Intent(mContext,
                    ClassDetailActivity.class);
            intent.putExtra("statusId", 1);
            intent.putExtra("typeID", home.getValue());
            intent.putExtra("isDeltaId", true);
            mContext.startActivity(intent);
        } else if (home.getType().equals("article")) {
            Intent intent = new Intent(mContext,
                    FashionNewsActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("url", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("url")) {
            Intent intent = new Intent(mContext,
                    FashionNewsActivity.class);
            intent.putExtra("url", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("goods")) {
            Intent intent = new Intent(mContext,
                    DetailsActivity.class);
            intent.putExtra("gid", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("store")) {
            Intent intent = new Intent(mContext,
                    BuyerDetailsActivity.class);
            intent.putExtra("sid", home.getValue());
            mContext.startActivity(intent);
        } else if (home.getType().equals("video")) {
            Intent intent = new Intent(mContext,
                    VODActivity.class);
            intent.putExtra("vu", home.getValue());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the root view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }

}
