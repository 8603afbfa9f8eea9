/*
 * Shows one order's details from a JSON string passed in the launching intent under "order", and
 * lets the user pay for, cancel, confirm receipt of, comment on, track or delete that order. init
 * hands the string to analysisJson, which fills mOrder and builds three parallel lists for the
 * payment chooser; showData then fills the views and shows only the operation buttons whose flags
 * the order carries. Button taps, network replies and payment results all meet in mHandler. Order
 * actions end by broadcasting MainOrderActivity.UPDATA_ORDER and closing the screen, while a
 * pay-info reply starts either a WeChat prepay task or an Alipay payment. findViews must run
 * before init, because init ends by writing into the views it looks up.
 */
package com.evravo.android.activities.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.JDPayWebActivity;
import com.evravo.android.activities.PaySuccessActivity;
import com.evravo.android.adapters.ShoppingAdapter;
import com.evravo.android.alipay.PayResult;
import com.evravo.android.asynctasks.GetPrepayIdTask;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.models.AddressEntity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.models.OrderEntity;
import com.evravo.android.models.PayEntity;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.PayUtil;
import com.evravo.android.views.NoScrollListView;
import com.evravo.android.wxapi.WXPay;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
    /**
     * Confirmation dialog for cancel, receive and delete. It is created on the first tap in
     * onClick and reused afterwards.
     */
    private DialogView mDialog;
    private NoScrollListView mLvOrder;
    private CircleImageView mCiv;
    private TextView mTvTopState;
    private TextView mTvOrderNumber;
    private TextView mTvTime;
    private TextView mTvOrderNum;
    private TextView mTvUserName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private TextView mTvState;
    private TextView mTvSellersName;
    private TextView mTvShowMoney;
    private TextView mTvSeif;
    /**
     * The parsed order, filled by analysisJson. The click handlers read its order id, paylist and
     * goods list from here.
     */
    private OrderEntity mOrder;
    private ShoppingAdapter mAdp;
    private LinearLayout mLayLogistics; // 物流布局
    private LinearLayout mLayUserAdd; // 收货人布局
    // 订单操作按钮
    private TextView mTvOper1;
    private TextView mTvOper2;
    private TextView mTvOper3;
    private TextView mTvOper4;
    private TextView mTvOper5;
    private TextView mTvOper6;
    private GeneralRequestHttp mHttp;
    private TextView mTvGoodsM;// 商品金额
    private TextView mTvActM;// 活动优惠
    private TextView mTvTaxM;// 税费
    private TextView mTvPostageM;// 物流费
    private TextView mTvTotalM;// 合计
    private TextView mCuoponMoney; // 优惠券抵扣

    /**
     * Parallel lists built by analysisJson: index i of each list holds the label, icon resource
     * and click handler of one supported payment method, in paylist order. The bottom chooser
     * takes all three together, so they must stay the same length.
     */
    private List<String> payList;
    private List<Integer> payImgId;
    private List<View.OnClickListener> clickList;

    private WXPay wxPay;
    private ImageLoader mImageLoader;
    /**
     * Payment id of the method last picked, looked up by payment_code in mOrder's paylist. If no
     * entry matches, it keeps its previous value, which is null before any match.
     */
    private String payId;
    /**
     * These four fields are copied from a successful pay-info reply and passed on to the WeChat
     * prepay task or the Alipay call.
     */
    private String pay_amount;
    private String success;
    private String order_no;
    private String order_id;
    /**
     * Bottom dialog that lists the payment methods. It is dismissed as soon as pay info arrives.
     */
    private DialogView mBottomDialog;

    /**
     * 微信支付
     */
    View.OnClickListener wxPayClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Takes the first paylist entry whose code is wxpay and requests pay info for this
            // order with that id. mHandler handles a successful reply under 1901.
            for (int i = 0; i < mOrder.getPaylist().size(); i++) {
                if (mOrder.getPaylist().get(i).getPayment_code().equals("wxpay")) {
                    payId = mOrder.getPaylist().get(i).getPayment_id();
                    break;
                }
            }
            GeneralRequestHttp.getPayInfo(mContext, mHandler, mOrder.getOrder_id(), payId);
        }
    };

    /**
     * 支付宝支付
     */
    View.OnClickListener zfbPayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same lookup as the WeChat listener, but matches the alipay code, so the 1901 reply
            // carries that method's payment_code.
            for (int i = 0; i < mOrder.getPaylist().size(); i++) {
                if (mOrder.getPaylist().get(i).getPayment_code().equals("alipay")) {
                    payId = mOrder.getPaylist().get(i).getPayment_id();
                    break;
                }
            }
            GeneralRequestHttp.getPayInfo(mContext, mHandler, mOrder.getOrder_id(), payId);

        }
    };

    /**
     * 银联支付
     */
    View.OnClickListener jdPayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mOrder.getPaylist().size(); i++) {
                if (mOrder.getPaylist().get(i).getPayment_code().equals("jdpay")) {
                    payId = mOrder.getPaylist().get(i).getPayment_id();
                    break;
                }
            }
            // Unlike the other two methods, this one requests no pay info. It opens a web screen
            // on CommonData.JDPAY with the order id appended.
            Intent intent = new Intent(OrderDetailsActivity.this, JDPayWebActivity.class);
            intent.putExtra("url", CommonData.JDPAY + mOrder.getOrder_id());
            intent.putExtra("name", "银联支付");
            startActivity(intent);
        }
    };
    /**
     * Single callback point for the screen. The adapter, the HTTP helper, the pay-info request,
     * the prepay task and the Alipay helper are all given this handler, so their messages are
     * processed here on the looper it was created with.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Delete, cancel and receipt broadcast MainOrderActivity.UPDATA_ORDER so
                    // receivers of that action can reload. This screen is then closed rather than
                    // redrawn.
                    Intent del = new Intent();
                    del.setAction(MainOrderActivity.UPDATA_ORDER);
                    Log.e("chen", "del");
                    sendBroadcast(del);
                    finish();
                    break;
                // 1002 and 1003 share the path of 1001; only the log text differs.
                case 1002:
                case 1003:
                    Intent cancel = new Intent();
                    cancel.setAction(MainOrderActivity.UPDATA_ORDER);
                    Log.e("chen", "cancel");
                    sendBroadcast(cancel);
                    finish();
                    break;
                case 1901:/************ 获取支付信息成功 ********************/
                    try {
                        // The chooser is dismissed first. total, order_sn, order_id and
                        // success_callback are kept in fields, and payment_code picks the route.
                        // An unknown code starts nothing. A missing key also starts nothing,
                        // because the JSONException is only printed.
                        mBottomDialog.dismissAlertDialog();
                        JSONObject json = (JSONObject) msg.obj;
                        pay_amount = json.getString("total");
                        order_no = json.getString("order_sn");
                        order_id = json.getString("order_id");
                        success = json.getString("success_callback");
                        if (json.getString("payment_code").equals("wxpay")) { // 微信
                            // The task gets this handler, and case 300 below turns a map of prepay
                            // parameters into the WeChat request.
                            GetPrepayIdTask getPrepayId = new GetPrepayIdTask(OrderDetailsActivity.this, order_id, pay_amount, mHandler, success);
                            getPrepayId.execute();
                        } else if (json.getString("payment_code").equals("alipay")) { // 支付宝
                            PayUtil.alipay(mContext, mHandler, order_id, pay_amount, order_no, success);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 300:// 微信预支付
                    // msg.obj is cast unchecked, so whoever sends 300 must put a Map<String,
                    // String> there.
                    wxPay.genPayReq((Map<String, String>) msg.obj);
                    Map<String, String> mmap = (Map<String, String>) msg.obj;
                    Log.e("chen", "mmap==" + mmap);
                    break;
                case 200:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String strRet = payResult.getResultStatus();
                    Log.e("支付状态值>:", "" + strRet);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(strRet, "9000")) {
                        // 支付成功
                        DialogView.toastMessage(OrderDetailsActivity.this, "支付成功");
                        // On success the pay-success screen replaces this one. Every other status
                        // only shows a toast and leaves this screen open with its buttons.
                        startActivity(new Intent(OrderDetailsActivity.this, PaySuccessActivity.class));
                        finish();
                    } else {
                        if (TextUtils.equals(strRet, "8000")) {
                            DialogView.toastMessage(OrderDetailsActivity.this, "支付结果确认中");
                        } else if (TextUtils.equals(strRet, "6001")) { // 用户中途取消
                            DialogView.toastMessage(OrderDetailsActivity.this, getString(R.string.cancel_payment));
                        } else {
                            DialogView.toastMessage(OrderDetailsActivity.this, "支付失败");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Layout that holds every id looked up in findViews.
        return R.layout.activity_order_details;
    }

    @Override
    protected void findViews() {
        // showData writes into every view found here, so a layout without one of these ids fails
        // there, not here.
        mTvShowMoney = (TextView) findViewById(R.id.tv_det_show_money);
        mTvState = (TextView) findViewById(R.id.tv_order_state);
        mTvSellersName = (TextView) findViewById(R.id.tv_order_shop_name);
        mTvSeif = (TextView) findViewById(R.id.tv_order_seif);
        mCiv = (CircleImageView) findViewById(R.id.iv_ord_head);
        mTvTopState = (TextView) findViewById(R.id.tv_det_top_state);
        mTvOrderNumber = (TextView) findViewById(R.id.tv_det_order_number);
        mTvTime = (TextView) findViewById(R.id.tv_det_time);
        mTvOrderNum = (TextView) findViewById(R.id.tv_det_ordernum);
        mTvUserName = (TextView) findViewById(R.id.tv_det_user_name);
        mTvPhone = (TextView) findViewById(R.id.tv_det_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_det_address);
        mLvOrder = (NoScrollListView) findViewById(R.id.lv_det_list);
        mLayLogistics = (LinearLayout) findViewById(R.id.lay_det_logistics);
        mLayUserAdd = (LinearLayout) findViewById(R.id.lay_det_user);
        mTvGoodsM = (TextView) findViewById(R.id.tv_car_goods_money);
        mTvActM = (TextView) findViewById(R.id.tv_car_act_money);
        mTvTaxM = (TextView) findViewById(R.id.tv_car_tax_money);
        mTvPostageM = (TextView) findViewById(R.id.tv_car_postage_money);
        mTvTotalM = (TextView) findViewById(R.id.tv_car_total_money);
        mCuoponMoney = (TextView) findViewById(R.id.tv_dete_coupon);
        // 底部状态
        mTvOper1 = (TextView) findViewById(R.id.tv_ord_operation1);
        mTvOper2 = (TextView) findViewById(R.id.tv_ord_operation2);
        mTvOper3 = (TextView) findViewById(R.id.tv_ord_operation3);
        mTvOper4 = (TextView) findViewById(R.id.tv_ord_operation4);
        mTvOper5 = (TextView) findViewById(R.id.tv_ord_operation5);
        mTvOper6 = (TextView) findViewById(R.id.tv_ord_operation6);
    }

    @Override
    protected void init() {
        // The adapter is attached before analysisJson because showData, at the end of parsing,
        // gives mAdp the goods list. mBottomDialog also exists before any payment click can reach
        // the handler.
        setTitle(getString(R.string.order_details));
        setBack();
        mImageLoader = ImageLoader.getInstance();
        mBottomDialog = new DialogView(this);
        mAdp = new ShoppingAdapter(mContext, mHandler);
        mLvOrder.setAdapter(mAdp);
        analysisJson(getIntent().getStringExtra("order"));
        wxPay = new WXPay(this);
        // Created after parsing, because it is first used only from the confirmation dialogs.
        mHttp = new GeneralRequestHttp(mContext, mHandler);
    }

    @Override
    protected void setListeners() {
        // All six operation buttons route to this activity's onClick, which tells them apart by
        // view id.
        mTvOper1.setOnClickListener(this);
        mTvOper2.setOnClickListener(this);
        mTvOper3.setOnClickListener(this);
        mTvOper4.setOnClickListener(this);
        mTvOper5.setOnClickListener(this);
        mTvOper6.setOnClickListener(this);

        mLvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderDetailsActivity.this, GoodsDetailsActivity.class);
                // position indexes mOrder's goods list, the same list showData gave the adapter,
                // so each row opens the goods id shown on it.
                intent.putExtra("gid", mOrder.getGoodsList().get(position).getGoods_id());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cancel, receive and delete each ask for confirmation, then send the order id with an
        // action word through mHttp.getOrderData. The reply comes back through mHandler.
        if (mDialog == null)
            mDialog = new DialogView(this);
        switch (v.getId()) {
            case R.id.tv_ord_operation1: // 去支付
                // Shows the chooser from the three parallel lists. If the paylist held none of the
                // known codes, the lists are empty.
                mBottomDialog.showBottomChoiceDialog(payList, payImgId, clickList);
                break;
            case R.id.tv_ord_operation2: // 取消订单
                mDialog.showNotifyDialog("确定取消订单？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHttp.getOrderData(mOrder.getOrder_id(), "cancel");
                        mDialog.dismissAlertDialog();
                    }
                }, true);
                break;
            case R.id.tv_ord_operation3: // 确认收货
                mDialog.showNotifyDialog("确定要收货？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHttp.getOrderData(mOrder.getOrder_id(), "receive");
                        mDialog.dismissAlertDialog();
                    }
                }, true);
                break;
            case R.id.tv_ord_operation4: // 评论
                // The comment screen takes the order id under "id", while logistics tracking below
                // takes it under "order_id".
                Intent intent = new Intent(this, CommentListActivity.class);
                intent.putExtra("id", mOrder.getOrder_id());
                startActivity(intent);
                break;
            case R.id.tv_ord_operation5: // 物流跟踪
                Intent intent2 = new Intent(mContext, LogisticsTrackingActivity.class);
                intent2.putExtra("order_id", mOrder.getOrder_id()); // 订单ID
                mContext.startActivity(intent2);
                break;
            case R.id.tv_ord_operation6: // 删除订单
                mDialog.showNotifyDialog("确要删除订单？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHttp.getOrderData(mOrder.getOrder_id(), "del");
                        mDialog.dismissAlertDialog();
                    }
                }, true);
                break;
        }
    }

    /**
     * Reads the object under "list" into mOrder. The top-level keys are all required: a missing
     * one throws and skips everything after it, including paylist, address and goods. Those three
     * sections each have their own try, so a failure in one leaves the others parsed. showData
     * runs in every case, even after a failure, with whatever mOrder holds by then.
     */
    private void analysisJson(String str) {
        // mOrder is created only once; a later call would overwrite fields on the same object.
        if (mOrder == null)
            mOrder = new OrderEntity();
        try {
            JSONObject jsList = new JSONObject(str).getJSONObject("list");
            mOrder.setOrder_id(jsList.getString("order_id"));
            mOrder.setOrder_sn(jsList.getString("order_sn"));
            mOrder.setAdd_time(jsList.getString("add_time"));
            mOrder.setTotal(jsList.getString("total"));
            mOrder.setTotalPrice(jsList.getString("totalPrice"));
            mOrder.setDiscount(jsList.getString("discount"));
            mOrder.setCoupon_amount(jsList.getString("coupon_amount"));
            mOrder.setTotalTax(jsList.getString("totalTax"));
            mOrder.setFreight(jsList.getString("freight"));
            mOrder.setOrder_state(jsList.getString("order_state"));
            // order_live is read as an int, and the six flags below as booleans. A string value
            // for any of them throws and ends the outer block.
            mOrder.setOrder_live(jsList.getInt("order_live"));
            mOrder.setPay_promptly(jsList.getBoolean("pay_promptly"));
            mOrder.setOrder_cancel(jsList.getBoolean("order_cancel"));
            mOrder.setOrder_delete(jsList.getBoolean("order_delete"));
            mOrder.setOrder_comment(jsList.getBoolean("order_comment"));
            mOrder.setOrder_following(jsList.getBoolean("order_following"));
            mOrder.setOrder_confirm(jsList.getBoolean("order_confirm"));
            mOrder.setOrder_status(jsList.getString("order_status"));
            mOrder.setPayment_name(jsList.getString("payment_name"));
            mOrder.setTotal_num(jsList.getString("total_num"));
            mOrder.setStore_name(jsList.getString("store_name"));
            mOrder.setIs_own_shop(jsList.getString("is_own_shop"));
            mOrder.setStore_avatar(jsList.getString("store_avatar"));

            try {
                List<PayEntity> mLtPay = new ArrayList<PayEntity>();
                JSONArray jsonarray = jsList.getJSONArray("paylist");
                // The chooser lists are reset here. If an entry throws partway, setPaylist is
                // skipped but these lists keep the rows added before that entry.
                payList = new ArrayList<String>();
                payImgId = new ArrayList<Integer>();
                clickList = new ArrayList<View.OnClickListener>();
                // Each paylist entry becomes a PayEntity, but only wxpay, alipay and jdpay also
                // get a chooser row. Example: entries [alipay, cash, wxpay] store three PayEntity
                // objects but give two rows, with the alipay name and zfbPayClick at index 0 and
                // the wxpay name and wxPayClick at index 1.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jspay = jsonarray.getJSONObject(i);
                    PayEntity mPayEntity = new PayEntity();
                    mPayEntity.setPayment_id(jspay.getString("payment_id"));
                    mPayEntity.setPayment_name(jspay.getString("payment_name"));
                    mPayEntity.setPayment_code(jspay.getString("payment_code"));
                    mPayEntity.setSuccess_callback(jspay.getString("success_callback"));
                    mLtPay.add(mPayEntity);
                    if ("wxpay".equals(jspay.getString("payment_code"))) { // 微信
                        clickList.add(wxPayClick);
                        payList.add(jspay.getString("payment_name"));
                        payImgId.add(R.mipmap.icon_wx_pay);
                    } else if ("alipay".equals(jspay.getString("payment_code"))) { // 支付宝
                        clickList.add(zfbPayClick);
                        payList.add(jspay.getString("payment_name"));
                        payImgId.add(R.mipmap.icon_zfb_pay);
                    } else if ("jdpay".equals(jspay.getString("payment_code"))) { // 银联支付
                        clickList.add(jdPayClick);
                        payList.add(jspay.getString("payment_name"));
                        payImgId.add(R.mipmap.icon_wy_pay);
                    }
                }
                mOrder.setPaylist(mLtPay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // If any of the three keys is missing, setmAddress is skipped. showData shows the
                // consignee block only when getmAddress returns non-null.
                AddressEntity mAddress = new AddressEntity();
                mAddress.setTrue_name(jsList.getString("true_name"));
                mAddress.setMob_phone(jsList.getString("mob_phone"));
                mAddress.setAddress(jsList.getString("address"));
                mOrder.setmAddress(mAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                List<ShoppingCartDataEntity> goodsList = new ArrayList<ShoppingCartDataEntity>();
                // The key is "goodlist", not "goodslist". Each entry needs all six fields, and
                // goods_num must be an int.
                JSONArray jsGoodsList = jsList.getJSONArray("goodlist");
                for (int i = 0; i < jsGoodsList.length(); i++) {
                    ShoppingCartDataEntity shop = new ShoppingCartDataEntity();
                    JSONObject jsGoods = jsGoodsList.getJSONObject(i);
                    shop.setGoods_id(jsGoods.getString("goods_id"));
                    shop.setGoods_image(jsGoods.getString("goods_image"));
                    shop.setGoods_name(jsGoods.getString("goods_name"));
                    shop.setGoods_price(jsGoods.getString("goods_price"));
                    shop.setGoods_num(jsGoods.getInt("goods_num"));
                    shop.setGoods_spec(jsGoods.getString("goods_spec"));
                    goodsList.add(shop);
                }
                // This list backs both the adapter rows and the item-click lookup by position.
                mOrder.setGoodsList(goodsList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showData(mOrder);
    }

    /**
     * Fills the header, the money breakdown, the address, the shop and the goods, then sets each
     * operation button's visibility from its own flag. Amounts are the server's strings shown as
     * they are, prefixed with ￥.
     */
    private void showData(OrderEntity data) {
        mTvTopState.setText(data.getOrder_status());
        mTvOrderNumber.setText(data.getOrder_sn());
        mTvTime.setText(data.getAdd_time());
        mTvSellersName.setText(data.getStore_name());
        mTvState.setText(data.getOrder_status());

        mTvGoodsM.setText("￥" + data.getTotalPrice());
        // Discount and coupon get a minus sign unless the string is exactly "0.00". For example,
        // "12.50" shows -￥12.50, while "0" would still show -￥0.
        if (!"0.00".equals(data.getDiscount())) {
            mTvActM.setText("-￥" + data.getDiscount());
        } else {
            mTvActM.setText("￥" + data.getDiscount());
        }
        if (!"0.00".equals(data.getCoupon_amount())) {
            mCuoponMoney.setText("-￥" + data.getCoupon_amount());
        } else {
            mCuoponMoney.setText("￥" + data.getCoupon_amount());
        }
        mTvTaxM.setText("￥" + data.getTotalTax());
        mTvPostageM.setText("￥" + data.getFreight());
        mTvTotalM.setText("￥" + data.getTotal());
        if (data.getmAddress() != null) { // 订单收货地址
            mLayUserAdd.setVisibility(View.VISIBLE);
            mTvUserName.setText(data.getmAddress().getTrue_name());
            mTvPhone.setText(data.getmAddress().getMob_phone());
            mTvAddress.setText(data.getmAddress().getAddress());
        } else {
            mLayUserAdd.setVisibility(View.GONE);
        }
// 如果是自营
        if ("1".equals(data.getIs_own_shop())) {
            mCiv.setVisibility(View.GONE);
            mTvSeif.setVisibility(View.VISIBLE);
        } else {
            mImageLoader.displayImage(data.getStore_avatar(), mCiv, OptionsUtil.getListOptions());
            mCiv.setVisibility(View.VISIBLE);
            mTvSeif.setVisibility(View.GONE);
        }
        mAdp.setmList(data.getGoodsList());
        mAdp.notifyDataSetChanged();
        // The logistics layout starts hidden here and is shown again only by the confirm-receipt
        // flag below, so it appears exactly when that button does.
        mLayLogistics.setVisibility(View.GONE);
        if (data.isPay_promptly()) { // 去支付
            mTvOper1.setVisibility(View.VISIBLE);
            mTvShowMoney.setVisibility(View.VISIBLE);
            // The label is the common_text46 string followed by the order total, shown only while
            // payment is offered.
            mTvShowMoney.setText(getString(R.string.common_text46) + data.getTotal());
        } else {
            mTvOper1.setVisibility(View.GONE);
            mTvShowMoney.setVisibility(View.GONE);
        }
        if (data.isOrder_cancel()) {// 取消订单
            mTvOper2.setVisibility(View.VISIBLE);
        } else {
            mTvOper2.setVisibility(View.GONE);
        }
        // Besides the confirm button, this flag also controls the logistics layout hidden above.
        if (data.isOrder_confirm()) {// 确认收货
            mTvOper3.setVisibility(View.VISIBLE);
            mLayLogistics.setVisibility(View.VISIBLE);
        } else {
            mTvOper3.setVisibility(View.GONE);
        }
        if (data.isOrder_comment()) { // 评论
            mTvOper4.setVisibility(View.VISIBLE);
        } else {
            mTvOper4.setVisibility(View.GONE);
        }
        if (data.isOrder_following()) { // 物流跟踪
            mTvOper5.setVisibility(View.VISIBLE);
        } else {
            mTvOper5.setVisibility(View.GONE);
        }
        // The six flag checks are independent, so any mix of buttons can show at once, including
        // none.
        if (data.isOrder_delete()) {// 删除订单
            mTvOper6.setVisibility(View.VISIBLE);
        } else {
            mTvOper6.setVisibility(View.GONE);
        }
    }
}
