/*
 * Lists the signed-in user's saved addresses in a RecyclerView and lets the user add, edit, delete
 * or pick a default address. The activity owns one list, mLtAddress, which every path edits and
 * then hands back to AddressItemAdapter before redrawing. The adapter reports row actions through
 * mHandler as message codes with the row position. Add and edit open AddressActivity and merge its
 * result in onActivityResult. Fetches and deletes go to CommonData.ADDR_GET_LIST. When opened with
 * int extra type 1, picking a default sends that address back to the caller and closes.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.adapters.AddressItemAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.AddressEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressItemActivity extends BaseActivity {

    private Button mBtnAddress;
    private RecyclerView mlvAddress;
    private AddressItemAdapter mAdapter;
    /**
     * The single backing list for the screen: it is cleared and refilled by analyticalData and
     * edited in place by delete and result handling, then passed to the adapter again each time.
     */
    private List<AddressEntity> mLtAddress = new ArrayList<>();
    private RelativeLayout mRlayNotData;
    /**
     * Read from the launching intent's int extra "type", default 0; only the value 1 is tested, in
     * the default-switch branch of mHandler.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_item;
    }

    @Override
    protected void findViews() {
        mBtnAddress = (Button) findViewById(R.id.btn_add_address);
        mlvAddress = (RecyclerView) findViewById(R.id.lv_address);
        mRlayNotData = (RelativeLayout)findViewById(R.id.rlay_not_data);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.address_management));
        setBack();
        type = getIntent().getIntExtra("type", 0);
        mlvAddress.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets mHandler so row buttons can post codes 1001, 1002 and 1003 back to this
        // activity.
        mAdapter = new AddressItemAdapter(this, mHandler);
        mlvAddress.setAdapter(mAdapter);
        // The "-1" sentinel requests the plain list with no id parameter.
        getAddressList("-1");
    }

    @Override
    protected void setListeners() {
        mBtnAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address: //添加地址
                Intent intent = new Intent(AddressItemActivity.this, AddressActivity.class);
                intent.putExtra("type", "add");
                // Request code 1101; onActivityResult branches on the result code, so
                // AddressActivity must also answer with 1101 for the new entry to be appended.
                startActivityForResult(intent, 1101);
                break;
        }
    }

    private void getAddressList(final String aid) {
        final BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        // Only a real address id is sent; mHandler's 1003 case passes the tapped row's id here
        // when switching the default address.
        if(!aid.equals("-1"))
            rp.put("id",""+aid);
        new SGHttpClient(mContext).doPost(CommonData.ADDR_GET_LIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // analyticalData shows any error toast, so a successful reply refreshes the list.
                // Both cases rebuild the list from the response, so a default switch shows the
                // returned is_default flags.
                analyticalData(content);
            }
        });
    }

    /**
     * The entry is removed by id when the reply arrives, because the list is edited locally
     * rather than fetched again.
     */
    private void deleteAddress(final String id, final int position) {
        final BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("id", id);
        rp.put("action", "del");
        new SGHttpClient(mContext).doPost(CommonData.ADDR_GET_LIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        for (int i = 0; i < mLtAddress.size(); i++) {
                            if (mLtAddress.get(i).getAddress_id().equals(id)) {
                                mLtAddress.remove(i);
                                break;
                            }
                        }
                        // If exactly one address remains, it is marked default locally without a
                        // new fetch, e.g. deleting one of two addresses leaves the survivor with
                        // is_default "1".
                        if (mLtAddress.size() == 1)
                            mLtAddress.get(0).setIs_default("1");
                        mAdapter.setmList(mLtAddress);
                        mAdapter.notifyDataSetChanged();
                        // The empty-state layout is shown when the last address is deleted and
                        // hidden otherwise.
                        if (mLtAddress.size() <= 0) {
                            mRlayNotData.setVisibility(View.VISIBLE);
                        } else {
                            mRlayNotData.setVisibility(View.GONE);
                        }
                        DialogView.toastMessage(AddressItemActivity.this, getString(R.string.delete_success));
                    } else {
                        // On any status other than 200 the list is left unchanged and the server's
                        // errmsg is shown.
                        DialogView.toastMessage(AddressItemActivity.this, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1001: //删除地址
                    // msg.obj carries the row position as an Integer, which must index mLtAddress;
                    // the address id at that position identifies what to delete.
                    deleteAddress(mLtAddress.get((Integer) msg.obj).getAddress_id(), (Integer)msg.obj);
                    break;
                case 1002: // 修改地址
                    Intent intent = new Intent(AddressItemActivity.this,AddressActivity.class);
                    Bundle mBundle = new Bundle();
                    // The whole entity is passed serialized under "address" so the edit screen
                    // starts from the current values; request code 1102.
                    mBundle.putSerializable("address", mLtAddress.get((Integer) msg.obj));
                    mBundle.putString("type", "update");
                    intent.putExtras(mBundle);
                    startActivityForResult(intent,1102);
                    break;
                case 1003: //切换默认地址
                    // Sends the tapped address id so the server marks it default and returns the
                    // updated list.
                    getAddressList(mLtAddress.get((Integer) msg.obj).getAddress_id());
                    // In pick mode the tapped address is returned to the caller with result code
                    // 2000 and this screen closes without waiting for the list refresh.
                    if (type == 1) {
                        Intent aintent = new Intent();
                        Bundle mBund = new Bundle();
                        mBund.putSerializable("address", mLtAddress.get((Integer) msg.obj));
                        aintent.putExtras(mBund);
                        setResult(2000,aintent);
                        finish();
                    }
                    break;
            }
        }
    };
    /**
     * Rebuilds mLtAddress from a list response only when status is 200; on any other status it
     * shows errmsg and keeps the old entries. Each field uses getString, so a missing key throws
     * and stops parsing; entries built before it stay. For example, if the second of three entries
     * lacks "idcard", the list ends with one address. The adapter refresh and the empty-state
     * toggle after the try block run in every case.
     */
    private void analyticalData(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (json.getInt("status") == 200) {
                mLtAddress.clear();
                JSONArray jsonArray = json.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonAdd = jsonArray.getJSONObject(i);
                    AddressEntity mAddress = new AddressEntity();
                    mAddress.setAddress_id(jsonAdd.getString("address_id"));
                    mAddress.setMember_id(jsonAdd.getString("member_id"));
                    mAddress.setTrue_name(jsonAdd.getString("true_name"));
                    mAddress.setMob_phone(jsonAdd.getString("mob_phone"));
                    mAddress.setArea_info(jsonAdd.getString("area_info"));
                    mAddress.setProvince(jsonAdd.getString("province"));
                    mAddress.setCity(jsonAdd.getString("city"));
                    mAddress.setArea(jsonAdd.getString("area"));
                    mAddress.setAddress(jsonAdd.getString("address"));
                    mAddress.setIs_default(jsonAdd.getString("is_default"));
                    mAddress.setIdcard(jsonAdd.getString("idcard"));
                    mLtAddress.add(mAddress);
                }
            } else {
                DialogView.toastMessage(this, json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdapter.setmList(mLtAddress);
        mAdapter.notifyDataSetChanged();
        if (mLtAddress.size() <= 0) {
            mRlayNotData.setVisibility(View.VISIBLE);
        } else {
            mRlayNotData.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1101 means an address was added: the returned entity is appended without
        // fetching the list again.
        if (resultCode == 1101) { //添加地址
            AddressEntity mAddress = (AddressEntity) data.getSerializableExtra("address");
            mLtAddress.add(mAddress);
            mAdapter.setmList(mLtAddress);
            mAdapter.notifyDataSetChanged();
            if (mLtAddress.size() <= 0) {
                mRlayNotData.setVisibility(View.VISIBLE);
            } else {
                mRlayNotData.setVisibility(View.GONE);
            }
        }else if(resultCode == 1102){ //修改地址
            AddressEntity mAddress = (AddressEntity) data.getSerializableExtra("address");
            // Every entry whose address_id matches the returned entity is replaced, so the edited
            // values show without a new request.
            for (int i = 0; i < mLtAddress.size(); i++) {
                if (mLtAddress.get(i).getAddress_id().equals(mAddress.getAddress_id()))
                    mLtAddress.set(i,mAddress);
            }
            mAdapter.setmList(mLtAddress);
            mAdapter.notifyDataSetChanged();
            if (mLtAddress.size() <= 0) {
                mRlayNotData.setVisibility(View.VISIBLE);
            } else {
                mRlayNotData.setVisibility(View.GONE);
            }
        }
    }
}
