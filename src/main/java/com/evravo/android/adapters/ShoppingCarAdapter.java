/*
 * Shows a shopping cart as a RecyclerView with one row per store (ShoppingCartEntity), each with
 * the store name, a price summary and a nested list of that store's goods built by a
 * ShoppingAdapter. User actions are not handled here. They become Message objects, with the store
 * id as obj, and are passed synchronously to the Handler given at construction. The list and the
 * edit flag come in through setters and are only read at bind time, so callers must refresh the
 * RecyclerView after changing them.
 */
package com.evravo.android.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.models.ShoppingCartEntity;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.Utils;
import com.evravo.android.views.MenuListView;

import java.util.List;

public class ShoppingCarAdapter extends RecyclerView.Adapter<ShoppingCarAdapter.ViewHolder> {
    /**
     * When true, every row's settle button is greyed out and disabled, and the flag is passed on
     * to each nested ShoppingAdapter.
     */
    private boolean isEdit;
    private Context mContext;
    private List<ShoppingCartEntity> ltCarData;
    private DialogView mDialog;
    private Handler mHandler;
    /**
     * Shared by all rows and replaced on every bind, so it only refers to the goods adapter of the
     * most recently bound row.
     */
    private ShoppingAdapter madapter;
    private ImageLoader mImageLoader;

    public ShoppingCarAdapter(Context mContext, Handler mHandler, DialogView mDialog) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mDialog = mDialog;
        this.mImageLoader = ImageLoader.getInstance();
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Stores the reference without notifying the RecyclerView; a null list makes getItemCount
     * return 0.
     */
    public void setLtCarData(List<ShoppingCartEntity> ltCarData) {
        this.ltCarData = ltCarData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shopping_car, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return ltCarData == null ? 0 : ltCarData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.showData(ltCarData.get(position), position);
    }

    /**
     * Holds the views of one cart row, looked up once in the constructor; showData must reset
     * every view it changes because RecyclerView reuses holders across stores.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox mCb;
        private TextView mTvSeif;
        private MenuListView mLvGoods;
        private TextView mTvGoodsM, mTvActM, mTvTaxM, mTvPostageM, mTvTotalM, mTvCarNum, mTvEnd;
        private LinearLayout mLayRemind;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mCb = (CheckBox) itemView.findViewById(R.id.cb_car_choice);
            this.mTvSeif = (TextView) itemView.findViewById(R.id.tv_car_seif);
            this.mLvGoods = (MenuListView) itemView.findViewById(R.id.lv_car_goods_list);
            this.mTvGoodsM = (TextView) itemView.findViewById(R.id.tv_car_goods_money);
            this.mTvActM = (TextView) itemView.findViewById(R.id.tv_car_act_money);
            this.mTvTaxM = (TextView) itemView.findViewById(R.id.tv_car_tax_money);
            this.mTvPostageM = (TextView) itemView.findViewById(R.id.tv_car_postage_money);
            this.mTvTotalM = (TextView) itemView.findViewById(R.id.tv_car_total_money);
            this.mTvCarNum = (TextView) itemView.findViewById(R.id.tv_car_num);
            this.mTvEnd = (TextView) itemView.findViewById(R.id.tv_car_end);
            this.mLayRemind = (LinearLayout) itemView.findViewById(R.id.lay_car_remind);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void showData(final ShoppingCartEntity data, int position) {
            mCb.setText(data.getStore_name());
            if (1 == data.getIs_own_shop()) {
                mTvSeif.setVisibility(View.VISIBLE);
            } else {
                mTvSeif.setVisibility(View.GONE);
            }
            // The checkbox state comes from the entity (storelist 1 means checked) and is set
            // before the listener is attached. A click listener is used rather than a
            // checked-change listener, so this programmatic setChecked sends no message.
            mCb.setChecked(data.getStorelist() == 1);
            mCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the checkbox after the click has toggled it: checking the store sends
                    // what 1001, unchecking sends 1002. dispatchMessage runs the handler's
                    // handleMessage immediately on this thread, not through the message queue.
                    Message mMessage = new Message();
                    mMessage.obj = data.getStore_id();
                    if (mCb.isChecked()) {
                        mMessage.what = 1001;
                    } else {
                        mMessage.what = 1002;
                    }
                    mHandler.dispatchMessage(mMessage);
                }
            });
            mTvGoodsM.setText("￥" + data.getTotalPrice());
            // Only the exact string "0.00" is shown without a minus sign; a discount of "5.00"
            // shows as "-￥5.00".
            if (!"0.00".equals(data.getDiscount()))
                mTvActM.setText("-￥" + data.getDiscount());
            else {
                mTvActM.setText("￥" + data.getDiscount());
            }
            mTvTaxM.setText("￥" + data.getTotalTax());
            mTvPostageM.setText("￥" + data.getFreight());
            mTvTotalM.setText("￥" + data.getTotal());
            mTvCarNum.setText(data.getGoods_num());

            // Hidden first so a recycled row never keeps the reminder from its previous binding;
            // only the excess case below shows it again.
            mLayRemind.setVisibility(View.GONE);
            // The settle button is enabled only when not editing, the entity is an end row, the
            // excess flag is false and the total price is not zero; every other path greys it out
            // and disables it.
            if (!isEdit) {
                if (data.isEnd()) {
                    if (!data.getIsexcess()) {
                        // getTotalPrice must parse as a float or this throws
                        // NumberFormatException; "0.00" parses to 0 and disables the button.
                        if (Float.valueOf(data.getTotalPrice()) == 0) {
                            mLayRemind.setVisibility(View.GONE);
                            mTvEnd.setEnabled(false);
                            mTvEnd.setBackground(mContext.getResources()
                                    .getDrawable(R.drawable.bg_tm_white1));
                            mTvEnd.setTextColor(mContext.getResources()
                                    .getColor(R.color.text_gray));
                        } else {
                            mLayRemind.setVisibility(View.GONE);
                            mTvEnd.setEnabled(true);
                            mTvEnd.setBackground(mContext.getResources()
                                    .getDrawable(R.drawable.bg_click3));
                            mTvEnd.setTextColor(mContext.getResources()
                                    .getColor(R.color.text_color8));
                        }
                    } else {
                        mLayRemind.setVisibility(View.VISIBLE);
                        mTvEnd.setEnabled(false);
                        mTvEnd.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.bg_tm_white1));
                        mTvEnd.setTextColor(mContext.getResources()
                                .getColor(R.color.text_gray));
                    }
                    // Attached to every end row but only fires while the button is enabled; the
                    // message carries what 1008, the store id as obj, and the goods count under
                    // the key "goodNum".
                    mTvEnd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message mMessage = new Message();
                            mMessage.obj = data.getStore_id();
                            Bundle bundle = new Bundle();
                            bundle.putString("goodNum", data.getGoods_num());
                            mMessage.setData(bundle);
                            mMessage.what = 1008;
                            mHandler.dispatchMessage(mMessage);
                        }
                    });
                } else {
                    // Non-end rows and edit mode get no new listener; the view is disabled, so
                    // clicks on it are not delivered.
                    mTvEnd.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.bg_tm_white1));
                    mTvEnd.setTextColor(mContext.getResources()
                            .getColor(R.color.text_silver));
                    mTvEnd.setEnabled(false);
                }
            } else {
                mTvEnd.setBackground(mContext.getResources()
                        .getDrawable(R.drawable.bg_tm_white1));
                mTvEnd.setTextColor(mContext.getResources()
                        .getColor(R.color.text_silver));
                mTvEnd.setEnabled(false);
            }

            // A new goods adapter is created on every bind with this row's goods list and the
            // current edit flag, and it shares the outer handler, image loader and dialog.
            madapter = new ShoppingAdapter(mContext, mHandler, data.getGoodsList(), isEdit, mImageLoader, mDialog);
            mLvGoods.setAdapter(madapter);
            Utils.setListViewHeightBasedOnChildren(mLvGoods);
            mLvGoods.showContextMenu();
        }
    }
}
