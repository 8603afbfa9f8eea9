/*
 * Shows two pager tabs, a fashion news page and an entity shop area page, switched by a RadioGroup
 * with a cursor that slides under the selected button. init sets the title, keeps both pages alive
 * off screen, installs the adapter and places the cursor. setListeners links the pager and the
 * radio buttons both ways, so either one drives the other.
 */
package com.evravo.android.fragments;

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
import com.evravo.android.fragments.Buyer.AreaOneFrament;

public class WanderFragment extends BaseFragment {
    private RadioGroup mRg;
    private ViewPager mVp;
    private ImageView mIvCursor;// 动画图片
    private RadioButton mRbItem1;
    private RadioButton mRbItem2;
    /**
     * offset is the left margin that centres the cursor in a half-screen tab and bmpW is the
     * cursor width; both are set in InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Last selected page, used as the start point of the next cursor animation.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW = 0;// 动画图片宽度

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wander;
    }

    @Override
    protected void findViews(View root) {
        mVp = (ViewPager) root.findViewById(R.id.vp_wander);
        mIvCursor = (ImageView) root.findViewById(R.id.iv_cursor);
        mRg = (RadioGroup) root.findViewById(R.id.rg_main);
        mRbItem1 = (RadioButton) root.findViewById(R.id.rb_item1);
        mRbItem2 = (RadioButton) root.findViewById(R.id.rb_item2);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.bingo_shopping));
        // With a limit of 2, the pager keeps both tab fragments instead of recreating one when
        // switching.
        mVp.setOffscreenPageLimit(2);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                .add(getString(R.string.fashion_information),FashionNewsFragment.class)
                .add(getString(R.string.bingo_entity_shop),AreaOneFrament.class)
                .create());
        mVp.setAdapter(adapter);
        InitImageView();
    }

    @Override
    protected void setListeners() {
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Fixed when the listener is built. one spans one tab, e.g. offset 240 and bmpW 60
            // give 540; two is twice that.
            int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
            int two = one * 2;// 页卡1 -> 页卡3 偏移量

            @Override
            public void onPageSelected(int position) {
                // The cursor is animated from the old tab's position to the new one; setFillAfter
                // keeps it where the 200 ms animation ends.
                Animation animation = null;
                switch (position) {
                    case 0:
                        if (currIndex == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, 0, 0, 0);
                        }
                        mRbItem1.setChecked(true);
                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(0, one, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, one, 0, 0);
                        }
                        mRbItem2.setChecked(true);
                        break;
                }
                // Stored before the animation, so the next page change starts from here.
                currIndex = position;
                animation.setFillAfter(true);
                animation.setDuration(200);
                mIvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Checking a button moves the pager; the page-change callback then checks the same button
        // and moves the cursor.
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

    /**
     * 初始化动画
     */
    private void InitImageView() {
        // The cursor width is read from the decoded icon_subscript drawable.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_subscript).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in the left half of the screen, e.g. (1080 / 2 - 60) / 2 = 240 for a
        // 1080 px screen and a 60 px image.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 1);
        mIvCursor.setImageMatrix(matrix);// 设置动画初始位置
    }
}
