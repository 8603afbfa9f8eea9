/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loaded page by page for the
 * selected status tab, and lets the user cancel, confirm receipt of, delete or pay for an order.
 * Every request reports back through mHandler as a Message whose what code picks the branch: 1001
 * hands a page to analysisJson, 1002 ends a load without data, 1101–1104 open confirmation or
 * payment dialogs, 1201 drops an order from the list, and 1901 starts WeChat or Alipay payment.
 * The fields page, type, isRefresh and isLoadingMore are shared by the listeners and the handler.
 * isRefresh must be set before a request so that the reply replaces the list instead of appending
 * to it, and isLoadingMore lets only one scroll-triggered page load run at a time. The payment
 * choices shown for re-paying come from the paylist of the last parsed reply.
 */
package com.evravo.android.activities.order;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.JDPayWebActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.PaySuccessActivity;
import com.evravo.android.adapters.OrderAdapter;
import com.evravo.android.alipay.PayResult;
import com.evravo.android.asynctasks.GetPrepayIdTask;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.models.OrderEntity;
import com.evravo.android.models.PayEntity;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.PayUtil;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.wxapi.WXPay;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表，按 type 分页加载订单，并支持取消、确认收货、删除和再次支付
 */
public class MainOrderActivity extends BaseActivity{
    /**
     * Action of the broadcast that reloads the list; init registers the receiver for it and
     * onDestroy unregisters it.
     */
    public static String UPDATA_ORDER="android.intent.action.updata.order";
    private MyReceiver mMyReceiver;
    private WXPay wxPay;

    private ProgressBar mPb;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Posted when a pull refresh starts, so the header closes after a delay even if no reply ever
     * arrives.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPtrFrame.refreshComplete();
        }
    };
    private RelativeLayout mRlayNotData;
    private DialogView mDialog,mBottomDialog;
    private GeneralRequestHttp mHttp;

    private ProgressDialog dialog;
    private List<OrderEntity> mLtOrder = new ArrayList<OrderEntity>();
    private RadioGroup mRgTop;
    /**
     * Status tab sent as showType. It is set from the launch intent, from the tab index (0–4) or
     * to 2 by onActivityResult.
     */
    private int type;
    private RecyclerView mRv;
    private LinearLayoutManager mLayoutManager;

    /****支付相关*****/
    private String success;
    private List<String> payList;
    private List<Integer> payImgId;
    /**
     * init overwrites this with the "pay" extra, which defaults to 0, so finish takes the
     * return-to-main path only when the caller passed 1.
     */
    private int pay=-1;
    /**
     * Set by the payment click listeners to the id of the first mLtPay entry whose code matches.
     * If no entry matches, it keeps its previous value.
     */
    private String payId="";
    /**
     * Order being re-paid, taken from message 1104 before the payment dialog opens.
     */
    private String orderId="";
    /**
     * Filled by analysisJson with every parsed payment, including codes that get no button. The
     * click listeners search it in order, so the earliest entry for a code wins.
     */
    private List<PayEntity> mLtPay= new ArrayList<>();
    View.OnClickListener wxPayClick = new View.OnClickListener() {
        public void onClick(View v) {
            for (int i=0;i<mLtPay.size();i++){
                if(mLtPay.get(i).getPayment_code().equals("wxpay")){
                    payId = mLtPay.get(i).getPayment_id();
                    break;
                }}
            GeneralRequestHttp.getPayInfo(mContext, mHandler, orderId, payId);}
    };
    View.OnClickListener zfbPayClick = new View.OnClickListener() {
        public void onClick(View v) {
            for (int i=0;i<mLtPay.size();i++){
                if(mLtPay.get(i).getPayment_code().equals("alipay")){
                    payId = mLtPay.get(i).getPayment_id();
                    break;
                }}
            GeneralRequestHttp.getPayInfo(mContext, mHandler, orderId, payId);}
    };

    /**
     * Unlike the other two listeners, this one makes no pay-info request. It opens a web page
     * whose URL is CommonData.JDPAY followed by orderId.
     */
    View.OnClickListener jdPayClick = new View.OnClickListener() {
        public void onClick(View v) {
            for (int i=0;i<mLtPay.size();i++){
                if(mLtPay.get(i).getPayment_code().equals("jdpay")){
                    payId = mLtPay.get(i).getPayment_id();
                    break;
                }}
            Intent intent = new Intent(mContext, JDPayWebActivity.class);
            intent.putExtra("url", CommonData.JDPAY + orderId);
            intent.putExtra("name", "银联支付");
            startActivity(intent);}
    };
    /**
     * Parallel to payList and payImgId: entry i of each list is the action, label and icon of the
     * same payment choice.
     */
    private List<View.OnClickListener> clickList;
    private String pay_amount;
    private String order_no;
    private String order_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }
    @Override
    protected void findViews() {
        mPb = (ProgressBar) findViewById(R.id.pb_wait);
        mRgTop = (RadioGroup)findViewById(R.id.rg_order_top);
        mRv = (RecyclerView)findViewById(R.id.rv_order_list);
        mPtrFrame = (PtrClassicFrameLayout)findViewById(R.id.play_order_refresh);
        mRlayNotData = (RelativeLayout)findViewById(R.id.rlay_not_data);
    }
    @Override
    protected void init() {
        setTitle(getString(R.string.my_order));
        setBack();
        // Both extras default to 0 when the caller leaves them out.
        type = getIntent().getIntExtra("type", 0);
        pay = getIntent().getIntExtra("pay", 0);
        mHttp = new GeneralRequestHttp(this,mHandler);
        // Shown without a cancel option; it is dismissed by onResume.
        dialog = ProgressDialog.show(mContext, mContext.getString(R.string.app_tip), mContext.getString(R.string.getting_prepayid));
        dialog.setCancelable(false);
        mDialog = new DialogView(mContext);
        mBottomDialog = new DialogView(mContext, R.style.my_dialog);

        wxPay = new WXPay(this);
        mAdapter = new OrderAdapter(mContext,mHandler);
        mRv.setAdapter(mAdapter);
        mMyReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATA_ORDER);
        registerReceiver(mMyReceiver, intentFilter);

        initRefresh();
        // First page of the starting tab. The empty order id and action mark a plain list load.
        getOrder(page, type, "","");

    }
    @Override
    protected void setListeners() {
        mRgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab is chosen by its position among the RadioGroup's children, not by its
                // view id. A position outside 0–4 leaves type unchanged and still reloads.
                View tab = group.findViewById(checkedId);
                int index = group.indexOfChild(tab);
                switch (index) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 4;
                        break;
                }
                    // Set before the request so analysisJson clears the old tab's orders instead
                    // of appending the new tab's first page to them.
                    isRefresh=true;
                page=1;
                getOrder(page, type,"", "");

            }
        });
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page=1;
                isRefresh=true;
                getOrder(page, type, "","");
                // Removing the pending timeout first keeps only one timeout queued when refreshes
                // are repeated, so each refresh gets its full 5000 ms.
                mPtrFrame.removeCallbacks(mRefreshTimeout);
                mPtrFrame.postDelayed(mRefreshTimeout, 5000);
            }
        });
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mAdapter.getItemCount();
                // Loads the next page once the last visible row is within two of the end while
                // scrolling down. For example, with 10 rows and the last visible index at 8, 8 >=
                // 8 triggers a load.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    // Cleared before requesting so that later scroll events do nothing until a
                    // reply with orders, or message 1002, sets it again.
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        page++;
                        getOrder(page, type, "", "");
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMyReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismissing on every resume closes the dialog shown in init; dismissing a dialog that is
        // already closed does no harm.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    private void initRefresh() {
        mLayoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mLayoutManager);
        mRv.setItemAnimator(new DefaultItemAnimator());
        // Time in milliseconds the pull header takes to close after refreshComplete.
        mPtrFrame.setDurationToCloseHeader(1500);
    }
    /**pay 为 1 时回到主界面，
     * 否则通知“我的”页面刷新
     * */
    @Override
    public void finish() {
        if (pay==1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("position", 4);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            Intent intent=new Intent();
            intent.setAction(MainActivity.UPDATA_ME);
            intent.putExtra("type",1);
            sendBroadcast(intent);
        }
        super.finish();
    }
    /**
     * Shows the progress bar and passes the request to mHttp. List loads pass empty oid and
     * action; order actions pass page 0, the order id and an action word.
     */
    private void getOrder(int page, int showType,String oid,String action) {
        mPb.setVisibility(View.VISIBLE);
        mHttp.getOrderData(page, showType,oid,action);
    }
    /**
     * Page numbers start at 1; page 0 is used only for order actions.
     */
    private int page=1;
    private boolean isRefresh=false;
    /**
     * Starts true so the first scroll to the bottom can request page 2.
     */
    private boolean isLoadingMore = true;
    private OrderAdapter mAdapter;
    /**
     * Parses one reply into OrderEntity objects, appending them to mLtOrder or replacing it when
     * isRefresh is set, then rebuilds the payment choices and redraws the list. Each required key
     * is read with a getter that throws on absence. A bad order therefore stops the loop, while
     * orders added before it stay in the list.
     */
    private void analysisJson(JSONObject json) {
        int num=0;
        try {
            // isRefresh is cleared right after use, so only the first reply after a reset replaces
            // the list.
            if(isRefresh) {
                mLtOrder.clear();
            }
            isRefresh=false;
            JSONArray jsonArray = json.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Counted before the entry is parsed, so an entry that then throws still counts as
                // received and re-enables paging.
                num++;
                OrderEntity order = new OrderEntity();
                JSONObject jsonOrder = jsonArray.getJSONObject(i);
                order.setOrder_id(jsonOrder.getString("order_id"));
                order.setStore_id(jsonOrder.getString("store_id"));
                order.setStore_name(jsonOrder.getString("store_name"));
                order.setTotal_price(jsonOrder.getString("total"));
                order.setIs_own_shop(jsonOrder.getString("is_own_shop"));
                order.setPay_promptly(jsonOrder.getBoolean("pay_promptly"));
                order.setOrder_cancel(jsonOrder.getBoolean("order_cancel"));
                order.setOrder_delete(jsonOrder.getBoolean("order_delete"));
                order.setOrder_comment(jsonOrder.getBoolean("order_comment"));
                order.setOrder_following(jsonOrder.getBoolean("order_following"));
                order.setOrder_confirm(jsonOrder.getBoolean("order_confirm"));
                order.setOrder_status(jsonOrder.getString("order_status"));
                order.setStore_avatar(jsonOrder.getString("store_avatar"));
                order.setTotal_num(jsonOrder.getString("total_num"));
                List<ShoppingCartDataEntity> mLtGoods = new ArrayList<>();
                JSONArray jsonItem =  jsonOrder.getJSONArray("goodlist");
                for(int j=0;j<jsonItem.length();j++){
                    ShoppingCartDataEntity goods = new ShoppingCartDataEntity();
                    JSONObject jsonGoods = jsonItem.getJSONObject(j);
                    goods.setGoods_id(jsonGoods.getString("goods_id"));
                    goods.setGoods_name(jsonGoods.getString("goods_name"));
                    goods.setGoods_price(jsonGoods.getString("goods_price"));
                    goods.setGoods_num(jsonGoods.getInt("goods_num"));
                    goods.setGoods_stock(jsonGoods.getString("goods_stock"));
                    goods.setGoods_image(jsonGoods.getString("goods_image"));
                    goods.setGoods_spec(jsonGoods.getString("goods_spec"));
                    mLtGoods.add(goods);
                }
                order.setGoodsList(mLtGoods);
                mLtOrder.add(order);
            }
            // The inner try keeps a missing or malformed paylist from discarding the orders
            // already parsed.
            try {
                //支付列表
                JSONArray jsonarray = json.getJSONArray("paylist");
                // These three lists are replaced on every reply, so the re-pay dialog always shows
                // the choices of the latest page.
                payList = new ArrayList<>();
                payImgId = new ArrayList<>();
                clickList = new ArrayList<>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jspay = jsonarray.getJSONObject(i);
                    PayEntity mPayEntity = new PayEntity();
                    mPayEntity.setPayment_id(jspay.getString("payment_id"));
                    mPayEntity.setPayment_name(jspay.getString("payment_name"));
                    mPayEntity.setPayment_code(jspay.getString("payment_code"));
                    mPayEntity.setSuccess_callback(jspay.getString("success_callback"));
                    mLtPay.add(mPayEntity);
                    // Only wxpay, alipay and jdpay get a button. Other codes are kept in mLtPay
                    // but never offered.
                    if ("wxpay".equals(jspay.getString("payment_code"))) {
                        clickList.add(wxPayClick);
                        payList.add(jspay.getString("payment_name"));
                        payImgId.add(R.mipmap.icon_wx_pay);
                    } else if ("alipay".equals(jspay.getString("payment_code"))) {
                        clickList.add(zfbPayClick);
                        payList.add(jspay.getString("payment_name"));
                        payImgId.add(R.mipmap.icon_zfb_pay);
                    } else if ("jdpay".equals(jspay.getString("payment_code"))) {
                        clickList.add(jdPayClick);
                        payList.add(jspay.getString("payment_name"));
                        payImgId.add(R.mipmap.icon_wy_pay);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a reply, isLoadingMore is set again only when it held at least one order. After an
        // empty page no more pages are requested until a later load returns orders.
        if(num!=0) {
            isLoadingMore = true;
        }
        // Runs even after a JSONException, so the list, the pull header and the empty view always
        // reflect whatever was parsed.
        mAdapter.setmLtOrder(mLtOrder);
        mAdapter.notifyDataSetChanged();
        mPtrFrame.refreshComplete();
        if(mLtOrder.size()<1){
            mRlayNotData.setVisibility(View.VISIBLE);
        }else {
            mRlayNotData.setVisibility(View.GONE);
        }
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The first back press while the progress bar shows only hides the bar and consumes
            // the key. The next press goes to the default handling.
            if (mPb.getVisibility() != View.GONE) {
                mPb.setVisibility(View.GONE);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 返回结果为 10086 且 showType 为 2 时切换到 type 2 列表
     *
     * **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code combined with a showType extra of 2 reloads; it switches to type 2
        // from page 1. The checked tab in mRgTop is not changed.
        if (resultCode == 10086 && data.getIntExtra("showType", 0) == 2) {
            page=1;
            type=2;
            isRefresh=true;
            getOrder(page, type,"","");
        }
    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only while LAppLication.user is set.
            if (intent.getAction().equals(UPDATA_ORDER)&&LAppLication.user!=null) {
                isRefresh = true;
                page = 1;
                // Requests showType 5 but leaves the type field as it is, so later scroll pages
                // use the previously selected tab.
                getOrder(1, 5, "", "");
            }
        }
    }

        /**
         * Created with no Looper argument, so it is bound to the thread that builds the activity.
         * All branches therefore run on that thread and may touch views and shared fields
         * directly.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 300:
                        // The map carried by message 300 is handed on to WXPay.genPayReq.
                        wxPay.genPayReq((Map<String, String>) msg.obj);
                        break;
                    case 200:
                        // The message carries a result string that PayResult parses. Only status
                        // "9000" opens PaySuccessActivity; "8000", "6001" and any other status
                        // just show a toast.
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            DialogView.toastMessage(MainOrderActivity.this, "支付成功");
                            Intent intent = new Intent(MainOrderActivity.this, PaySuccessActivity.class);
                            startActivity(intent);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            DialogView.toastMessage(MainOrderActivity.this, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            DialogView.toastMessage(MainOrderActivity.this, getString(R.string.cancel_payment));
                        } else {
                            DialogView.toastMessage(MainOrderActivity.this, "支付失败");
                        }
                        break;
                    case 1002:
                        mPb.setVisibility(View.GONE);
                        // A failed page request is asked for again on the next scroll, not skipped.
                        if (!isLoadingMore && page > 1) {
                            page--;
                        }
                        isLoadingMore = true;
                        break;
                    case 1001:
                        mPb.setVisibility(View.GONE);
                        analysisJson((JSONObject) msg.obj);
                        break;
                    case 1101:
                        //取消订单
                        mDialog.showNotifyDialog(getString(R.string.common_text55), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isRefresh = true;
                                // Page 0 with the order id and an action word. isRefresh is set so
                                // a following list reply replaces the list instead of appending to
                                // it.
                                getOrder(0, type, (String) msg.obj, "cancel");
                                mDialog.dismissAlertDialog();
                            }
                        }, true);
                        break;
                    case 1102:
                        //确认收货
                        mDialog.showNotifyDialog(getString(R.string.common_text56), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isRefresh = true;
                                getOrder(0, type, (String) msg.obj, "receive");
                                mDialog.dismissAlertDialog();
                            }
                        }, true);

                        break;
                    case 1103:
                        //删除订单
                        mDialog.showNotifyDialog(getString(R.string.common_text54), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike cancel and receive, delete leaves isRefresh as it is.
                                getOrder(0, type, (String) msg.obj, "del");
                                mDialog.dismissAlertDialog();
                            }
                        }, true);
                        break;

                    case 1104:
                        //再次支付
                        orderId = (String)msg.obj;
                        // Relies on analysisJson having filled payList, payImgId and clickList.
                        // The chosen listener then reads the orderId set just above.
                        mBottomDialog.showBottomChoiceDialog(payList,payImgId,clickList);
                        break;

                    case 1106:
                        finish();
                        break;
                    case 1202:
                        // Uses the two-argument getOrderData with the order id from the message.
                        mHttp.getOrderData((String)msg.obj,"");
                        break;
                    //从列表中移除已处理的订单
                    case 1201:
                        mPb.setVisibility(View.GONE);
                        // Cleared so that a later list reply appends instead of replacing.
                        isRefresh = false;
                        String gid = (String) msg.obj;
                        // Removes every entry with this id. The i-- makes the loop check the
                        // element that shifted into index i after a removal.
                        for(int i=0;i< mLtOrder.size();i++){
                            if(gid.equals( mLtOrder.get(i).getOrder_id())){
                                mLtOrder.remove(i);
                                i--;
                            }
                        }
                        mAdapter.setmLtOrder(mLtOrder);
                        mAdapter.notifyDataSetChanged();
                        if(mLtOrder.size()<1){
                            mRlayNotData.setVisibility(View.VISIBLE);
                        }else {
                            mRlayNotData.setVisibility(View.GONE);
                        }
                        break;
                    case 1901:
                        try {
                            mBottomDialog.dismissAlertDialog();
                            JSONObject json = (JSONObject) msg.obj;
                            // Reads total, order_sn, order_id, success_callback and payment_code.
                            // If any key is missing, no payment starts, although the bottom dialog
                            // is already closed. A code other than wxpay or alipay also just
                            // closes the dialog. Both payment paths receive mHandler to report
                            // back on.
                            pay_amount = json.getString("total");
                            order_no = json.getString("order_sn");
                            order_id = json.getString("order_id");
                            success = json.getString("success_callback");
                            if (json.getString("payment_code").equals("wxpay")) {
                                GetPrepayIdTask getPrepayId = new GetPrepayIdTask(mContext, order_id, pay_amount, mHandler,success);
                                getPrepayId.execute();
                            } else if (json.getString("payment_code").equals("alipay")) {
                                PayUtil.alipay(mContext, mHandler, order_id, pay_amount, order_no,success);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

}
