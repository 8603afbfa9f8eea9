/*
 * Renders cart or order items as list rows and turns taps on them into Handler messages or
 * launches of the goods detail screen. getView binds each ShoppingCartDataEntity. When the context
 * is MainActivity, the row offers a selection checkbox, quantity changes and deletion; in any
 * other context a row tap acts according to type. Each action is sent with
 * mHandler.dispatchMessage under a numeric what code, so the receiving handler decides its effect.
 * Listeners capture the row position and read mList at click time.
 */
package com.evravo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingAdapter extends BaseAdapter {
    private Context mContext;
    private Handler mHandler;
    private List<ShoppingCartDataEntity> mList;
    private ImageLoader mImageLoader;
    /**
     * Edit mode, set only by the second constructor, so the delete button and quantity controls
     * appear only for adapters built that way, which also supply mDialog.
     */
    private boolean isEdit;
    private DialogView mDialog;
    /**
     * Selects the row-tap action outside MainActivity: 0 opens goods details, 1 sends code 1202
     * with oid, and other values do nothing. It stays 0 unless the third constructor is used.
     */
    private int type;
    /**
     * Order id sent with code 1202; empty unless the third constructor sets it.
     */
    private String oid = "";

    /**
     * Uses the ImageLoader singleton and leaves mList null, so there are zero rows until setmList;
     * isEdit is false and type is 0.
     */
    public ShoppingAdapter(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * The only constructor that can turn on edit mode and provide the confirmation dialog the
     * delete button needs.
     */
    public ShoppingAdapter(Context mContext, Handler mHandler, List<ShoppingCartDataEntity> list, boolean edit, ImageLoader imageLoader, DialogView mDialog) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mList = list;
        this.isEdit = edit;
        this.mImageLoader = imageLoader;
        this.mDialog = mDialog;
    }

    /**
     * Constructor for rows whose tap behaviour depends on type; isEdit stays false and mDialog
     * stays null.
     */
    public ShoppingAdapter(Context mContext, Handler mHandler, List<ShoppingCartDataEntity> list, ImageLoader imageLoader, int type, String oid) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mList = list;
        this.mImageLoader = imageLoader;
        this.type = type;
        this.oid = oid;
    }

    public void setmList(List<ShoppingCartDataEntity> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopping, null);
            mViewHolder.mLayAct = (LinearLayout) convertView.findViewById(R.id.lay_shop_activity);
            mViewHolder.mLayMain = (LinearLayout) convertView.findViewById(R.id.lay_shop_main);
            mViewHolder.mCbChoice = (CheckBox) convertView.findViewById(R.id.cb_shop_choice);
            mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_shop_img);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            mViewHolder.mTvProperty = (TextView) convertView.findViewById(R.id.tv_shop_property);
            mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_shop_money);
            mViewHolder.mTvNum = (TextView) convertView.findViewById(R.id.tv_shop_num);
            mViewHolder.mTvNumc = (TextView) convertView.findViewById(R.id.tv_shop_num_c);
            mViewHolder.mTvOrder = (TextView) convertView.findViewById(R.id.tv_shop_order);
            mViewHolder.mTvSent = (TextView) convertView.findViewById(R.id.tv_car_sent);
            mViewHolder.mTvType = (TextView) convertView.findViewById(R.id.tv_car_discount);
            mViewHolder.mLayUpdate = (LinearLayout) convertView.findViewById(R.id.lay_shop_update);
            mViewHolder.mIvMinus = (ImageView) convertView.findViewById(R.id.iv_shop_minus);
            mViewHolder.mIvAdd = (ImageView) convertView.findViewById(R.id.iv_shop_add);
            mViewHolder.mIvDelete = (ImageView) convertView.findViewById(R.id.tv_shop_delete);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Items in a promotion show the activity bar with its description and type; tapping the
        // description sends code 1009.
        if (mList.get(position).isInAct()) {
            mViewHolder.mLayAct.setVisibility(View.VISIBLE);
            mViewHolder.mTvSent.setText(mList.get(position).getDesc());
            mViewHolder.mTvType.setText(mList.get(position).getType());
            mViewHolder.mTvSent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message mMessage = new Message();
                    mMessage.what = 1009;
                    // With a non-empty sp_type, the message carries that type as obj and the url
                    // in its Bundle; otherwise obj is sp_id and no Bundle is attached.
                    if (!TextUtils.isEmpty(mList.get(position).getSp_type())) {
                        mMessage.obj = mList.get(position).getSp_type();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("url", mList.get(position).getUrl());
                        mMessage.setData(mBundle);
                    } else {
                        mMessage.obj = mList.get(position).getSp_id();
                    }
                    mHandler.dispatchMessage(mMessage);
                }
            });
        } else {
            mViewHolder.mLayAct.setVisibility(View.GONE);
        }
        // Compares the runtime class name of the context, so only a context whose class is exactly
        // MainActivity, not a subclass, gets the checkbox and editing branch.
        if (mContext.getClass().getName().equals("com.evravo.android.activities.MainActivity")) {
            mViewHolder.mCbChoice.setVisibility(View.VISIBLE);
            // Status 1 means selected; any other status leaves the box unchecked.
            if (mList.get(position).getStatus() == 1) {
                mViewHolder.mCbChoice.setChecked(true);
            } else {
                mViewHolder.mCbChoice.setChecked(false);
            }
            // Editing controls replace the spec and the "x" count only for checked rows in edit
            // mode; every other case hides the controls and restores the spec and count.
            if (mViewHolder.mCbChoice.isChecked()) {
                if (isEdit) {
                    mViewHolder.mLayUpdate.setVisibility(View.VISIBLE);
                    mViewHolder.mIvDelete.setVisibility(View.VISIBLE);
                    mViewHolder.mTvProperty.setVisibility(View.GONE);
                    mViewHolder.mTvNum.setVisibility(View.GONE);
                    mViewHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion asks for confirmation first; only the confirm click sends
                            // code 1005 with the goods id and then closes the dialog.
                            mDialog.showNotifyDialog("确定要删除吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Message mMessage = new Message();
                                    mMessage.obj = mList.get(position).getGoods_id();
                                    mMessage.what = 1005;
                                    mHandler.dispatchMessage(mMessage);
                                    mDialog.dismissAlertDialog();
                                }
                            }, true);
                        }
                    });
                } else {
                    mViewHolder.mLayUpdate.setVisibility(View.GONE);
                    mViewHolder.mIvDelete.setVisibility(View.GONE);
                    mViewHolder.mTvProperty.setVisibility(View.VISIBLE);
                    mViewHolder.mTvNum.setVisibility(View.VISIBLE);
                }

            } else {
                mViewHolder.mLayUpdate.setVisibility(View.GONE);
                mViewHolder.mIvDelete.setVisibility(View.GONE);
                mViewHolder.mTvProperty.setVisibility(View.VISIBLE);
                mViewHolder.mTvNum.setVisibility(View.VISIBLE);

            }
        } else {
            mViewHolder.mCbChoice.setVisibility(View.GONE);
            // Outside MainActivity the checkbox is hidden and the whole main area becomes the tap
            // target.
            mViewHolder.mLayMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (type) {
                        case 0:
                            Intent mIntent = new Intent(mContext, GoodsDetailsActivity.class);
                            mIntent.putExtra("gid", "" + mList.get(position).getGoods_id());
                            mContext.startActivity(mIntent);
                            break;

                        case 1:
                            Message mMessage = new Message();
                            mMessage.what = 1202;
                            mMessage.obj = oid;
                            mHandler.dispatchMessage(mMessage);
                            break;
                    }
                }
            });
        }
        ViewGroup.LayoutParams mPar = mViewHolder.mIvImg.getLayoutParams();
        // The thumbnail is a square one fifth of the screen width, so a 1080-pixel-wide display
        // gives 216 by 216; the purchase-limit label gets the same width.
        final int wh = LAppLication.mManager.getDefaultDisplay().getWidth() / 5;
        mPar.height = wh;
        mPar.width = wh;
        mViewHolder.mIvImg.setLayoutParams(mPar);
        mViewHolder.mTvOrder.setWidth(wh);


        if (mViewHolder.mIvImg.getDrawable() != null) {
            mImageLoader.displayImage(mList.get(position).getGoods_image(), mViewHolder.mIvImg, OptionsUtil.getListOptions());

        }
        // A limit below 1 means no limit and hides the label; a limit of 3 shows common_text33_1,
        // then 3, then common_text33.
        if (mList.get(position).getGoods_limit() < 1) {
            mViewHolder.mTvOrder.setVisibility(View.GONE);
        } else {
            mViewHolder.mTvOrder.setVisibility(View.VISIBLE);
            mViewHolder.mTvOrder.setText(mContext.getString(R.string.common_text33_1) + mList.get(position).getGoods_limit() +
                    mContext.getString(R.string.common_text33));
        }
        mViewHolder.mTvName.setText(mList.get(position).getGoods_name());
        mViewHolder.mTvProperty.setText(mList.get(position).getGoods_spec());
        // mTvNum shows the count with an "x" prefix for display, while mTvNumc holds the bare
        // number that the add listener parses back.
        mViewHolder.mTvMoney.setText("￥" + mList.get(position).getGoods_price());
        mViewHolder.mTvNum.setText("x" + mList.get(position).getGoods_num());
        mViewHolder.mTvNumc.setText("" + mList.get(position).getGoods_num());
        mViewHolder.mIvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement stops at 1: with 2 items it sends code 1006 with the id and num "1";
                // with 1 item it does nothing. JSON errors are only printed, and the message is
                // sent anyway.
                if (mList.get(position).getGoods_num() > 1) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", mList.get(position).getGoods_id());
                        json.put("num", "" + (mList.get(position).getGoods_num() - 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message mMessage = new Message();
                    mMessage.obj = json;
                    mMessage.what = 1006;
                    mHandler.dispatchMessage(mMessage);
                }
            }
        });
        // A final copy of the holder, so the listeners below can read this row's views.
        final ViewHolder holder = mViewHolder;
        mViewHolder.mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current count is read from mTvNumc and the stock string is parsed as an int;
                // text that is not a number throws NumberFormatException here.
                final int num = Integer.parseInt(holder.mTvNumc.getText() + "");
                if (num < Integer.parseInt(mList.get(position).getGoods_stock())) {
                    // With a positive limit, an increment is allowed only below it: for limit 3
                    // and stock "10", a count of 2 sends code 1007 with num "3", and a count of 3
                    // shows the limit toast. A limit of 0 checks only stock, and a negative limit
                    // sends nothing.
                    if (mList.get(position).getGoods_limit() > 0) {
                        if (num < mList.get(position).getGoods_limit()) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("id", mList.get(position).getGoods_id());
                                json.put("num", "" + (mList.get(position).getGoods_num() + 1));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Message mMessage = new Message();
                            mMessage.obj = json;
                            mMessage.what = 1007;
                            mHandler.dispatchMessage(mMessage);
                        } else {
                            Toast.makeText(mContext, "限购" + mList.get(position).getGoods_limit() + "件", Toast.LENGTH_SHORT).show();
                        }
                    } else if (mList.get(position).getGoods_limit() == 0) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("id", mList.get(position).getGoods_id());
                            json.put("num", "" + (mList.get(position).getGoods_num() + 1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message mMessage = new Message();
                        mMessage.obj = json;
                        mMessage.what = 1007;
                        mHandler.dispatchMessage(mMessage);
                    }
                } else {
                    // Reached when the count already equals or exceeds the stock, for example a
                    // count of 5 with stock "5".
                    Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // A CheckBox toggles before its click listener runs, so isChecked gives the new state:
        // checked sends code 1003 and unchecked sends 1004, each with the goods id.
        mViewHolder.mCbChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message mMessage = new Message();
                mMessage.obj = mList.get(position).getGoods_id();
                if (holder.mCbChoice.isChecked()) {
                    mMessage.what = 1003;
                } else {
                    mMessage.what = 1004;
                }
                mHandler.dispatchMessage(mMessage);
            }
        });
        // Tapping the thumbnail opens goods details with the goods id as the "gid" string extra,
        // whatever the context or type.
        mViewHolder.mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, GoodsDetailsActivity.class);
                mIntent.putExtra("gid", "" + mList.get(position).getGoods_id());
                mContext.startActivity(mIntent);

            }
        });


        return convertView;
    }

    /**
     * Holds the views found once per inflated row; it is stored as the row's tag so recycled rows
     * skip findViewById.
     */
    class ViewHolder {
        private LinearLayout mLayAct;
        private LinearLayout mLayMain;
        private CheckBox mCbChoice;
        private ImageView mIvImg;
        private TextView mTvName;
        private TextView mTvProperty;
        private TextView mTvMoney;
        private TextView mTvNum;
        private TextView mTvNumc;
        private TextView mTvOrder;
        private LinearLayout mLayUpdate;
        private ImageView mIvMinus;
        private ImageView mIvAdd;
        private ImageView mIvDelete;
        private TextView mTvSent;
        private TextView mTvType;

    }
}
