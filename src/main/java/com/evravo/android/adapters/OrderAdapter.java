/*
 * Binds a list of orders into RecyclerView rows, each showing a store header, the order's goods in
 * a nested list, totals and up to six action buttons. The hosting screen supplies the list through
 * setmLtOrder and supplies a Handler. Button taps become Handler messages carrying the order id,
 * or they launch activities, so the screen that owns the Handler carries out the order actions.
 * The list is read at bind time and read again when a button is clicked, so its order must not
 * change between the two.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.order.CommentListActivity;
import com.evravo.android.activities.order.LogisticsTrackingActivity;
import com.evravo.android.models.OrderEntity;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Receives the action messages from the buttons and is also handed to each nested
     * ShoppingAdapter.
     */
    private Handler mHandler;
    private List<OrderEntity> mLtOrder;
    private ImageLoader mImageLoader;
    /**
     * Created once per adapter; the delete button dismisses its alert dialog after dispatching the
     * delete message.
     */
    private DialogView mDialog;

    public OrderAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mDialog=new DialogView(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Only replaces the reference and notifies nothing, so the caller must refresh the
     * RecyclerView after setting a new list; a null list shows zero rows.
     */
    public void setmLtOrder(List<OrderEntity> mLtOrder) {
        this.mLtOrder = mLtOrder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes mLtOrder directly, so the list must hold at least getItemCount()
        // entries at bind time.
        holder.showData(mLtOrder.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mLtOrder == null ? 0 : mLtOrder.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mIvHead;
        private TextView mTvName;
        private TextView mTvState;
        private TextView mTvNum;
        private TextView mTvMoney;
        private NoScrollListView mLvData;
        private TextView mTvSeif;
        private TextView mTvOper1;
        private TextView mTvOper2;
        private TextView mTvOper3;
        private TextView mTvOper4;
        private TextView mTvOper5;
        private TextView mTvOper6;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvHead = (CircleImageView) itemView.findViewById(R.id.iv_ord_head);
            mTvSeif = (TextView) itemView.findViewById(R.id.tv_order_seif);
            mTvName = (TextView) itemView.findViewById(R.id.tv_order_shop_name);
            mTvState = (TextView) itemView.findViewById(R.id.tv_order_state);
            mTvNum = (TextView) itemView.findViewById(R.id.tv_ord_num);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_ord_money);
            mTvOper1 = (TextView) itemView.findViewById(R.id.tv_ord_operation1);
            mTvOper2 = (TextView) itemView.findViewById(R.id.tv_ord_operation2);
            mTvOper3 = (TextView) itemView.findViewById(R.id.tv_ord_operation3);
            mTvOper4 = (TextView) itemView.findViewById(R.id.tv_ord_operation4);
            mTvOper5 = (TextView) itemView.findViewById(R.id.tv_ord_operation5);
            mTvOper6 = (TextView) itemView.findViewById(R.id.tv_ord_operation6);
            mLvData = (NoScrollListView) itemView.findViewById(R.id.lv_ord_data);
        }

        /**
         * Every view is set on each bind because holders are recycled. Each visibility is set in
         * both branches, so a row reused from another order never keeps a stale header or stale
         * buttons.
         */
        public void showData(OrderEntity data, int position) {
            // Own-shop orders ("1") show the mTvSeif label instead of a store avatar; any other
            // value shows the avatar.
            if(data.getIs_own_shop().equals("1")){
                mIvHead.setVisibility(View.GONE);
                mTvSeif.setVisibility(View.VISIBLE);
            }else{
                mIvHead.setVisibility(View.VISIBLE);
                mTvSeif.setVisibility(View.GONE);
                // The avatar side is the display width divided by 12.16, truncated to whole
                // pixels; for example, a 1080-pixel-wide display gives 1080 / 12.16 ≈ 88.8, so an
                // 88 × 88 image.
                int num = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 12.16);
                ViewGroup.LayoutParams mPar = mIvHead.getLayoutParams();
                mPar.height = num;
                mPar.width = num;
                mIvHead.setLayoutParams(mPar);
                mImageLoader.displayImage(data.getStore_avatar(), mIvHead,
                        OptionsUtil.getCommentOptions());
            }

            // A fresh ShoppingAdapter is built on every bind from this order's goods, the shared
            // Handler and image loader, and the order id.
            mLvData.setAdapter(new ShoppingAdapter(mContext, mHandler, data.getGoodsList(),
                    mImageLoader, 1,data.getOrder_id()));
            mTvName.setText(data.getStore_name());
            mTvState.setText(data.getOrder_status());
            // The count label is a prefix string, then the total item count, then a suffix string.
            mTvNum.setText(mContext.getString(R.string.common_text39) + data.getTotal_num() + mContext.getString(R.string.common_text33));
            mTvMoney.setText(data.getTotal_price());
            // Each of the six buttons mirrors one boolean flag on the order: pay, cancel, confirm,
            // comment, tracking and delete.
            if(data.isPay_promptly()){
                mTvOper1.setVisibility(View.VISIBLE);
            }else{
                mTvOper1.setVisibility(View.GONE);
            }
            if(data.isOrder_cancel()){
                mTvOper2.setVisibility(View.VISIBLE);
            }else{
                mTvOper2.setVisibility(View.GONE);
            }
            if(data.isOrder_confirm()){
                mTvOper3.setVisibility(View.VISIBLE);
            }else{
                mTvOper3.setVisibility(View.GONE);
            }
            if(data.isOrder_comment()){
                mTvOper4.setVisibility(View.VISIBLE);
            }else{
                mTvOper4.setVisibility(View.GONE);
            }
            if(data.isOrder_following()){
                mTvOper5.setVisibility(View.VISIBLE);
            }else{
                mTvOper5.setVisibility(View.GONE);
            }
            if(data.isOrder_delete()){
                mTvOper6.setVisibility(View.VISIBLE);
            }else{
                mTvOper6.setVisibility(View.GONE);
            }
            // Listeners are reattached on every bind so they capture the current position rather
            // than the one from the holder's previous order.
            getClick(position, mTvOper1);
            getClick(position, mTvOper2);
            getClick(position, mTvOper3);
            getClick(position, mTvOper4);
            getClick(position, mTvOper5);
            getClick(position, mTvOper6);
        }

        /**
         * Routes a tap by the clicked view's id. Pay (1104), cancel (1101), confirm (1102) and
         * delete (1103) go through dispatchMessage with the order id as obj, which runs the
         * Handler's handleMessage at once on this thread instead of queueing the message. The
         * comment and tracking buttons open activities instead.
         */
        private void getClick(final int position, TextView view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    switch (v.getId()) {
                        case R.id.tv_ord_operation1:
                            message.what=1104;
                            // The order is looked up at click time, so if the list changed after
                            // binding without a refresh, position may point to a different order
                            // or past the end of the list.
                            message.obj=mLtOrder.get(position).getOrder_id();
                            mHandler.dispatchMessage(message);
                            break;
                        case R.id.tv_ord_operation2:
                            message.what=1101;
                            message.obj=mLtOrder.get(position).getOrder_id();
                            mHandler.dispatchMessage(message);
                            break;
                        case R.id.tv_ord_operation3:
                            message.what=1102;
                            message.obj=mLtOrder.get(position).getOrder_id();
                            mHandler.dispatchMessage(message);
                            break;
                        case R.id.tv_ord_operation4:
                            // The comment screen gets the order id under the key "id", while
                            // tracking uses "order_id". Message 1106 is then queued with
                            // sendEmptyMessage, so it is handled after this click returns.
                            Intent cl_intent=new Intent(mContext, CommentListActivity.class);
                            cl_intent.putExtra("id",mLtOrder.get(position).getOrder_id());
                            mContext.startActivity(cl_intent);
                            mHandler.sendEmptyMessage(1106);
                            break;
                        case R.id.tv_ord_operation5:
                            Intent eview=new Intent(mContext, LogisticsTrackingActivity.class);
                            eview.putExtra("order_id",mLtOrder.get(position).getOrder_id());
                            mContext.startActivity(eview);
                            break;
                        case R.id.tv_ord_operation6:
                            message.what=1103;
                            message.obj=mLtOrder.get(position).getOrder_id();
                            mHandler.dispatchMessage(message);
                            // Dismissal follows the synchronous dispatch, so the handler has
                            // already processed 1103 before the dialog closes.
                            mDialog.dismissAlertDialog();
                            break;
                    }
                }
            });
        }
    }
}
