/*
 * Shopping cart screen that shows the cart, lets the user select, re-quantify, delete or move
 * items to favorites, and starts checkout. Every cart change goes through cartIndex, which posts
 * to the cart endpoint; a successful reply is parsed by getAnalyticalJson into a fresh
 * ShoppingCartEntity, and showData then redraws the list, prices and select-all box from it. The
 * adapter, swipe menu and click listener do not call the server directly: they send numbered
 * messages to mHandler, which maps each one to a cartIndex action. The isEdit flag switches the
 * bottom button between checkout and delete, and isChoice gates checkout.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.adapters.ShoppingAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.models.ShoppingCartEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车Activity
 */
public class CarActivity extends BaseActivity {
    private TextView mTvDetermine, mTvPrice, mTvAccounts, mTvGoStroll;
    private CheckBox mCbSelectall;// 全选
    private FrameLayout mLayNodata;// 没有数据
    private DialogView mDialog;
    // 实体类
    private ShoppingCartEntity mShoppingCartEntity;
    /**
     * Shown while an order request is in flight and hidden one second after its reply.
     */
    private ProgressBar mPb;
    // 列表
    private SwipeMenuListView mLvCar;
    /**
     * Replaced by showFootView on every edit/finish toggle, so other code must read it through
     * this field and not keep a copy.
     */
    private ShoppingAdapter mAdapter;
    private LinearLayout mLayTotal;// 价格
    /**
     * True means checkout mode, where the edit button offers to enter edit mode;
     * showFootView(isEdit) flips it, so passing true enters edit mode and stores false.
     */
    private boolean isEdit = true;
    /**
     * Recomputed on each parsed cart reply: true if any item's status string is "1".
     */
    private boolean isChoice = false;// 判断购物车里是否有选定的商品，没有则不允许提交订单。

    // 设置View
    private View mVFooter;
    /**
     * Views inside the checkout footer, filled by showData from the same reply as the list.
     */
    private TextView mTvTotalPrice, mTvFreight, mTvTariff, mTvPayNum;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car;
    }

    @Override
    protected void findViews() {
        mTvDetermine = (TextView) findViewById(R.id.tv_determine);
        mTvPrice = (TextView) findViewById(R.id.tv_car_price);
        mTvAccounts = (TextView) findViewById(R.id.tv_car_accounts);
        mCbSelectall = (CheckBox) findViewById(R.id.cb_car_choice);
        mLvCar = (SwipeMenuListView) findViewById(R.id.lv_car_data);
        mLayTotal = (LinearLayout) findViewById(R.id.lay_car_total);
        mLayNodata = (FrameLayout) findViewById(R.id.flay_car_nodata);
        mTvGoStroll = (TextView) findViewById(R.id.tv_car_go_stroll);
        mPb = (ProgressBar) findViewById(R.id.pb_wait);
        // Inflated with the list as parent but not attached, so layout params fit the list; it is
        // added as a footer in init.
        mVFooter = LayoutInflater.from(this).inflate(R.layout.view_car_checkout, mLvCar, false);
        mTvTotalPrice = (TextView) mVFooter.findViewById(R.id.tv_car_total_price);
        mTvFreight = (TextView) mVFooter.findViewById(R.id.tv_car_freight);
        mTvTariff = (TextView) mVFooter.findViewById(R.id.tv_car_tariff);
        mTvPayNum = (TextView) mVFooter.findViewById(R.id.tv_car_paynum);
    }

    @Override
    protected void init() {
        setBack(true);
        setTitle(getString(R.string.main_shopping_cart));
        // 设置编辑文字
        mTvDetermine.setText(getString(R.string.car_edit));
        mDialog=new DialogView(this);
        // Added before setAdapter because the footer is registered ahead of the adapter being set.
        mLvCar.addFooterView(mVFooter);
        // Starts with no items and in non-edit mode; showData later supplies the list through
        // setmList.
        mAdapter = new ShoppingAdapter(this, mHandler, null, false, ImageLoader.getInstance(), mDialog);
        mLvCar.setAdapter(mAdapter);

        // Uses cart JSON handed over by the caller if present; any exception while reading or
        // parsing that extra falls back to asking the server for the list instead. Missing fields
        // inside a valid object are handled within getAnalyticalJson and do not trigger the
        // fallback.
        try {//启动判断是否有数据
            getAnalyticalJson(new JSONObject(getIntent().getStringExtra("json")));
        } catch (Exception e) {
            cartIndex("list", "", 0, 0, 1, "");
        }
        // Gives every row two swipe buttons, 110 dp wide each: index 0 moves to favorites and
        // index 1 deletes.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        CarActivity.this);
                // set item background
                openItem.setBackground(R.color.text_gray);
                // set item width
                openItem.setWidth(dp2px(110));
                // set item title
                openItem.setTitle(getString(R.string.in_favorites));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        CarActivity.this);
                // set item background
                deleteItem.setBackground(R.color.cart_default);
                // set item width
                deleteItem.setWidth(dp2px(110));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mLvCar.setMenuCreator(creator);
        mLvCar.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index is the button's position in the menu as created above.
                switch (index) {
                    case 0:
                        // 移到收藏夹
                        Message mMe = new Message();
                        // Only the row position is passed; handler case 1008 looks up goods_id and
                        // sku_id from the current cart list.
                        mMe.obj = position;
                        mMe.what = 1008;
                        // dispatchMessage runs handleMessage synchronously on this thread rather
                        // than queueing the message.
                        mHandler.dispatchMessage(mMe);
                        break;
                    case 1:
                        mDialog.showNotifyDialog("确定要删除吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 删除
                                Message mMessage = new Message();
                                // The position is resolved to a sku_id only when the user
                                // confirms, so it reads whatever list is current at that moment.
                                mMessage.obj = mShoppingCartEntity.getLtCarData().get(position).getSku_id();
                                mMessage.what = 1005;
                                mHandler.dispatchMessage(mMessage);
                                mDialog.dismissAlertDialog();
                            }
                        },true);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    @Override
    protected void setListeners() {
        mCbSelectall.setOnClickListener(mOnClickListener);
        mTvDetermine.setOnClickListener(mOnClickListener);
        mTvAccounts.setOnClickListener(mOnClickListener);
        mLayNodata.setOnClickListener(mOnClickListener);
        mTvGoStroll.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @param status 选择删除商品sku_id
     */
    private String getChoiceDelete(List<ShoppingCartDataEntity> status) {
        // Joins the sku_ids of items with status 1 using "~"; e.g. statuses [1, 0, 1] with sku_ids
        // "a", "b", "c" give "a~c".
        String str = "";
        for (int i = 0; i < status.size(); i++) {
            if (status.get(i).getStatus() == 1) {
                Log.e("选中状态>:", "" + status.get(i).getStatus());
                str += status.get(i).getSku_id() + "~";
            }
        }
        // Strips the trailing "~"; if nothing is selected the result is "", which makes cartIndex
        // leave goods_id out of the request.
        str = str.equals("") ? "" : str.substring(0, str.length() - 1);
        return str;
    }

    /**
     * 编辑与完成
     */
    private void showFootView(boolean is_edit) {
        // Builds a new adapter over the current cart list so the rows render in the requested
        // mode; this needs mShoppingCartEntity to be set already.
        mAdapter = new ShoppingAdapter(this, mHandler, mShoppingCartEntity.getLtCarData(), is_edit, ImageLoader.getInstance(), mDialog);
        mLvCar.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (is_edit) {
            mTvDetermine.setText(getString(R.string.finish));
            mVFooter.setVisibility(View.GONE);
            mLayTotal.setVisibility(View.GONE);
            // Negative top padding equal to the footer's measured height pulls the hidden footer
            // out of the list's space.
            mVFooter.setPadding(0,-mVFooter.getHeight(),0,0);//使data_listView的内容显示完整，也有一种隐藏底部控件的意思
            mTvAccounts.setText(getString(R.string.delete));
            isEdit = false;
        } else {
            mTvDetermine.setText(getString(R.string.car_edit));
            mVFooter.setVisibility(View.VISIBLE);
            mLayTotal.setVisibility(View.VISIBLE);
            mVFooter.setPadding(0,0,0,0);//恢复padding
            // Leaving edit mode restores the footer, totals bar and the checkout label on the
            // shared button.
            mTvAccounts.setText(getString(R.string.go_checkout));
            isEdit = true;
        }
    }

    /**
     * 生成订单
     */
    private void getOrder() {
        // Sends only client and token; the server builds the order from the cart's selected items.
        mPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        new SGHttpClient(mContext).doPost(CommonData.ORDER_INDEX, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The progress bar is hidden one second after the reply, on both success and
                // failure.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 1000);
                try {
                    JSONObject response = new JSONObject(content);
                    // Status 200 passes the whole reply as a string to the order confirmation
                    // screen; any other status shows the server's errmsg.
                    if (200 == response.getInt("status")) {
                        Intent intent = new Intent(CarActivity.this, DetermineOrderFormActivity.class);
                        intent.putExtra("json", "" + response);
                        // Request code 98 is shared with the login screen; onActivityResult checks
                        // the result code, not the request code.
                        startActivityForResult(intent, 98);
                    } else {
                        DialogView.toastMessage(CarActivity.this, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
    }

    /**
     * One listener for the edit toggle, select-all box, checkout/delete button, empty view and
     * browse button; ids it does not list are ignored.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_determine:
                    // 编辑与完成
                    showFootView(isEdit);
                    break;
                case R.id.cb_car_choice:
                    // 选择商品
                    Message mMessage = new Message();
                    // The box's checked state has already toggled at click time, so checked means
                    // select all (1003) and unchecked means clear all (1004).
                    if (mCbSelectall.isChecked()) {
                        mMessage.what = 1003;
                    } else {
                        mMessage.what = 1004;
                    }
                    mHandler.dispatchMessage(mMessage);
                    break;
                case R.id.tv_car_accounts:
                    // 结算/删除
                    if (!isEdit) {
                        // 删除
                        if (mShoppingCartEntity.isSelectall()) {
                            // 全部删除
                            cartIndex("del", "all", 0, 0, 1, "");
                        } else {
                            // Deletes by the "~"-joined sku_ids of selected items; when the server
                            // reports select-all, "all" is sent instead.
                            cartIndex("del", getChoiceDelete(mShoppingCartEntity.getLtCarData()), 0, 0, 1, "");
                        }
                    } else {
                        // isChoice comes from the last cart reply, so checkout is refused until
                        // the server reports at least one selected item.
                        if (!isChoice) {
                            DialogView.toastMessage(CarActivity.this, "请先选择要付款的商品!");
                            return;
                        }
                        // Without a logged-in user the login screen opens with request code 98
                        // instead of creating the order.
                        if (LAppLication.user == null) {
                            Intent intent = new Intent(CarActivity.this, LoginActivity.class);
                            intent.putExtra("logLeaf", 1);
                            startActivityForResult(intent, 98);
                        } else {
                            getOrder();
                        }
                    }
                    break;
                case R.id.tv_car_go_stroll:
                    Intent intent = new Intent(CarActivity.this, MainActivity.class);
                    // CLEAR_TOP brings an existing main screen back to the top instead of stacking
                    // a new one, and this screen then closes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
    /**
     * Maps message codes from the adapter, swipe menu and click listener to cart actions; the
     * position-based cases index the current cart list, so the position must still be valid in it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1001, 1002 and 1005 carry a String id in obj; 1006, 1007 and 1008 carry an int
            // row position.
            switch (msg.what) {
                case 1001:
                    // 选中
                    String goodId = (String) msg.obj;
                    // 传id 数量 选择方式
                    cartIndex("update", goodId, 0, 1, 1, "");
                    break;
                case 1002:
                    // 取消选中
                    String goodId1 = (String) msg.obj;
                    // 传id 数量 选择方式 selecttype：选择类型（1=选中/2=取消选中）
                    cartIndex("update", goodId1, 0, 2, 1, "");
                    break;
                case 1003:
                    // 全选
                    cartIndex("select", "", 0, 1, 1, "");
                    break;
                case 1004:
                    // 取消全选
                    cartIndex("select", "", 0, 2, 1, "");
                    break;
                case 1005:
                    // 删除单个
                    String goodId2 = (String) msg.obj;
                    cartIndex("del", goodId2, 0, 0, 1, "");
                    break;
                case 1006:
                    // 数量减1
                    int position = (int) msg.obj;
                    // Sends the absolute new quantity, not a delta: a row with num 3 sends num 2.
                    // At num 1 the result is 0, which cartIndex drops from the request.
                    cartIndex("update", mShoppingCartEntity.getLtCarData().get(position).getSku_id(),
                                mShoppingCartEntity.getLtCarData().get(position).getNum() - 1, 0, 1, "");
                    break;
                case 1007:
                    // 数量加1
                    int position_a = (int) msg.obj;
                    cartIndex("update", mShoppingCartEntity.getLtCarData().get(position_a).getSku_id(),
                            mShoppingCartEntity.getLtCarData().get(position_a).getNum() + 1, 0, 1, "");
                    break;
                case 1008:
                    // 移到收藏
                    int position_b = (int) msg.obj;
                    // Favorites send goods_id as the goods field and the row's sku_id in its own
                    // field, which cartIndex adds only for "fav".
                    cartIndex("fav", mShoppingCartEntity.getLtCarData().get(position_b).getGoods_id(),
                            0, 0, 1, mShoppingCartEntity.getLtCarData().get(position_b).getSku_id());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds and posts one cart request; every successful reply carries the full cart and replaces
     * the screen's state through getAnalyticalJson.
     */
    private void cartIndex(String action, String goods_id, int num, int selecttype, int list, String sku_id) {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("action", action);
        // Empty goods_id, zero num and zero selecttype are treated as "not given" and left out of
        // the request.
        if (!goods_id.equals("")) {
            rp.put("goods_id", goods_id);
        }
        if (num != 0) {
            rp.put("num", "" + num);
        }
        if (selecttype != 0) {
            // 选择类型（1=选中/2=取消选中）
            rp.put("selecttype", "" + selecttype);
        }
        // list is always sent: "1" when the caller passes 1, otherwise "0"; each call here passes
        // 1.
        if (list == 1) {
            rp.put("list", "" + list);
        } else {
            rp.put("list", "0");
        }
        // 移动到收藏夹
        if ("fav".equals(action)) {
            rp.put("sku_id", sku_id);
        }
        new SGHttpClient(mContext).doPost(CommonData.CART_INDEX, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);
                    // Only status 200 refreshes the screen; otherwise the server's errmsg is shown
                    // and the current state stays as it was.
                    if (200 == response.getInt("status")) {
                        getAnalyticalJson(response);
                    } else {
                        DialogView.toastMessage(CarActivity.this, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
            }
        });

    }

    private void getAnalyticalJson(JSONObject json) {
        // A new entity is created on each call, so fields missing from this reply are not carried
        // over from the previous one.
        mShoppingCartEntity = new ShoppingCartEntity();
        try {
            try {
                // A missing or non-integer count resets the global cart counter to 0 instead of
                // aborting the parse.
                LAppLication.cartNum = json.getInt("count");
            } catch (JSONException e) {
                LAppLication.cartNum = 0;
            }
            // These top-level fields are required: the first missing one throws, skips the rest of
            // the try block, and leaves the item list unset.
            mShoppingCartEntity.setTotal_goods_price(json.getString("total_goods_price"));// 商品总价
            mShoppingCartEntity.setFreight(json.getString("freight"));// 物流费用
            mShoppingCartEntity.setTariff(json.getString("tariff"));// 关税
            mShoppingCartEntity.setTotal_price(json.getString("total_price"));// 总价
            mShoppingCartEntity.setSelectall(json.getBoolean("selectall"));
            List<ShoppingCartDataEntity> mLtData = new ArrayList<ShoppingCartDataEntity>();
            JSONArray jsonArray = json.getJSONArray("list");
            // Reset before the loop so a cart with no selected items clears any earlier selection
            // state.
            isChoice = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonData = jsonArray.getJSONObject(i);
                ShoppingCartDataEntity mShopping = new ShoppingCartDataEntity();
                mShopping.setIs_check(jsonData.getString("is_check"));
                mShopping.setNum(jsonData.getInt("num"));
                mShopping.setGoods_images(jsonData.getString("goods_images"));
                mShopping.setStatus(jsonData.getInt("status"));
                // Checks the raw status string for "1", so it matches items that setStatus stored
                // as 1.
                if (jsonData.getString("status").equals("1")) {
                    isChoice = true;
                }
                mShopping.setSku_name(jsonData.getString("goods_format"));
                mShopping.setGoods_name(jsonData.getString("goods_name"));
                mShopping.setGoods_color(jsonData.getString("goods_color"));
                // goods_id is optional per item; on failure it is left unset and the item is still
                // added.
                try {
                    mShopping.setGoods_id(jsonData.getString("goods_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mShopping.setSku_id(jsonData.getString("sku_id"));
                mShopping.setSales_price(jsonData.getString("sales_price"));
                mLtData.add(mShopping);
            }
            // The list is attached only after every item parsed, so a bad item leaves the list
            // unset rather than partly filled.
            mShoppingCartEntity.setLtCarData(mLtData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so showData decides what to show from whatever was set.
        showData();
    }

    private void showData() {
        // A list never attached shows the empty-cart view and hides the edit button; an attached
        // but empty list takes the other branch.
        if (mShoppingCartEntity.getLtCarData() == null) {
            mLayNodata.setVisibility(View.VISIBLE);
            mTvDetermine.setVisibility(View.GONE);
        } else {
            mLayNodata.setVisibility(View.GONE);
            mTvDetermine.setVisibility(View.VISIBLE);
            mAdapter.setmList(mShoppingCartEntity.getLtCarData());
            mAdapter.notifyDataSetChanged();
            mLvCar.setCloseInterpolator(new BounceInterpolator());
            // Resizes the list to the height of all its rows, so it does not scroll on its own.
            Utils.setListViewHeightBasedOnChildren(mLvCar);
            // 设置价格
            mTvTotalPrice.setText("" + mShoppingCartEntity.getTotal_goods_price()); // 商品总价格
            mTvFreight.setText("" + mShoppingCartEntity.getFreight()); // 运费
            mTvTariff.setText("" + mShoppingCartEntity.getTariff()); // 关税
            mTvPrice.setText("" + mShoppingCartEntity.getTotal_price());
            mTvPayNum.setText("" + mShoppingCartEntity.getTotal_price());
            // The box mirrors the server's selectall flag, keeping it consistent with the server
            // after each reply.
            mCbSelectall.setChecked(mShoppingCartEntity.isSelectall());
        }
    }
    public int dp2px(float dp) {

        final float scale = getResources().getDisplayMetrics().density;

        // Adds 0.5 before truncating to round to the nearest pixel: 110 dp at density 1.5 gives
        // 165.5, which becomes 165.
        return (int) (dp * scale + 0.5f);

    }
    @Override
    public void finish() {
        // Every exit from this screen returns result code 198 with an empty intent.
        setResult(198, new Intent());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the cart only when the returning screen reports result 98 with a refresh extra
        // of 1.
        if (resultCode == 98 && data.getIntExtra("refresh", 0) == 1) {
            cartIndex("list", "", 0, 0, 1, "");
        }
    }
}
