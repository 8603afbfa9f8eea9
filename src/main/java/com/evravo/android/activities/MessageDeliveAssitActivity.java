/*
 * Loads the order-assistant message list with one POST that carries a client code of "2" and the
 * session token. The response goes through mHandler to showMessage, which reads list.msglist into
 * DeliveEntity items for ActivityMessageAssitAdapter. It switches between the list and the
 * rlay_not_data empty-state view depending on what came back.
 */
package com.evravo.android.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.evravo.android.R;
import com.evravo.android.adapters.ActivityMessageAssitAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.DeliveEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDeliveAssitActivity extends BaseActivity {
	private NoScrollListView mMessageCenter;
	private RelativeLayout rlay_not_data;
	private ActivityMessageAssitAdapter mAdapter;
	private List<DeliveEntity> mMessageList=new ArrayList<DeliveEntity>();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	protected void findViews() {
		mMessageCenter=(NoScrollListView) findViewById(R.id.lv_ar_list);
		// Empty-state view that showMessage makes visible when there is nothing to list.
		rlay_not_data=(RelativeLayout)findViewById(R.id.rlay_not_data);
		setTitle(getString(R.string.message_assitant));
		setBack();
	}

	@Override
	protected void init() {
		mAdapter=new ActivityMessageAssitAdapter(mContext);
		mMessageCenter.setAdapter(mAdapter);
		getMessageInfo();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListeners() {
	}

	private void getMessageInfo() {
		BaseRequest rp=new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		new SGHttpClient(mContext).doPost(CommonData.GET_DELIVE_LIST, rp, new CallBack(mContext) {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message message=new Message();
				message.what=1001;
				message.obj=content;
				// dispatchMessage calls handleMessage directly, so parsing and view changes run on
				// the callback's thread.
				mHandler.dispatchMessage(message);
			}
			
		});
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1001:
					showMessage(""+msg.obj);
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	private void showMessage(String obj) {
		DeliveEntity messageActivity;
		try {
			JSONObject json=new JSONObject(obj);
			// A status other than 200 only shows a toast with errmsg and leaves both views as they
			// were.
			if(json.getInt("status")==200){
				JSONObject otherjson=json.getJSONObject("list");
				// If msglist is missing, getJSONArray throws, and the catch block shows the
				// empty-state view.
				JSONArray actlist=otherjson.getJSONArray("msglist");
				// An empty array hides the list and shows the empty-state view.
				if(actlist==null||actlist.length()==0){
					mMessageCenter.setVisibility(View.GONE);
					rlay_not_data.setVisibility(View.VISIBLE);
				}else{
					// The non-empty branch makes the list visible but does not change
					// rlay_not_data.
					mMessageCenter.setVisibility(View.VISIBLE);
				for(int i=0;i<actlist.length();i++){
					JSONObject jsGoods=actlist.getJSONObject(i);
					messageActivity=new DeliveEntity();
					// All nine keys are required; a missing one ends the loop, and the catch shows
					// the empty-state view even if some items were added.
					messageActivity.setOrderid(jsGoods.getString("order_id"));
					messageActivity.setOrderState(jsGoods.getString("order_state"));
					messageActivity.setOrderNum(jsGoods.getString("order_num"));
					messageActivity.setOrderImage(jsGoods.getString("order_image"));
					messageActivity.setOrderContent(jsGoods.getString("order_content"));
					messageActivity.setOrdertime(jsGoods.getString("send_time"));
					messageActivity.setReadstate(jsGoods.getString("read_state"));
					messageActivity.setMsgid(jsGoods.getString("msg_id"));
					messageActivity.setOrdertitle(jsGoods.getString("title_content"));
					mMessageList.add(messageActivity);
				}
				}
			}else{
				DialogView.toastMessage(mContext, json.getString("errmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The empty-state view appears on a JSON error, and also when msglist is empty.
			rlay_not_data.setVisibility(View.VISIBLE);
		}
		// Always handed to the adapter, even after an error.
		mAdapter.setmList(mMessageList);
		mAdapter.notifyDataSetChanged();
	}
}
