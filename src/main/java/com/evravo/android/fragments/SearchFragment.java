/*
 * Hosts the search screen's tabs: a ViewPager with the category page, plus a brand page when the
 * current area has brands enabled. The pager is kept in step with a two-button RadioGroup and a
 * cursor image that slides under the active tab. init sets the title to the area name, places the
 * cursor, registers a receiver and builds the pages through showCategory for the stored area id. A
 * type 1 update broadcast refreshes the title and rebuilds the pages for the site id it carries.
 */
package com.evravo.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.evravo.android.R;
import com.evravo.android.activities.SearchActivity;
import com.evravo.android.utils.app.LAppLication;

/**
 * 搜索
 */
public class SearchFragment extends BaseFragment {
    private ImageView mIvSearch;//搜索
    private ImageView mIvLeft;//列表
    private RadioGroup mRg;
    private RadioButton mRb1;
    private RadioButton mRb2;
    private ViewPager mVp;
    private ImageView mIvCursor;// 动画图片
    private MyReceiver mMyReceiver;// 广播接收者
    /**
     * offset is the left margin that centres the cursor inside a half-screen tab; bmpW is the
     * cursor image width. Both are set by InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Index of the last selected page; it picks the start point of the next cursor animation.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW = 0;// 动画图片宽度

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void findViews(View root) {
        mVp = (ViewPager) root.findViewById(R.id.vp_search);
        mIvSearch = (ImageView) root.findViewById(R.id.iv_search);
        mIvCursor = (ImageView) root.findViewById(R.id.iv_cursor);
        mIvLeft = (ImageView) root.findViewById(R.id.iv_search_left);
        mRb1 = (RadioButton) root.findViewById(R.id.rb_item1);
        mRb2 = (RadioButton) root.findViewById(R.id.rb_item2);
        mRg = (RadioGroup) root.findViewById(R.id.rg_item);
    }
    /**
     * 初始化动画
     */
    private void InitImageView() {

        // The cursor width comes from decoding the icon_subscript drawable.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_subscript).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in the first half of the screen, e.g. screenW 1080 and bmpW 60 give
        // (540 - 60) / 2 = 240.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // Moves the cursor drawing right by offset (and 1 px down) as its starting position.
        matrix.postTranslate(offset, 1);
        mIvCursor.setImageMatrix(matrix);// 设置动画初始位置
    }
    @Override
    protected void init() {
        // The title starts as the stored area name; the receiver updates it on a type 1 broadcast.
        setTitle(LAppLication.areaName);
        mVp.setCurrentItem(0);
        InitImageView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.updata.search");
        mMyReceiver = new MyReceiver();
        getActivity().registerReceiver(mMyReceiver, intentFilter);
        // Builds the pager pages for the currently stored area.
        showCategory(LAppLication.areaId);
    }

    @Override
    protected void setListeners() {
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the side menu held in HomeFragment's static mMenu.
                HomeFragment.mMenu.toggle();
            }
        });
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Computed once, when this listener object is created, from offset and bmpW at that
            // moment. one is the distance from one tab's cursor spot to the next, e.g. 240 * 2 +
            // 60 = 540, half of a 1080 px screen; two is twice that.
            int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
            int two = one * 2;// 页卡1 -> 页卡3 偏移量
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // The cursor is translated from the old tab's position to the new one;
                // setFillAfter keeps it at the end position once the 200 ms animation finishes.
                Animation animation = null;
                switch (position) {
                    case 0:
                        if (currIndex == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, 0, 0, 0);
                        }
                        mRb1.setChecked(true);
                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(0, one, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, one, 0, 0);
                        }
                        mRb2.setChecked(true);
                        break;
                    default:
                        break;
                }
                // Recorded before the animation starts, so the next page change starts from this
                // tab.
                currIndex = position;
                assert animation != null;
                animation.setFillAfter(true);
                animation.setDuration(200);
                mIvCursor.startAnimation(animation);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Selecting a radio button moves the pager; the resulting page change then checks that
        // same button and animates the cursor.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_item1:
                        mVp.setCurrentItem(0);
                        break;
                    case R.id.rb_item2:
                        mVp.setCurrentItem(1);
                        break;
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mMyReceiver);
    }

    /**
     * Looks up the area whose id equals sid in LAppLication.mLtDeltaEntity and stops at the first
     * match. brandOn 0 gives a single category page and hides the second button and the cursor;
     * any other value gives category and brand pages. If no area matches, the pager is left
     * unchanged.
     */
    private void showCategory(String sid) {
        for (int i = 0; i < LAppLication.mLtDeltaEntity.size(); i++) {
            if (LAppLication.mLtDeltaEntity.get(i).getId().equals(sid)) {
                if(LAppLication.mLtDeltaEntity.get(i).getBrandOn()==0) {
                    mRb1.setChecked(true);
                    mRb2.setVisibility(View.GONE);
                    mIvCursor.setVisibility(View.GONE);
                    mVp.setCurrentItem(0);
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                            getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                            .add(R.string.search_classification,SearchClassifyFragment.class)
                            .create());

                    mVp.setAdapter(adapter);
                }else{
                    mRb2.setVisibility(View.VISIBLE);
                    mIvCursor.setVisibility(View.VISIBLE);
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                            getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                            .add(R.string.search_classification,SearchClassifyFragment.class)
                            .add(R.string.search_brand,SearchBrandFragment.class)
                            .create());

                    mVp.setAdapter(adapter);
                }
                break;
            }
        }
    }
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.updata.search")) {// 搜索
                if (intent.getIntExtra("type", 0) == 1) {
                    setTitle(LAppLication.areaName);
                    // The integer siteId is turned into a string so it can be compared with the
                    // area ids in showCategory; a missing extra becomes "-1".
                    showCategory(""+intent.getIntExtra("siteId", -1));
                }
            }
        }
    }
}
