/*
 * Shows a supplied list of goods in a non-scrolling grid, and tapping an item opens the goods
 * detail screen with that item's id. setData has to run before init, since both the adapter and
 * the click handler read mGoodList.
 */
package com.evravo.android.fragments;

import android.content.Intent;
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
public class VideoShowImgFragment_3 extends BaseFragment implements View.OnClickListener {

    private NoScrollGridView video_Product_showImg;

    private List<GoodsEntity> mGoodList;

    /**
     * Keeps the caller's list reference and returns this so it can be chained after construction.
     */
    public VideoShowImgFragment_3 setData(List<GoodsEntity> GoodList) {
        mGoodList = GoodList;
        return this;
    }

    private GuessLikeGridViewAdapter madapter;

    @Override
    protected int getLayoutId() {
        // Reuses the first image fragment's layout, so the grid view id comes from that file.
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
                // The position from the grid indexes mGoodList directly, so the grid's order must
                // match the list's order.
                intent.putExtra("gid", mGoodList.get(position).getGoods_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

}
