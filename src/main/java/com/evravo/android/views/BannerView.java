/*
 * Auto-scrolling image banner. setBanners pads the URL list with a copy of the last image in front
 * and a copy of the first at the end, so the ViewPager can swipe past either edge and then jump
 * silently to the matching real page. A Handler runnable advances one page every five seconds, and
 * mRunning keeps a second post from being queued. Touches, visibility changes and window attach or
 * detach stop and restart that loop, while a row of dots marks the real page.
 */
package com.evravo.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.utils.OptionsUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private Context context;
    private ViewPager mViewPager;
    private LinearLayout mPointsView;

    /**
     * True while mRunnable is posted and has not yet run or been removed; startBanner and
     * stopBanner read it so at most one post is pending.
     */
    private boolean mRunning;
    /**
     * Number of adapter pages, including the two padding copies once there is more than one
     * banner; initPoints runs before the padding, so it sees the unpadded count.
     */
    private int mBannerSize;
    /**
     * Created without a Looper argument, so it posts to the thread that constructed the view.
     */
    private Handler mHandler = new Handler();
    private Resources mResources;
    private OnBannerClickListener mOnBannerClickListener;
    private int imgH;
    /**
     * Holds a dimension resource id, not a pixel value; initPoints resolves it, so a new value
     * only applies on the next setBanners call.
     */
    private int bottomDistance = R.dimen.banner_point_margin_bottom;

    /**
     * Clearing mRunning before startBanner lets it post again, so each run schedules the following
     * one five seconds later.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1), true);
            mRunning = false;
            startBanner();
        }
    };

    /**
     * The adapter tags every page with its image URL, so the listener receives that URL as its
     * key; the loop is then rescheduled.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnBannerClickListener != null) {
                mOnBannerClickListener.onClick(String.valueOf(v.getTag()));
            }
            startBanner();
        }
    };

    public void setVottomDistance(int dimens) {
        bottomDistance = dimens;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mResources = context.getResources();
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = new MyViewPager(context);
        mViewPager.setId(R.id.vp_wander);
        addView(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnTouchListener(this);
    }

    /**
     * Example: [A, B, C] becomes [C, A, B, C, A], mBannerSize goes from 3 to 5, three dots are
     * created and the pager starts on item 1 showing A without animation. A single URL is not
     * padded and never auto-scrolls, and a null list keeps the previous adapter. height is applied
     * to each page as it is instantiated.
     */
    public void setBanners(List<String> urls, int height) {
        imgH = height;
        setGravity(Gravity.TOP);
        try {
            if (mPointsView != null) {
                mPointsView.setVisibility(View.GONE);
                removeView(mPointsView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopBanner();
        if (urls != null) {
            List<String> bannerUrls = new ArrayList<>();
            for (String url : urls) {
                bannerUrls.add(url);
            }
            mBannerSize = bannerUrls.size();
            if (mBannerSize > 1) {
                initPoints();
                String first = bannerUrls.get(0);
                String last = bannerUrls.get(mBannerSize - 1);
                bannerUrls.add(first);
                bannerUrls.add(0, last);
                mBannerSize = bannerUrls.size();
            }
            mViewPager.setAdapter(new ImagePagerAdapter(context, bannerUrls));
            if (mBannerSize > 1) {
                mViewPager.setCurrentItem(1, false);
            }
        }
        startBanner();

        try {
            if (mPointsView != null) {
                mPointsView.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one dot per real banner, pinned to the pager's bottom edge through ALIGN_BOTTOM on
     * vp_wander; the dot images are only set when showCurrentPoint runs on a page selection.
     */
    private void initPoints() {
        mPointsView = new LinearLayout(context);
        mPointsView.setOrientation(LinearLayout.HORIZONTAL);
        mPointsView.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams parentLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parentLp.bottomMargin = mResources.getDimensionPixelSize(bottomDistance);
        parentLp.addRule(ALIGN_BOTTOM, R.id.vp_wander);
        addView(mPointsView, parentLp);

        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = mResources.getDimensionPixelSize(R.dimen.banner_point_margin);
        int bottom = mResources.getDimensionPixelSize(bottomDistance);
        childLp.bottomMargin = bottom;
        childLp.leftMargin = margin;
        childLp.rightMargin = margin;
        mPointsView.setBackgroundResource(R.color.tm);
        for (int i = 0; i < mBannerSize; i++) {
            ImageView iv = new ImageView(context);
            mPointsView.addView(iv, childLp);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        mOnBannerClickListener = onBannerClickListener;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * On drag start and on idle, a padding page is swapped for its real twin without animation, so
     * after auto-scrolling onto the trailing copy of A the pager sits on item 1 and can keep
     * moving forward.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
            int current = mViewPager.getCurrentItem();
            int real = getRealIndex(current);
            if (real != current) {
                mViewPager.setCurrentItem(real, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        showCurrentPoint(position);
        startBanner();
    }

    /**
     * Maps a pager position to a zero-based dot index; with five pages, position 4 gives real page
     * 1 and dot 0, and position 3 gives dot 2.
     */
    private void showCurrentPoint(int position) {
        int count = mPointsView.getChildCount();
        int real = getRealIndex(position) - 1;
        for (int i = 0; i < count; i++) {
            ImageView child = (ImageView) mPointsView.getChildAt(i);
            if (i == real) {
                child.setImageResource(R.mipmap.ic_point_cur);
            } else {
                child.setImageResource(R.mipmap.ic_point);
            }
        }
    }

    /**
     * Folds the padding pages onto the real ones: with mBannerSize 5, position 0 becomes 3 and
     * position 4 becomes 1, while 1 to 3 are returned unchanged.
     */
    private int getRealIndex(int position) {
        if (position == 0) {
            position = mBannerSize - 2;
        } else if (position == mBannerSize - 1) {
            position = 1;
        }
        return position;
    }

    /**
     * Creates every page view up front and keeps them in ivs for the adapter's lifetime; only the
     * first is loaded at construction, the others when instantiated or preloaded as a neighbour.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<ImageView> ivs = new ArrayList<>();

        public ImagePagerAdapter(Context ctx, List<String> urls) {
            boolean showFirst = false;
            for (String url : urls) {
                ImageView iv = new ImageView(ctx);
                iv.setTag(url);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(mOnClickListener);
                if (!showFirst) {
                    ImageLoader.getInstance().displayImage(String.valueOf(iv.getTag()),
                            iv, OptionsUtil.getWidthImage());
                    showFirst = true;
                }
                ivs.add(iv);
            }
        }
        @Override
        public int getCount() {
            return ivs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the pager and stays in ivs, so a loaded drawable
            // survives and is not fetched again.
            container.removeView(ivs.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = ivs.get(position);
            container.addView(iv);
            // Layout params are present only after addView, so the height is set after attaching.
            iv.getLayoutParams().height = imgH;
            if (iv.getDrawable() == null) {
                ImageLoader.getInstance().displayImage(String.valueOf(iv.getTag()),
                        iv, OptionsUtil.getWidthImage());
            }
            // More than three views means at least two real banners after padding, so there are
            // neighbours worth preloading.
            if (ivs.size() > 3) {
                readyLoading(position);
            }
            return iv;
        }

        /**
         * Loads the pages on both sides, wrapping onto real pages: with five pages, position 0
         * preloads 3 and 1, and position 4 also preloads 3 and 1.
         */
        private void readyLoading(int position) {
            int leftIndex = position - 1;
            int rightIndex = position + 1;
            if (leftIndex < 0) {
                leftIndex = mBannerSize - 2;
            }
            if (rightIndex >= mBannerSize) {
                rightIndex = 1;
            }
            ImageView left = ivs.get(leftIndex);
            if (left.getDrawable() == null) {
                ImageLoader.getInstance().displayImage(String.valueOf(left.getTag()),
                        left, OptionsUtil.getWidthImage());
            }
            ImageView right = ivs.get(rightIndex);
            if (right.getDrawable() == null) {
                ImageLoader.getInstance().displayImage(String.valueOf(right.getTag()),
                        right, OptionsUtil.getWidthImage());
            }
        }
    }

    /**
     * Does nothing with one or no banner, or while a tick is already pending.
     */
    public void startBanner() {
        if (mBannerSize > 1 && !mRunning) {
            mHandler.postDelayed(mRunnable, 5000);
            mRunning = true;
        }
    }

    public void stopBanner() {
        if (mRunning) {
            mHandler.removeCallbacks(mRunnable);
            mRunning = false;
        }
    }

    /**
     * Acts only on an actual change, stopping the loop when hidden and restarting it when shown.
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopBanner();
            } else {
                startBanner();
            }
        }
    }

    /**
     * Also called when an ancestor's visibility changes, so the loop pauses while any parent hides
     * the banner.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBanner();
        } else {
            startBanner();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBanner();
    }

    public interface OnBannerClickListener {
        void onClick(String key);
    }

    /**
     * Dragging cancels the pending tick, and lifting, cancelling or an outside touch restarts it;
     * returning false leaves the event to the ViewPager so swiping still works.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        switch (arg1.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startBanner();
                break;
            case MotionEvent.ACTION_MOVE:
                stopBanner();
                break;
        }
        return false;
    }
}
