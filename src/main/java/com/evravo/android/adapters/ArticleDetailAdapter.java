/*
 * Renders an article body as a list whose rows are typed by the map key type: "0" shows text, "1"
 * an image, "2" a video player, "3" a goods card. Every row inflates the same layout holding all
 * four sections, and getView makes one visible and hides the rest, so a recycled view can serve
 * any type. Video rows keep a VODPlayCenter in their holder and attach its view on tap. On the
 * full-screen button they hand the player to the registered OnFullScreenListener and take it back
 * through ArticleDetailActivity's half-screen listener, so the context must be that activity. Rows
 * appear only after setContentData supplies a non-empty list.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.OnClickCallback;
import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.ArticleDetailActivity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.utils.DensityUtil;
import com.evravo.android.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 资讯详情
 */
public class ArticleDetailAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;//UIL加载图片
    /**
     * Holds the caller's list itself, not a copy, from setContentData; getCount treats null as
     * zero rows.
     */
    private List<Map<String, String>> data;
    /**
     * Stays null until setOnFullScreenListener is called; while it is null, the full-screen button
     * of a video row does nothing.
     */
    private OnFullScreenListener onFullScreenListener;

    public ArticleDetailAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position yields null, and getItemId yields 0; row data is read only inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ArticleDescriptionHolder viewHolder;
        if (view == null) {
            viewHolder = new ArticleDescriptionHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_article_detail, null);
            viewHolder.description_text = (TextView) view.findViewById(R.id.description_text);
            viewHolder.description_image = (ImageView) view.findViewById(R.id.description_image);
            viewHolder.video_relative = (RelativeLayout) view.findViewById(R.id.video_relative);
            viewHolder.production_linear = (LinearLayout) view.findViewById(R.id.production_linear);
            viewHolder.video_play_img = (ImageView) view.findViewById(R.id.video_play_img);
            viewHolder.video_pic = (ImageView) view.findViewById(R.id.video_pic);
            viewHolder.production_pic = (ImageView) view.findViewById(R.id.production_pic);
            viewHolder.discountPrice_txt = (TextView) view.findViewById(R.id.discountPrice_txt);
            viewHolder.nativePrice_txt = (TextView) view.findViewById(R.id.nativePrice_txt);
            // The strike-through bit is ORed into the existing paint flags so other flags survive.
            // It is set once at inflation because the same TextView keeps it across recycling.
            viewHolder.nativePrice_txt.getPaint().setFlags(viewHolder.nativePrice_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
            viewHolder.buy_txt = (TextView) view.findViewById(R.id.buy_txt);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ArticleDescriptionHolder) view.getTag();
        }

        if (data != null) {
            final Map<String, String> map = data.get(i);
            // A type outside "0" to "3" matches no case, so the row keeps whatever visibility and
            // content its recycled view last had. A missing type throws NullPointerException, as a
            // switch on a null String does.
            switch (map.get("type")) {
                //文字
                case "0":
                    viewHolder.description_text.setVisibility(View.VISIBLE);
                    viewHolder.description_image.setVisibility(View.GONE);
                    viewHolder.production_linear.setVisibility(View.GONE);
                    viewHolder.video_relative.setVisibility(View.GONE);
                    viewHolder.description_text.setText(map.get("content"));
                    break;
                //图片
                case "1":
                    viewHolder.description_image.setVisibility(View.VISIBLE);
                    viewHolder.description_text.setVisibility(View.GONE);
                    viewHolder.production_linear.setVisibility(View.GONE);
                    viewHolder.video_relative.setVisibility(View.GONE);
                    // An empty width or height skips both the resize and the image load and clears
                    // the image; a non-numeric value throws NumberFormatException.
                    if (!map.get("width").equals("") && !map.get("height").equals("")) {
                        // Only the height is rewritten, from the map's width and height through
                        // DensityUtil.getScaleHeight; the width from the layout stays as it is.
                        ViewGroup.LayoutParams layoutParams = viewHolder.description_image.getLayoutParams();

                        layoutParams.height = DensityUtil.getScaleHeight(context, Integer.parseInt(map.get("width")), Integer.parseInt(map.get("height")));
                        viewHolder.description_image.setLayoutParams(layoutParams);
                        imageLoader.displayImage(map.get("url"), viewHolder.description_image);
                    } else {
                        // Cancelling the loader task stops a load started for this view's previous
                        // row from filling the view after it is cleared.
                        imageLoader.cancelDisplayTask(viewHolder.description_image);
                        viewHolder.description_image.setImageDrawable(null);
                    }

                    break;
                //视频
                case "2":
                    viewHolder.production_linear.setVisibility(View.GONE);
                    viewHolder.description_text.setVisibility(View.GONE);
                    viewHolder.description_image.setVisibility(View.GONE);
                    viewHolder.video_relative.setVisibility(View.VISIBLE);
                    // The player lives in the holder, which stays with the recycled view, so a row
                    // reuses the player it got the first time it showed a video.
                    if (viewHolder.mPlayerView == null) {
                        viewHolder.mPlayerView = new VODPlayCenter(context, true);//实例化乐视云播放器
                    }
                    if (!map.get("width").equals("") && !map.get("height").equals("")) {
                        ViewGroup.LayoutParams layoutParams = viewHolder.video_pic.getLayoutParams();
                        layoutParams.height = DensityUtil.getScaleHeight(context, Integer.parseInt(map.get("width")),Integer.parseInt(map.get("height")));
                        viewHolder.video_pic.setLayoutParams(layoutParams);
                        imageLoader.displayImage(map.get("cover_img"), viewHolder.video_pic);//加载视频封面
                    } else {
                        imageLoader.cancelDisplayTask(viewHolder.video_pic);
                        viewHolder.video_pic.setImageDrawable(null);
                    }

                   // The final copy lets the listeners below reach the holder. They are set again
                   // on each bind, so they always use this row's map.
                   final ArticleDescriptionHolder holder = viewHolder;
                   viewHolder.video_play_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When the player reports state 3 it is resumed in place. In any other
                            // state its view is added to the row, the cover and play button are
                            // hidden, and playback starts with this row's url.
                            if (holder.mPlayerView.getCurrentPlayState() == 3) {
                                holder.mPlayerView.resumeVideo();
                            } else {
                                holder.video_relative.addView(holder.mPlayerView.getPlayerView());
                                holder.video_play_img.setVisibility(View.GONE);
                                holder.video_pic.setVisibility(View.GONE);
                                // The time label lives inside the player's view, so it can be
                                // looked up only after that view exists. The cover click below
                                // finds the same label through video_relative because the view has
                                // just been added there.
                                holder.full_play_time_c = (TextView) holder.mPlayerView.getPlayerView().findViewById(R.id.full_play_time_c);
                                holder.mPlayerView.playVideo("5f6e4b54da", map.get("url"), "5f6e4b54da", "", "视频", false);
                            }
                        }
                    });
                    // A tap on the cover always attaches the player and starts playback, without
                    // the state check the play button makes.
                    viewHolder.video_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.video_relative.addView(holder.mPlayerView.getPlayerView());
                            holder.video_play_img.setVisibility(View.GONE);
                            holder.video_pic.setVisibility(View.GONE);
                            holder.full_play_time_c = (TextView) holder.video_relative.findViewById(R.id.full_play_time_c);
                            holder.mPlayerView.playVideo("5f6e4b54da", map.get("url"), "5f6e4b54da", "", "视频", false);
                        }
                    });

                    // Each progress report writes currentTime, formatted by Utils.secToTime, into
                    // the label found when playback began.
                    viewHolder.mPlayerView.setProgressCallbock(new PlayerProgressCallback() {
                        @Override
                        public void callback(boolean isFullScreen, int currentTime, long totaltime) {
                            holder.full_play_time_c.setText(Utils.secToTime(currentTime));
                        }
                    });
                    viewHolder.mPlayerView.setPlayerStateCallback(new PlayerStateCallback() {
                        @Override
                        public void onStateChange(int i, Object... objects) {
                            // State 3 shows the play button again, and states 2 and 7 hide it. Any
                            // state besides 3, 2, 7 and 5 changes nothing here.
                            if (i == 3) {
                                holder.video_play_img.setVisibility(View.VISIBLE);
                            } else if (i == 2) {
                                holder.video_play_img.setVisibility(View.GONE);
                            } else if (i == 7) {
                                holder.video_play_img.setVisibility(View.GONE);
                            } else if (i == 5) {
                                // The parent check skips removal when the player's view is no
                                // longer in this row, for example after the full-screen button
                                // detached it. Otherwise the removal, with cover and button
                                // restored, runs 10 ms later on a Handler.
                                if (holder.mPlayerView.getPlayerView().getParent() == holder.video_relative) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            holder.video_relative.removeView(holder.mPlayerView.getPlayerView());
                                            holder.video_play_img.setVisibility(View.VISIBLE);
                                            holder.video_pic.setVisibility(View.VISIBLE);
                                        }
                                    }, 10);
                                }
                            }
                        }
                    });

                    viewHolder.mPlayerView.setOnClickCallback(new OnClickCallback() {
                        @Override
                        public void onClick(int clickType) {
                            //clickType == 0表示点击的是全屏播放按钮，请在此做界面切换操作
                            if (clickType == 0) {
                                // Both the player and the listener must be present. The view is
                                // detached from the row before the player goes to the listener. A
                                // half-screen listener is then registered on the activity, which
                                // throws ClassCastException if the context is not an
                                // ArticleDetailActivity.
                                if (holder.mPlayerView != null && onFullScreenListener != null) {
                                    holder.video_relative.removeView(holder.mPlayerView.getPlayerView());
                                    onFullScreenListener.onFullScreen(holder.mPlayerView);
                                    ((ArticleDetailActivity) context).setOnHalfScreenListener(new ArticleDetailActivity.OnHalfScreenListener() {
                                        @Override
                                        public void onHalfScreen(VODPlayCenter playCenter) {
                                            // Back from full screen: the returned player is
                                            // reattached and becomes this holder's player, and its
                                            // new click callback goes full screen again on
                                            // clickType 0 only.
                                            holder.video_relative.addView(playCenter.getPlayerView());
                                            holder.video_play_img.setVisibility(View.GONE);
                                            holder.video_pic.setVisibility(View.GONE);
                                            holder.mPlayerView = playCenter;
                                            holder.mPlayerView.setOnClickCallback(new OnClickCallback() {
                                                @Override
                                                public void onClick(int i) {
                                                    // Later full-screen taps from the returned player
                                                    // only need the listener. They detach its view and
                                                    // pass the player on again without registering
                                                    // another half-screen listener.
                                                    if (i == 0 && onFullScreenListener != null) {
                                                        holder.video_relative.removeView(holder.mPlayerView.getPlayerView());
                                                        onFullScreenListener.onFullScreen(holder.mPlayerView);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    });

                    break;
                //商品
                case "3":
                    viewHolder.production_linear.setVisibility(View.VISIBLE);
                    viewHolder.description_text.setVisibility(View.GONE);
                    viewHolder.description_image.setVisibility(View.GONE);
                    viewHolder.video_relative.setVisibility(View.GONE);

                    // The goods cover uses cover_img and the same sizing rule as images, and the
                    // view is cleared when either dimension is empty.
                    if (!map.get("width").equals("") && !map.get("height").equals("")) {
                        ViewGroup.LayoutParams layoutParams = viewHolder.production_pic.getLayoutParams();
                        layoutParams.height = DensityUtil.getScaleHeight(context, Integer.parseInt(map.get("width")), Integer.parseInt(map.get("height")));
                        viewHolder.production_pic.setLayoutParams(layoutParams);
                        imageLoader.displayImage(map.get("cover_img"), viewHolder.production_pic);
                    } else {
                        imageLoader.cancelDisplayTask(viewHolder.production_pic);
                        viewHolder.production_pic.setImageDrawable(null);
                    }
                    // Prices are shown as given after a ￥ prefix, with no formatting. The market
                    // price appears struck through because of the paint flag set at inflation.
                    viewHolder.discountPrice_txt.setText("￥" + map.get("sale_price"));
                    viewHolder.nativePrice_txt.setText("￥" + map.get("market_price"));
                    // Opens GoodsDetailsActivity with the row's goods_id under the extra key gid,
                    // started from the adapter's context.
                    viewHolder.buy_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, GoodsDetailsActivity.class);
                            intent.putExtra("gid",map.get("goods_id"));
                            context.startActivity(intent);
                        }
                    });
                    break;
            }

        }

        return view;
    }

    class ArticleDescriptionHolder {
        private TextView description_text;
        private ImageView description_image;
        private LinearLayout production_linear;
        private RelativeLayout video_relative;
        private ImageView video_play_img;
        private ImageView video_pic;
        private ImageView production_pic;
        private TextView discountPrice_txt;
        private TextView nativePrice_txt;
        private TextView buy_txt;
        /**
         * Public and created lazily in getView; it is replaced by the player handed back on return
         * from full screen.
         */
        public VODPlayCenter mPlayerView;
        /**
         * Set in the play click handlers and written by the progress callback.
         */
        private TextView full_play_time_c;
    }

    public void setContentData(List<Map<String, String>> data) {
        // An empty list returns early and keeps the current rows; a null list throws
        // NullPointerException. The list is kept by reference, so later changes the caller makes
        // show on the next redraw.
        if (data.size() == 0) {
            return;
        }
        this.data = null;
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Receives the player after its view has been removed from the row's container.
     */
    public interface OnFullScreenListener {
        void onFullScreen(VODPlayCenter playCenter);
    }

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
        this.onFullScreenListener = onFullScreenListener;
    }
}
