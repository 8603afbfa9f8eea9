/*
 * Renders a RecyclerView list of stores, each row showing the store's name, area, follower count,
 * a text field, description and avatar, plus a strip of up to three goods thumbnails with prices.
 * Data comes in through setmList and is read by onBindViewHolder. That method also wires the row's
 * click area to an optional listener set by setOnItemClickListener. Row views are looked up once
 * per ViewHolder and reused when RecyclerView recycles them, so each bind must reset any slot it
 * leaves unused.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.BuyerDetailsEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 商家列表
 */
public class BuyersAdapter extends RecyclerView.Adapter<BuyersAdapter.ViewHolder> {
    private Context mContext;
    private List<BuyerDetailsEntity> mList;
    private Handler mHandler;
    private ImageLoader mImageLoader;

    public BuyersAdapter(Context context,Handler mHandler){
        this.mHandler=mHandler;
        mContext=context;
        mImageLoader = ImageLoader.getInstance();
    }
    /**
     * Replaces the backing list without calling any notify method, so the RecyclerView shows the
     * new data only after a refresh is triggered; a null list yields zero rows.
     */
    public void setmList(List<BuyerDetailsEntity> mList){
        this.mList=mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buyers, parent, false);
        ViewHolder mViewHolder=new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BuyerDetailsEntity data= mList.get(position);
        holder.mTvName.setText(data.getStore_name());
        holder.mTvArea.setText(data.getStore_area());
        // The follower text is "/ " followed by a localized label and the collect count, so a
        // count of 12 ends the text with "12".
        holder.mTvFans.setText("/ "+mContext.getString(R.string.common_text13)+data.getStore_collect());
        holder.mTvNews.setText(data.getStore_live());
        holder.mTvExplain.setText(data.getStore_description());
        mImageLoader.displayImage(data.getStore_avatar(),holder.mIvHead,OptionsUtil.getListOptions(R.mipmap.avatar));
        // A new listener is attached on every bind and reports the position and entity captured at
        // bind time; taps do nothing while no listener is set.
        holder.mLayClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position,data);
                }
            }
        });
        // A null goods list hides the strip; a non-null list makes it visible here, and the size
        // switch below hides it again when the list is empty.
        if(data.getmGoodsList()!=null){
            holder.mLayImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams mPar = holder.mIvimg1.getLayoutParams();
            // Each thumbnail is a square whose side is the screen width divided by 3.7, truncated;
            // on a 1080 px wide display that is 291 px.
            mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth()/3.7);//显示的的高度
            mPar.width = (int) (LAppLication.mManager.getDefaultDisplay().getWidth()/3.7); //显示的宽度
            // One LayoutParams object is applied to all three image views, so they always share
            // the same size.
            holder.mIvimg1.setLayoutParams(mPar);
            holder.mIvimg2.setLayoutParams(mPar);
            holder.mIvimg3.setLayoutParams(mPar);
            // Unused slots are made INVISIBLE rather than GONE so the used ones keep their places.
            // Their price text is cleared because a recycled holder may still show prices from an
            // earlier row.
            switch (data.getmGoodsList().size()){
                case 0:
                    holder.mLayImage.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.mIvimg1.setVisibility(View.VISIBLE);
                    holder.mIvimg2.setVisibility(View.INVISIBLE);
                    holder.mTvprice2.setText("");
                    holder.mTvprice3.setText("");
                    holder.mIvimg3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holder.mIvimg1.setVisibility(View.VISIBLE);
                    holder.mIvimg2.setVisibility(View.VISIBLE);
                    holder.mIvimg3.setVisibility(View.INVISIBLE);
                    holder.mTvprice3.setText("");
                    break;
                default:
                    holder.mIvimg1.setVisibility(View.VISIBLE);
                    holder.mIvimg2.setVisibility(View.VISIBLE);
                    holder.mIvimg3.setVisibility(View.VISIBLE);
                    break;
            }
            // Fills slots in order, one per goods item: indexes 0, 1 and 2 go to the first, second
            // and third image and price. At index 3 the return ends the bind, so goods beyond the
            // third are not shown. Each price is prefixed with the ￥ sign, so a price of 25.00
            // shows as ￥25.00.
            for (int i=0;i<data.getmGoodsList().size();i++){
                switch (i){
                    case 0:
                        mImageLoader.displayImage(data.getmGoodsList().get(i).getGoods_image(),holder.mIvimg1, OptionsUtil.getListOptions());
                        holder.mTvprice1.setText("￥"+data.getmGoodsList().get(i).getGoods_price());
                        break;
                    case 1:
                        mImageLoader.displayImage(data.getmGoodsList().get(i).getGoods_image(),holder.mIvimg2,OptionsUtil.getListOptions());
                        holder.mTvprice2.setText("￥"+data.getmGoodsList().get(i).getGoods_price());
                        break;
                    case 2:
                        mImageLoader.displayImage(data.getmGoodsList().get(i).getGoods_image(),holder.mIvimg3, OptionsUtil.getListOptions());
                        holder.mTvprice3.setText("￥"+data.getmGoodsList().get(i).getGoods_price());
                        break;
                    default:
                        return;
                }
            }
        }else{
            holder.mLayImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return mList==null?0:mList.size();
    }

    /**
     * Optional; while null, row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the bound position and the store entity of the tapped row.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position,BuyerDetailsEntity entity);
    }

    /**
     * Caches the row's views once at creation so binds need no repeated findViewById lookups.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{
        private LinearLayout mLayImage;
        private LinearLayout mLayClick;
        private CircleImageView mIvHead;
        private TextView mTvName;
        private TextView mTvArea;
        private TextView mTvFans;
        private TextView mTvNews;
        private TextView mTvExplain;
        private ImageView mIvimg1;
        private ImageView mIvimg2;
        private ImageView mIvimg3;
        private TextView mTvprice1;
        private TextView mTvprice2;
        private TextView mTvprice3;
        public ViewHolder(View itemView) {
            super(itemView);
            mLayImage=(LinearLayout)itemView.findViewById(R.id.lay_buy_img);
            mLayClick=(LinearLayout)itemView.findViewById(R.id.lay_buy_click);
            mIvHead=(CircleImageView)itemView.findViewById(R.id.img_buy_portrait);
            mTvName=(TextView)itemView.findViewById(R.id.tv_buy_name);
            mTvArea=(TextView)itemView.findViewById(R.id.tv_buy_area);
            mTvFans=(TextView)itemView.findViewById(R.id.tv_buy_fans);
            mTvExplain=(TextView)itemView.findViewById(R.id.tv_buy_explain);
            mTvprice1=(TextView)itemView.findViewById(R.id.iv_buy_price1);
            mTvprice2=(TextView)itemView.findViewById(R.id.iv_buy_price2);
            mTvprice3=(TextView)itemView.findViewById(R.id.iv_buy_price3);
            mTvNews=(TextView)itemView.findViewById(R.id.tv_buy_news);
            mIvimg1=(ImageView)itemView.findViewById(R.id.iv_buy_img1);
            mIvimg2=(ImageView)itemView.findViewById(R.id.iv_buy_img2);
            mIvimg3=(ImageView)itemView.findViewById(R.id.iv_buy_img3);
        }
    }
}
