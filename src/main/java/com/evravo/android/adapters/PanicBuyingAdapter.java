/*
 * Builds the rows of a flash-sale goods list in a ListView, one row per PanicGoodsEntry supplied
 * through setmList. Each row's look is chosen from the entry's sp_status string, where "2", "1"
 * and "0" give different stock labels, button text and visible time fields. Start and end times
 * arrive as seconds and are shown as HH:mm. Tapping a row opens GoodsDetailsActivity for that
 * entry's goods id.
 */
package com.evravo.android.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.models.PanicGoodsEntry;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.TimeUtil;
import com.evravo.android.views.TextProgressBar;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class PanicBuyingAdapter extends BaseAdapter {
    private Context mContext;
    private Handler mHandler;
    private List<PanicGoodsEntry> mList;
    private ImageLoader mImageLoader;
    /**
     * Keyed by row position; getView inflates a new row whenever the map holds no view for that
     * position.
     */
    HashMap<Integer,View> lmap = new HashMap<Integer,View>();

    public PanicBuyingAdapter(Context context,Handler handler) {
        mContext = context;
        mHandler=handler;
        mImageLoader= ImageLoader.getInstance();
    }
    /**
     * Replaces the list reference without notifying, so call notifyDataSetChanged afterwards; a
     * null list gives a count of zero.
     */
    public void setmList(List<PanicGoodsEntry> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable across list changes.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder=null;
        if(lmap.get(position)==null){
            mViewHolder = new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_panicbuying_list,null);
            mViewHolder.mbuytime = (TextView)convertView.findViewById(R.id.panic_title_buytime);
            mViewHolder.iv_g_img = (ImageView)convertView.findViewById(R.id.iv_g_img);
            mViewHolder.iv_g_end = (ImageView)convertView.findViewById(R.id.iv_g_end);
            mViewHolder.tv_g_name = (TextView)convertView.findViewById(R.id.tv_g_name);
            mViewHolder.panic_value = (TextView)convertView.findViewById(R.id.panic_value);
            mViewHolder.market_value = (TextView)convertView.findViewById(R.id.market_value);
            mViewHolder.nowpanic = (TextView)convertView.findViewById(R.id.nowpanic);
            mViewHolder.rest_goods = (TextProgressBar)convertView.findViewById(R.id.rest_goods);
            mViewHolder.rest_number = (TextView)convertView.findViewById(R.id.rest_number);
            mViewHolder.fl_endtime = (FrameLayout)convertView.findViewById(R.id.fl_endtime);
            mViewHolder.tv_endtime = (TextView)convertView.findViewById(R.id.tv_endtime);
            mViewHolder.panic_item_click = (LinearLayout)convertView.findViewById(R.id.panic_item_click);
            lmap.put(position,null);
            convertView.setTag(mViewHolder);
        }else{
            convertView = lmap.get(Integer.valueOf(position));
            mViewHolder= (ViewHolder) convertView.getTag();
        }
        // sp_status is trimmed before comparison, so " 1 " counts as "1". Any other value leaves
        // the status-dependent views as they were inflated from the layout.
        if ("2".equals(mList.get(position).getSp_status().trim())) {
            // The total limit and remaining stock must be decimal integer strings; otherwise
            // Integer.parseInt throws NumberFormatException and the row fails to build.
            mViewHolder.rest_goods.setTotalNumAndRestNum(Integer.parseInt(mList.get(position).getSp_total_limit()),
                    Integer.parseInt(mList.get(position).getSp_remain()));
            // Status "2" labels the row with the total limit and hides the end-time frame. Status
            // "1" shows the remaining count instead and hides the start-time label.
            mViewHolder.rest_number.setText("限量:"+mList.get(position).getSp_total_limit()+" 件");
            mViewHolder.nowpanic.setText(mContext.getResources().getString(R.string.panic_tell));
            mViewHolder.nowpanic.setTextColor(mContext.getResources().getColor(R.color.white));
            mViewHolder.fl_endtime.setVisibility(View.GONE);
        } else if ("1".equals(mList.get(position).getSp_status().trim())) {
            mViewHolder.rest_goods.setTotalNumAndRestNum(Integer.parseInt(mList.get(position).getSp_total_limit()),
                    Integer.parseInt(mList.get(position).getSp_remain()));
            mViewHolder.rest_number.setText("仅剩: "+mList.get(position).getSp_remain()+" 件");
            mViewHolder.nowpanic.setText(mContext.getResources().getString(R.string.home_buyNow));
            mViewHolder.nowpanic.setTextColor(mContext.getResources().getColor(R.color.white));
            mViewHolder.mbuytime.setVisibility(View.GONE);
        } else if ("0".equals(mList.get(position).getSp_status().trim())) {
            // Status "0" also swaps the button background, shows the iv_g_end overlay and hides
            // both time fields.
            mViewHolder.rest_goods.setTotalNumAndRestNum(Integer.parseInt(mList.get(position).getSp_total_limit()),
                    Integer.parseInt(mList.get(position).getSp_remain()));
            mViewHolder.rest_number.setText("仅剩:" + mList.get(position).getSp_remain() + " 件");
            mViewHolder.nowpanic.setText(mContext.getResources().getString(R.string.panic_end));
            mViewHolder.nowpanic.setTextColor(mContext.getResources().getColor(R.color.white));
            mViewHolder.nowpanic.setBackgroundResource(R.drawable.bg_click8);
            mViewHolder.fl_endtime.setVisibility(View.GONE);
            mViewHolder.iv_g_end.setVisibility(View.VISIBLE);
            mViewHolder.mbuytime.setVisibility(View.GONE);
        }
        mImageLoader.displayImage(mList.get(position).getCover_img(), mViewHolder.iv_g_img, OptionsUtil.getListOptions());
        // HH:mm gives the 24-hour hour and minute only, without the date.
        SimpleDateFormat format=new SimpleDateFormat("HH:mm");
        // Start and end times are in seconds and are multiplied by 1000L to get milliseconds; for
        // example, "90" becomes 90000. The long literal keeps the product in long arithmetic, and
        // the start time gets the "开抢" suffix.
        mViewHolder.mbuytime.setText(TimeUtil.getTime(Long.parseLong(mList.get(position).getSp_eday_start_time())*1000L,format)+"开抢");
        mViewHolder.tv_endtime.setText(TimeUtil.getTime(Long.parseLong(mList.get(position).getSp_eday_end_time())*1000L,format));
        mViewHolder.tv_g_name.setText(mList.get(position).getGoods_title());
        mViewHolder.panic_value.setText(mList.get(position).getSp_price());
        mViewHolder.market_value.setText("市场价：￥"+mList.get(position).getMarket_price());
        // Strike-through is added to the existing paint flags on market_value.
        mViewHolder.market_value.getPaint().setFlags(mViewHolder.market_value.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The listener captures this call's position and reads the goods id from mList when
        // tapped, passing it under the key "gid".
        mViewHolder.panic_item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("gid",mList.get(position).getGoods_id());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds the row's child views and is stored as the row view's tag, so the views need not be
     * looked up again.
     */
    class ViewHolder{
        private TextView mbuytime;
        private ImageView iv_g_img,iv_g_end;
        private TextView tv_g_name;
        private TextView panic_value;
        private TextView market_value;
        private TextView nowpanic;
        private TextProgressBar rest_goods;
        private TextView rest_number;
        private FrameLayout fl_endtime;
        private TextView tv_endtime;
        private LinearLayout panic_item_click;
    }
}
