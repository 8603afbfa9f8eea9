/*
 * Supplies a list view with exactly two reply rows that show the same content: a rounded label, a
 * blue user name and a fixed reply text, assembled into one styled string with SimplifySpanBuild.
 * getView reuses a holder cached on the recycled view but rebuilds the string on every call.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.evravo.android.R;

/**
 * 资讯评论回复
 */
public class ArticleCommentsReplyAdapter extends BaseAdapter{

    private Context context;
    public ArticleCommentsReplyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at two and does not depend on any data.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        // No backing data exists, so every position yields null here and 0 from getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommentsViewHolder viewHolder;
        if (view == null) {
            viewHolder = new CommentsViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_article_comment_reply,null);
            viewHolder.comments_reply_txt = (TextView) view.findViewById(R.id.comments_reply_txt);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CommentsViewHolder) view.getTag();
        }

        // The builder is tied to the row's TextView and started fresh on each bind, so a recycled
        // row never carries spans over from an earlier use.
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(context, viewHolder.comments_reply_txt);
        SpecialLabelUnit labelUnitNo1 = new SpecialLabelUnit("楼主", -1, 10, -45056)
                .setLabelBgRadius(5)
                .setPadding(10)
                .setPaddingLeft(10)
                .setPaddingRight(10)
                .setGravity(2);

        int blueColor = Color.BLUE;
        SpecialTextUnit textUnitNo2 = new SpecialTextUnit(" 小优")
                .setTextSize(12)
                .setGravity(2)
                .setSpecialTextColor(blueColor);

        // The order of the appends sets the on-screen order: label, name, the colon separator,
        // then the reply text.
        simplifySpanBuild.appendSpecialUnit(labelUnitNo1)
                .appendSpecialUnit(textUnitNo2)
                .appendNormalText(" : ")
                .appendNormalText("谢谢亲的认可谢谢亲的认可谢谢亲的认可谢谢亲的认可谢谢亲的认可");

        viewHolder.comments_reply_txt.setText(simplifySpanBuild.build());
        return view;
    }

    class CommentsViewHolder {
        private TextView comments_reply_txt;
    }
}
