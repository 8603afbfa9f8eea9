/*
 * Shows three swipeable pages for life, video and activity lists under a row of three radio
 * buttons, with a cursor image under the buttons that slides to mark the current page. findViews
 * binds the views, init measures the cursor and builds the pager adapter, and setListeners wires
 * everything together. setListeners reads offset and bmpW at the moment it builds its page
 * listener, so it only sees the measured values if init has already run. A swipe checks the
 * matching radio button and animates the cursor, and checking a button moves the pager, so the two
 * listeners keep each other in step. The search and message icons each open their own activity.
 */
package com.evravo.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.evravo.android.R;
import com.evravo.android.activities.MessageActivity;
import com.evravo.android.activities.SearchActivity;
import com.evravo.android.fragments.home.ActivityFragment;
import com.evravo.android.fragments.home.LifeFragment;
import com.evravo.android.fragments.home.VideoFragment;
import com.evravo.android.utils.DisclaimerDialog;

/**
* 碎片主页
**/
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager mVp;//碎片
    private ImageView mIvCursor;//游标
    private RadioButton mRb1, mRb2, mRb3;//按钮
    private RadioGroup mRg;//按钮组
    private ImageView mIvSearch;//搜索
    private ImageView mIvMessage;//我的消息
    private FragmentPagerItemAdapter adapter;//适配器
    public static SlidingMenu mMenu;//侧滑菜单(SearchFragment使用)

    /**
     * Pixel gap from the left edge of each third of the screen to the cursor, so that the cursor
     * sits centred under its button. It is set by InitImageView.
     */
    private int offset = 0;//动画图片偏移量
    /**
     * Page the cursor was last moved to. onPageSelected reads it as the start point of the next
     * animation.
     */
    private int currIndex = 0;//当前页卡编号
    /**
     * Width in pixels of the subscript image. Together with offset, it gives the distance between
     * adjacent tabs.
     */
    private int bmpW = 0;//动画图片宽度

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findViews(View root) {
        mVp = (ViewPager) root.findViewById(R.id.vp_content);
        mIvCursor = (ImageView) root.findViewById(R.id.iv_cursor);
        mRb1 = (RadioButton) root.findViewById(R.id.rb_item_life);
        mRb2 = (RadioButton) root.findViewById(R.id.rb_item_video);
        mRb3 = (RadioButton) root.findViewById(R.id.rb_item_activity);
        mRg = (RadioGroup) root.findViewById(R.id.rg_home_top);
        mIvSearch = (ImageView) root.findViewById(R.id.iv_home_search);
        mIvMessage = (ImageView) root.findViewById(R.id.iv_n_main_left);
    }

    @Override
    protected void init() {
        mVp.setCurrentItem(0);
        // Has to run before setListeners, which turns offset and bmpW into fixed animation
        // distances.
        InitImageView();
        // The order of the add calls sets the page indices 0, 1 and 2 that onPageSelected and the
        // radio group listener both depend on.
        adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                .add(R.string.bingo_txt1, LifeFragment.class)
                .add(R.string.bingo_txt2, VideoFragment.class)
                .add(R.string.bingo_txt3, ActivityFragment.class)
                .create());
        // With three pages, a limit of 3 keeps every page created once the pager is laid out, so
        // swiping never reloads one.
        mVp.setOffscreenPageLimit(3);//预加载页面
        mVp.setAdapter(adapter);
    }

    private void Disclaimer() {
        // Reads the stored "counts" value, with 0 when it is absent. The dialog appears only when
        // the count is exactly 14, and this method never changes the count.
        SharedPreferences preferences = mContext.getSharedPreferences("Start_times", Context.MODE_PRIVATE);
        int showTimes = preferences.getInt("counts", 0);
        if (showTimes == 14) {
            DisclaimerDialog dialog = new DisclaimerDialog(mContext, R.style.my_dialog);
            dialog.show();
        }
    }

    public void update() {
        // Calling init again re-measures the cursor and installs a new adapter. The page listener
        // keeps the distances it captured earlier.
        init();
    }

    @Override
    protected void setListeners() {
        mIvSearch.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Distance between the centres of adjacent tabs, about a third of the screen. For a
            // 1080 px screen and a 60 px image, offset = (360 - 60) / 2 = 150, one = 150 * 2 + 60
            // = 360 and two = 720. Both values are fixed when this listener is created.
            int one = offset * 2 + bmpW;
            int two = one * 2;// 页卡1 -> 页卡3 偏移量

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Animation animation = null;
                // Each case chooses its start x from the old currIndex and its end x from the new
                // position. Going from page 2 to page 0, for example, the cursor moves from two to
                // 0.
                switch (position) {
                    case 0:
                        if (currIndex == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, 0, 0, 0);
                        }
                        // Checking the button also fires the radio group's listener, which asks
                        // the pager for this same page.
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
                    case 2:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(0, two, 0, 0);
                        } else if (currIndex == 1) {
                            animation = new TranslateAnimation(one, two, 0, 0);
                        }
                        mRb3.setChecked(true);
                        break;
                }
                // Updated only after the switch, because every case above reads the previous page.
                currIndex = position;
                assert animation != null;
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(200);
                mIvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to the page index used in init. These must stay in the same
                // order as the adapter's add calls.
                switch (checkedId) {
                    case R.id.rb_item_life:
                        mVp.setCurrentItem(0);
                        break;
                    case R.id.rb_item_video:
                        mVp.setCurrentItem(1);
                        break;
                    case R.id.rb_item_activity:
                        mVp.setCurrentItem(2);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_n_main_left://消息
                startActivity(new Intent(mContext, MessageActivity.class));
                break;
            case R.id.iv_home_search://搜索
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
        }
    }

    private void InitImageView() {
        // Decodes the whole bitmap only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_subscript).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor within the first third of the screen. With a 1080 px screen and a 60
        // px image, (1080 / 3 - 60) / 2 = 150.
        offset = (screenW / 3 - bmpW) / 2; // 计算偏移量
        Matrix matrix = new Matrix();
        // Sets the resting position of the image. The TranslateAnimations in onPageSelected move
        // it relative to this position.
        matrix.postTranslate(offset, 0);
        mIvCursor.setImageMatrix(matrix);// 设置动画初始位置
    }
}
