/*
 * Shows a home-page article: its picture, title, favour and fever texts, description, a grid of
 * goods and a list of comments. onCreateView inflates the layout, binds the views and attaches a
 * goods adapter and a comments adapter, then marks the fragment prepared and tries lazyLoad.
 * Loading depends on the visibility flags of BaseLazyloadFragment, so getData runs only once the
 * fragment is both visible and prepared, and not after isInit is set.
 */
package com.evravo.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.adapters.ArticleCommentsAdapter;
import com.evravo.android.adapters.GoodsListTypeAdapter;
import com.evravo.android.views.NoScrollGridView;
import com.evravo.android.views.NoScrollListView;

/**
 * 首页-文章推荐详情
 */

public class ArticleDetailFragment extends BaseLazyloadFragment {
    private View view;
    private ImageView article_pic,isSelf_img;
    private TextView article_title_txt,article_favor_txt,article_fever_txt,article_description_txt;
    private LinearLayout article_detail_linear;
    private NoScrollGridView article_official_grid;
    private NoScrollListView article_comments_list;
    private GoodsListTypeAdapter goodsAdapter;
    private ArticleCommentsAdapter commentsAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.homepage_articledetail_fragment, container, false);
        initView();
        setListener();
        // isPrepared is set only after initView, so a visibility change that arrives before the
        // views exist makes lazyLoad return early; the call that follows covers a fragment that
        // became visible before its view was made.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Being invisible, not yet prepared or already initialised is each enough to skip loading.
        if (!isVisible || !isPrepared || isInit) {
            return;
        }
        getData();
    }

    private void getData() {
    }

    @Override
    protected void initView() {
        article_pic= (ImageView) view.findViewById(R.id.article_pic);
        isSelf_img= (ImageView) view.findViewById(R.id.isSelf_img);
        article_title_txt= (TextView) view.findViewById(R.id.article_title_txt);
        article_favor_txt= (TextView) view.findViewById(R.id.article_favor_txt);
        article_fever_txt= (TextView) view.findViewById(R.id.article_fever_txt);
        article_description_txt= (TextView) view.findViewById(R.id.article_description_txt);
        article_detail_linear= (LinearLayout) view.findViewById(R.id.article_detail_linear);
        article_official_grid = (NoScrollGridView) view.findViewById(R.id.article_official_grid);
        // Both adapters take the hosting activity as context, which is available here because
        // onCreateView runs only after the fragment is attached.
        goodsAdapter = new GoodsListTypeAdapter(getActivity());
        article_official_grid.setAdapter(goodsAdapter);

        article_comments_list = (NoScrollListView) view.findViewById(R.id.article_comments_list);
        commentsAdapter = new ArticleCommentsAdapter(getActivity());
        article_comments_list.setAdapter(commentsAdapter);
    }

    @Override
    protected void setListener() {
    }
}
