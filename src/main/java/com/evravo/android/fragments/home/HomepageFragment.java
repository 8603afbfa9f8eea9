/*
 * Hosts the home screen's four tab pages in a ViewPager driven by a SmartTabLayout, with search
 * and message icons that open their activities. init builds the adapter and binds the tab bar.
 * setListeners routes both icons to onClick, and setCurrentPage lets other code switch tabs by
 * index.
 */
package com.evravo.android.fragments.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.evravo.android.R;
import com.evravo.android.activities.MessageActivity;
import com.evravo.android.activities.SearchActivity;
import com.evravo.android.fragments.BaseFragment;

public class HomepageFragment extends BaseFragment implements View.OnClickListener {
    private SmartTabLayout tabs;
    private ViewPager viewpager;
    private ImageView mIvSearch;
    private FragmentPagerItemAdapter adapter;
    private ImageView mIvMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_fragment;
    }

    @Override
    protected void findViews(View root) {
        tabs = (SmartTabLayout) root.findViewById(R.id.tabs);
        viewpager = (ViewPager) root.findViewById(R.id.viewpager);
        mIvSearch = (ImageView) root.findViewById(R.id.iv_home_search);
        mIvMessage = (ImageView) root.findViewById(R.id.iv_n_main_left);
    }

    @Override
    protected void init() {
        // Page order sets the index used by setCurrentPage: 0 Homepage_home, 1
        // PanicBuyingFragment, 2 NyngFragment, 3 DiscountFragment. Pages are added through
        // getChildFragmentManager, so they follow this fragment's view.
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                .add("首页", Homepage_home.class)
                .add("限时抢购", PanicBuyingFragment.class)
                .add("多买多惠", NyngFragment.class)
                .add("品牌特卖", DiscountFragment.class)
                .create());

        // With four pages, a limit of 3 keeps every other page alive on both sides of the current
        // one, so leaving a page does not destroy its view.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(adapter);
        // Setting smart Tab with viewpager
        tabs.setViewPager(viewpager);

    }


    @Override
    protected void setListeners() {
        mIvSearch.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
    }

    /**
     * The index follows the order in init, e.g. 3 shows DiscountFragment. viewpager is only set
     * once findViews has run.
     */
    public void setCurrentPage(int position) {
        viewpager.setCurrentItem(position);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the message icon opens MessageActivity and the search icon opens
        // SearchActivity.
        switch (view.getId()){
            case R.id.iv_n_main_left:
                Intent intent = new Intent(mContext, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_home_search:
                Intent intent1 = new Intent(mContext, SearchActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
