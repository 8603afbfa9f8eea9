/*
 * Feeds a list view with comment rows, each built from a string map holding the keys avater_url,
 * username, time and content. Callers load a page with setData, append more with addData and can
 * read the last row with getLastItem. Both loaders copy entries into the adapter's own list and
 * then trigger a redraw. getView binds one map per row through a holder cached on the recycled
 * view.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文章评论
 */
public class ArticleCommentsAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    /**
     * Created once and never replaced, so the list object stays the same while setData and addData
     * change its contents; the maps inside are the caller's own objects.
     */
    private ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();

    public ArticleCommentsAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Map<String, String> getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommentsViewHolder viewHolder;
        if(view == null) {
            viewHolder = new CommentsViewHolder();
            view  = LayoutInflater.from(context).inflate(R.layout.item_article_comment,null);
            viewHolder.comment_userAvatar = (CircleImageView) view.findViewById(R.id.comment_userAvatar);
            viewHolder.comment_userAlias_txt = (TextView) view.findViewById(R.id.comment_userAlias_txt);
            viewHolder.comments_time_txt = (TextView) view.findViewById(R.id.comments_time_txt);
            viewHolder.comments_content_txt = (TextView) view.findViewById(R.id.comments_content_txt);

            view.setTag(viewHolder);
        } else {
            viewHolder = (CommentsViewHolder) view.getTag();
        }
        Map<String, String> map = data.get(i);
        if (data != null) {
            imageLoader.displayImage(map.get("avater_url"), viewHolder.comment_userAvatar);
            viewHolder.comment_userAlias_txt.setText(map.get("username"));
            // The time value is multiplied by 1000 before TimeUtil.getTime formats it, so a stored
            // 1500000000 is passed on as 1500000000000. A missing or non-numeric value throws
            // NumberFormatException.
            viewHolder.comments_time_txt.setText(TimeUtil.getTime(Long.parseLong(map.get("time")) * 1000,new SimpleDateFormat("MM-dd HH:mm")));
            viewHolder.comments_content_txt.setText(map.get("content"));
        }

        return view;
    }

    class CommentsViewHolder{
        private CircleImageView comment_userAvatar;
        private TextView comment_userAlias_txt;
        private TextView comments_time_txt;
        private TextView comments_content_txt;
    }

    public void setData(ArrayList<Map<String, String>> data) {
        // An empty list returns early without clearing, so the rows already shown stay. A null
        // list throws NullPointerException.
        if (data.size() == 0){
            return;
        }
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<Map<String, String>> data) {
        if (data.size() == 0){
            return;
        }
        // Appends after the existing rows, so earlier rows keep their positions.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public Map<String, String> getLastItem() {
        // Returns null when there are no rows, otherwise the map at the highest position.
        return data.size() != 0 ? data.get(data.size() - 1) : null;
    }
}
