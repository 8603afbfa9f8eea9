/*
 * Shows a supplied list of goods in a non-scrolling grid, where tapping an item opens the goods
 * detail screen with that item's id. setData must be called before init, because init builds the
 * adapter from mGoodList and the click handler indexes the same list. The fragment also tracks its
 * visibility hint and clears firstLoading the first time it becomes visible, but otherwise only
 * logs the change.
 */
package com.evravo.android.fragments;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evravo.android.R;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.adapters.GuessLikeGridViewAdapter;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.views.NoScrollGridView;

import java.util.List;

/**
 * 视频展示图片
 *
 */
public class VideoShowImgFragment_1 extends BaseFragment implements View.OnClickListener {

    private NoScrollGridView video_Product_showImg;

    /**
     * Starts true and is set false the first time the fragment is reported visible; nothing else
     * in this class reads it.
     */
    private boolean firstLoading = true;

    private List<GoodsEntity> mGoodList;

    /**
     * Stores the caller's list reference and returns this so the call can be chained when the
     * fragment is created.
     */
    public VideoShowImgFragment_1 setData(List<GoodsEntity> GoodList) {
        mGoodList = GoodList;
        return this;
    }

    private GuessLikeGridViewAdapter madapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_show_img_fragment_1;
    }

    @Override
    protected void findViews(View root) {
        video_Product_showImg = (NoScrollGridView) root.findViewById(R.id.video_Product_showImg);
    }

    @Override
    protected void init() {
        video_Product_showImg.setHaveScrollbar(false);
        madapter = new GuessLikeGridViewAdapter(getActivity(), mGoodList);
        video_Product_showImg.setAdapter(madapter);
    }

    @Override
    protected void setListeners() {
        video_Product_showImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // The grid position is used directly as an index into mGoodList, so it relies on
                // the grid showing the list in the same order.
                intent.putExtra("gid", mGoodList.get(position).getGoods_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


    //记录可见状态，首次可见时清除首次加载标记。
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads the hint back after the superclass has stored it, which gives the same value as
        // isVisibleToUser.
        if (this.getUserVisibleHint()) {
            Log.e("TAG", "VideoShowImgFragment_1可见");
            if (firstLoading) {

                firstLoading = false;
            }
        } else {
            Log.e("TAG", "VideoShowImgFragment_1不可见");
        }
    }
}
