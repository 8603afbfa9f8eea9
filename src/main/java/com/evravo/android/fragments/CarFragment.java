/*
 * Shows the shopping cart as a list of stores with their goods, and turns user actions on that
 * list into cart requests. The adapter sends coded messages to mHandler, which maps each code to a
 * cartIndex or getOrder call. Every cartIndex success goes through getAnalyticalJson, which
 * rebuilds mSCList, redraws through showData, stores the item count in LAppLication.cartNum and
 * broadcasts MainActivity.JUMP with type 99. A receiver registered in init and unregistered in
 * onDestroy reloads the cart on MainActivity.UPDATA_CAR, and so does a refresh result from the
 * order screen.
 */
package com.evravo.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evravo.android.R;
import com.evravo.android.activities.DetermineOrderFormActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.adapters.ShoppingCarAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.ShoppingCartDataEntity;
import com.evravo.android.models.ShoppingCartEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFragment extends BaseFragment {
    private TextView mTvDetermine, mTvGoStroll;
    private FrameLayout mLayNodata;
    private RecyclerView mLvCar;
    private LinearLayoutManager mLinearLayout;
    private List<ShoppingCartEntity> mSCList;
    private ProgressBar mPbWait;
    private DialogView mDialog;
    /**
     * Holds the mode the next tap of mTvDetermine will enter: true means the tap switches the list
     * into edit mode, false means it switches back.
     */
    private boolean isEdit = true;
    private ShoppingCarAdapter mAdapter;
    private MyReceiver mMyReceiver;
    /**
     * Quantity for a direct purchase, kept as the string taken from message 1008; getOrder and its
     * success callback both read it after that message sets it.
     */
    private String goodNUmber = "1";
    /**
     * Set to true by quantity messages 1006 and 1007 before their request is sent.
     */
    private boolean isbreak = false;//用于局部刷新判定

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car;
    }

    @Override
    protected void findViews(View root) {
        mPbWait = (ProgressBar) root.findViewById(R.id.pb_wait);
        mTvDetermine = (TextView) root.findViewById(R.id.tv_determine);
        mLvCar = (RecyclerView) root.findViewById(R.id.lv_car_data);
        mLayNodata = (FrameLayout) root.findViewById(R.id.flay_car_nodata);
        mTvGoStroll = (TextView) root.findViewById(R.id.tv_car_go_stroll);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.main_shopping_cart));
        mTvDetermine.setText(getString(R.string.app_edit));
        mDialog = new DialogView(getActivity());
        // The adapter gets mHandler, so its row actions come back as the message codes handled
        // below; it also gets the shared DialogView.
        mAdapter = new ShoppingCarAdapter(mContext,mHandler,mDialog);
        mTvDetermine.setText(R.string.app_edit);
        mLinearLayout = new LinearLayoutManager(mContext);
        mLvCar.setLayoutManager(mLinearLayout);
        mLvCar.setAdapter(mAdapter);
        mMyReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MainActivity.UPDATA_CAR);
        // Registered on the activity, so onDestroy has to unregister this same instance.
        getActivity().registerReceiver(mMyReceiver, intentFilter);
        // All arguments are empty or zero, so the request carries only client and token and
        // fetches the whole cart.
        cartIndex("","","",0,0,0);
    }

    @Override
    protected void setListeners() {
        mTvDetermine.setOnClickListener(mOnClickListener);
        mLayNodata.setOnClickListener(mOnClickListener);
        mTvGoStroll.setOnClickListener(mOnClickListener);
    }
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_determine:
                    //更改状态，重置适配器的数据状态
                    showFootView(isEdit);
                    break;
                // Asks MainActivity, through its JUMP broadcast, to switch to position 0.
                case R.id.tv_car_go_stroll:
                    Intent intent = new Intent();
                    intent.setAction(MainActivity.JUMP);
                    intent.putExtra("position",0);
                    getActivity().sendBroadcast(intent);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; the receiver lives on the activity, not the
        // fragment.
        getActivity().unregisterReceiver(mMyReceiver);
    }

    /**
     * 显示对应的脚部布局 编辑、完成
     *
     * @param is 是否是完成状态
     */
    private void showFootView(boolean is) {
        //进入编辑状态或者完成状态
        mAdapter.setIsEdit(is);
        // A full redraw, so that every row picks up the new edit mode.
        mAdapter.notifyDataSetChanged();
        // Flips isEdit after applying it: starting from true, the first tap enters edit mode and
        // labels the button finish, and the second returns to normal and labels it edit.
        if (is) {
            mTvDetermine.setText(getString(R.string.finish));
            isEdit = false;
        } else {
            mTvDetermine.setText(getString(R.string.app_edit));
            isEdit = true;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mHandler is handed to ShoppingCarAdapter in init; msg.obj carries either a string id
            // or JSON text, depending on the code.
            switch (msg.what) {
                // 1001 and 1002 send the id as sid with listedit 1 or 2 respectively.
                case 1001:
                    //全选
                    cartIndex("list",(String)msg.obj,"",0,1,0);
                    break;
                case 1002:
                    //全不选
                    cartIndex("list",(String)msg.obj,"",0,2,0);
                    break;
                // 1003 and 1004 edit one goods id with state 1 or, through the state==2 mapping in
                // cartIndex, state 0.
                case 1003:
                    cartIndex("edit","",(String)msg.obj,0,0,1);
                    break;
                case 1004:
                    cartIndex("edit","",(String)msg.obj,0,0,2);
                    break;
                case 1005:
                    //删除商品
                    cartIndex("del","",(String)msg.obj,0,0,0);
                    break;
                // 1006 and 1007 both pass JSON text with id and num to updataNum, and raise
                // isbreak first.
                case 1006:
                    isbreak = true;
                    updataNum(msg.obj);

                    break;
                case 1007:
                    isbreak = true;
                    updataNum(msg.obj);
                    break;
                // Without a logged-in user, LoginActivity opens with logLeaf 1 and no order
                // request is made.
                case 1008:
                    //直接购买
                    if(LAppLication.user == null){
                        Intent intent = new Intent(mContext,LoginActivity.class);
                        intent.putExtra("logLeaf",1);
                        startActivity(intent);
                    }else {
                        // The quantity comes from the message bundle and must be stored before
                        // getOrder reads it.
                        goodNUmber = msg.getData().getString("goodNum");
                        getOrder((String)msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Posts one cart request to CART_INDEX; an empty string or a zero means leave that field out,
     * so one method serves loading, selecting, editing and deleting. For example, action "edit",
     * goodsid "7" and num 3 send action=edit, goodsid=7 and num=3 plus client and token, with no
     * sid, listedit or state.
     */
    private void cartIndex(String action, String sid, String goodsid,int num,int listedit,int state){
        mPbWait.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        if(!action.equals("")){
            rp.put("action", action);
        }
        if(!sid.equals("")){
            rp.put("sid", sid);
        }
        if(!goodsid.equals("")){
            rp.put("goodsid", goodsid);
        }
        if(num!=0){
            rp.put("num", ""+num);
        }
        if(listedit!=0){
            rp.put("listedit", ""+listedit);
        }
        // state is translated, not copied: 2 sends "0", 1 sends "1", and any other value omits the
        // field.
        if(state==2){
            rp.put("state", "0");
        }else if(state==1){
            rp.put("state", "1");
        }
        new SGHttpClient(mContext).doPost(CommonData.CART_INDEX, rp, new CallBack(mContext){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Success hands the body to getAnalyticalJson, which also hides the progress bar.
                getAnalyticalJson(content);
            }
            @Override
            public void onFail(String error) {
                super.onFail(error);
                // Hides the progress bar 600 ms later; on failure the list keeps its previous
                // contents.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPbWait.setVisibility(View.GONE);
                    }
                }, 600);
            }
        });
    }
    /**
     * 直接购买
     * @param sid
     */
    private void getOrder(String sid) {
        mPbWait.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("type", "2");
        rp.put("sid", sid);
        // num is sent only for quantities above 1, so "3" adds num=3 while "1" leaves the field
        // out.
        if(Integer.parseInt(goodNUmber) >1){
            rp.put("num", goodNUmber);
        }
        new SGHttpClient(mContext).doPost(CommonData.ORDER_INDEX, rp,new CallBack(mContext){

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPbWait.setVisibility(View.GONE);
                    }
                }, 600);
                try {
                    JSONObject response = new JSONObject(content);
                    // On status 200 the whole response is passed as a string to
                    // DetermineOrderFormActivity, with the same num rule as the request; otherwise
                    // the server's errmsg is shown.
                    if(200 == response.getInt("status")){
                        Intent intent = new Intent(getActivity(),DetermineOrderFormActivity.class);
                        intent.putExtra("type","2");
                        intent.putExtra("json", response + "");
                        if(Integer.parseInt(goodNUmber)>1){
                            intent.putExtra("num", goodNUmber);
                        }
                        // Uses request code 98; onActivityResult reloads the cart when a screen
                        // returns result code 98 with refresh 1.
                        startActivityForResult(intent, 98);
                    }else{
                        Toast.makeText(getActivity(), response.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPbWait.setVisibility(View.GONE);
                    }
                }, 600);
            }
        });
    }
    /**
     * 解析购物车列表数据并刷新界面
     */
    private void getAnalyticalJson(String content){
        // The progress bar is hidden 600 ms later, whatever happens in the parsing below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWait.setVisibility(View.GONE);
            }
        }, 600);
        // Counts every goods item across all stores; for example, stores with 2 and 3 items give
        // 5.
        int cartNum = 0;//购物车商品类型数量
        try {
            JSONObject json = new JSONObject(content);
            // On a non-200 status mSCList is left as it was and nothing is redrawn.
            if(200 == json.getInt("status")){
                // The list is rebuilt from scratch each time, so removed entries disappear on the
                // next redraw.
                mSCList = new ArrayList<ShoppingCartEntity>();
                JSONArray jsonList = json.getJSONArray("list");
                for(int k =0; k<jsonList.length(); k++){
                    ShoppingCartEntity mSCEntity = new ShoppingCartEntity();
                    JSONObject jsonGoods = jsonList.getJSONObject(k);
                    // Each store holds groups in goodsList, and each group holds its items in
                    // goods.
                    JSONArray jsGoodsList = jsonGoods.getJSONArray("goodsList");
                    List<ShoppingCartDataEntity> goodsList = new ArrayList<ShoppingCartDataEntity>();
                    boolean isEnd = false;//是否失效
                    for(int i=0; i<jsGoodsList.length(); i++){
                        JSONObject jsGoods = jsGoodsList.getJSONObject(i);
                        JSONArray goods = jsGoods.getJSONArray("goods");
                        for(int j=0; j<goods.length(); j++) {
                            ShoppingCartDataEntity mScData = new ShoppingCartDataEntity();
                            JSONObject jsonShopp = goods.getJSONObject(j);
                            // Only the first item of a group carries the group's act data; if act
                            // is missing, the exception is logged and the item is kept without it.
                            // The item's own sp_id, read below, replaces the sp_id taken from act.
                            if(j==0){
                                try{
                                    JSONObject cat = jsGoods.getJSONObject("act");
                                    mScData.setSp_id(cat.getString("sp_id"));
                                    mScData.setType(cat.getString("type"));
                                    mScData.setDesc(cat.getString("desc"));
                                    mScData.setInAct(true);//标记显示附加信息
                                }catch(JSONException e1){
                                    e1.printStackTrace();
                                }
                            }
                            cartNum++;
                            mScData.setCart_id(jsonShopp.getString("cart_id"));
                            mScData.setStore_id(jsonShopp.getString("store_id"));
                            mScData.setGoods_id(jsonShopp.getString("goods_id"));
                            mScData.setGoods_num(jsonShopp.getInt("goods_num"));
                            mScData.setStatus(jsonShopp.getInt("status"));
                            // A store is flagged isEnd as soon as one of its items has status 1;
                            // later items never clear the flag.
                            if(!isEnd){
                                if(jsonShopp.getInt("status") == 1){
                                    isEnd = true;
                                    mSCEntity.setIsEnd(true);
                                }
                            }
                            mScData.setSp_id(jsonShopp.getString("sp_id"));
                            mScData.setTax(jsonShopp.getString("tax"));
                            mScData.setTax_price(jsonShopp.getString("tax_price"));
                            mScData.setGoods_name(jsonShopp.getString("goods_name"));
                            mScData.setGoods_price(jsonShopp.getString("goods_price"));
                            mScData.setGoods_stock(jsonShopp.getString("goods_stock"));
                            mScData.setGc_id(jsonShopp.getString("gc_id"));
                            mScData.setGoods_spec(jsonShopp.getString("goods_spec"));
                            mScData.setGoods_image(jsonShopp.getString("goods_image"));
                            mScData.setGoods_limit(jsonShopp.getInt("goods_limit"));
                            goodsList.add(mScData);
                        }
                    }
                    mSCEntity.setGoodsList(goodsList);
                    mSCEntity.setStore_name(jsonGoods.getString("store_name"));
                    mSCEntity.setGoods_num(jsonGoods.getString("goods_num"));
                    mSCEntity.setTotalPrice(jsonGoods.getString("totalPrice"));
                    mSCEntity.setIsexcess(jsonGoods.getBoolean("isexcess"));
                    mSCEntity.setDiscount(jsonGoods.getString("discount"));
                    mSCEntity.setTotalTax(jsonGoods.getString("totalTax"));
                    mSCEntity.setIs_own_shop(jsonGoods.getInt("is_own_shop"));
                    mSCEntity.setStore_id(jsonGoods.getString("store_id"));
                    mSCEntity.setIstak(jsonGoods.getBoolean("istak"));
                    mSCEntity.setTotal(jsonGoods.getString("total"));
                    mSCEntity.setFreight(jsonGoods.getString("freight"));
                    mSCEntity.setStorelist(jsonGoods.getInt("storelist"));
                    mSCList.add(mSCEntity);
                }
            }else{
                DialogView.toastMessage(getActivity(), json.getString("errmsg"));
                return;
            }
        } catch (JSONException e) {
            // If parsing fails partway, nothing is redrawn, counted or broadcast.
            e.printStackTrace();
            return;
        }
        // Redraws first, then stores the count, and only then sends the type 99 broadcast, so the
        // broadcast goes out after cartNum is updated.
        showData();
        LAppLication.cartNum = cartNum;
        Intent intent = new Intent();
        intent.setAction(MainActivity.JUMP);
        intent.putExtra("type", 99);
        getActivity().sendBroadcast(intent);
    }

    private void showData(){
        // An empty cart shows the no-data layout and hides the edit button, so edit mode can't be
        // toggled when there is nothing to edit.
        if(mSCList.size()<=0){
            mLayNodata.setVisibility(View.VISIBLE);
            mTvDetermine.setVisibility(View.GONE);

        }else{
            mLayNodata.setVisibility(View.GONE);
            mTvDetermine.setVisibility(View.VISIBLE);

            // The adapter receives the new list object itself.
            mAdapter.setLtCarData(mSCList);
            if(!isbreak){
                mAdapter.notifyDataSetChanged();
            }else{
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 跳转后选中重新加载数据
     */
    public void updata(){
        // The same full reload as in init.
        cartIndex("","","",0,0,0);
    }

    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only type 1 with a logged-in user triggers a reload; other types and logged-out
            // users are ignored.
            if(intent.getAction().equals(MainActivity.UPDATA_CAR)){
                int type = intent.getIntExtra("type",0);
                if(type == 1){
                    if(LAppLication.user != null){
                        updata();
                    }
                }
            }

        }
    }
    /**
     *独立更改商品数量
     */
    private void updataNum(Object o){
        try {
            // msg.obj is turned into text and parsed for id and num; for example,
            // {"id":"7","num":2} becomes an edit request with goodsid 7 and num 2. A num of 0 is
            // dropped by cartIndex, and malformed text only logs the exception.
            JSONObject json = new JSONObject(o + "");
            cartIndex("edit", "", json.getString("id"),json.getInt("num"), 0, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code: any launched screen that returns 98 with
        // refresh 1 triggers a reload.
        if(resultCode == 98){
            int type = data.getIntExtra("refresh",0);
            if(type == 1){
                updata();
            }
        }
    }
}
