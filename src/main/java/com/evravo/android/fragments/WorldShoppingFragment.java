/*
 * Shows two child pages, ToManageFragment then BuyerFragment, in a GalleryViewPager, with a
 * two-button radio group kept in step with the pager and a search icon. init builds the page list
 * and adapter. setListeners wires the two-way sync: selecting a page checks the matching button,
 * and checking a button moves the pager. Activity results with the detail request and result codes
 * are handed to the BuyerFragment page.
 */
package com.evravo.android.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evravo.android.R;
import com.evravo.android.activities.SearchActivity;
import com.evravo.android.adapters.MyViewPagerAdapter;
import com.evravo.android.fragments.world.BuyerFragment;
import com.evravo.android.fragments.world.ToManageFragment;
import com.evravo.android.views.GalleryViewPager;

import java.util.ArrayList;
import java.util.List;

public class WorldShoppingFragment extends BaseFragment implements View.OnClickListener {


    private RadioGroup mRgMain;
    private RadioButton mRbItem1;
    private RadioButton mRbItem2;
    private ImageView mSearchView;
    private GalleryViewPager mVp;
    private MyViewPagerAdapter vpadapter;
    /**
     * Order matters: index 0 is ToManageFragment and index 1 is BuyerFragment, and
     * onActivityResult casts index 1 to BuyerFragment.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tag stored on the search icon. onClick reads the tag back as an int to choose the action, so
     * any view given this listener needs an Integer tag.
     */
    private final int SearchTag = 1;
    private static final int DETAIL_REQUEST_CODE = 1001;
    private static final int DETAIL_RESULT_CODE = 1002;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_world_shopping;
    }

    @Override
    protected void findViews(View root) {
        mRgMain = (RadioGroup) root.findViewById(R.id.rg_main);
        mRbItem1 = (RadioButton) root.findViewById(R.id.rb_item1);
        mRbItem2 = (RadioButton) root.findViewById(R.id.rb_item2);
        mSearchView = (ImageView) root.findViewById(R.id.rb_search);
        mVp = (GalleryViewPager) root.findViewById(R.id.vp_content);


    }

    @Override
    protected void init() {
        mFragments.add(new ToManageFragment());
        mFragments.add(new BuyerFragment());
        mVp.setCurrentItem(0);
        // The child fragment manager ties both pages to this fragment rather than to the hosting
        // activity.
        vpadapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragments);
        mVp.setAdapter(vpadapter);
        // Starts with the first button checked, matching page 0.
        mRbItem1.setChecked(true);
        mSearchView.setOnClickListener(this);
        mSearchView.setTag(SearchTag);

    }

    @Override
    public void onClick(View v) {
        switch ((int) v.getTag()) {
            case SearchTag:
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void setListeners() {
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                // Only positions 0 and 1 exist. Checking one button and clearing the other mirrors
                // the pager onto the radio group.
                if(position==0){
                    mRbItem1.setChecked(true);
                    mRbItem2.setChecked(false);
                }else if(position==1){
                    mRbItem2.setChecked(true);
                    mRbItem1.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the checked button to a page by its child position in the group. A button
                // at child index 2 selects page 1 and any other index selects page 0, so the
                // layout's child order decides the mapping.
                View myView = group.findViewById(checkedId);
                int index = group.indexOfChild(myView);
                mVp.setCurrentItem(index==2? 1:0);

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying request code 1001 and result code 1002 go on, with their Intent,
        // to BuyerFragment.update; any other result stops at the superclass.
        if (requestCode == DETAIL_REQUEST_CODE && resultCode == DETAIL_RESULT_CODE) {
            BuyerFragment fragment = (BuyerFragment) mFragments.get(1);
            fragment.update(data);
        }
    }
}
