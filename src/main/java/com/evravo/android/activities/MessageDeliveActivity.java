/*
 * Loads the activity-message list with one POST that carries a client code of "2" and the session
 * token. The response is passed through mHandler to showMessage. That method reads list.actlist
 * into ActivityEntry items for ActivityMessageAdapter.
 */
package com.evravo.android.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evravo.android.R;
import com.evravo.android.adapters.ActivityMessageAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.ActivityEntry;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDeliveActivity extends BaseActivity {
	private NoScrollListView mMessageCenter;
	private ActivityMessageAdapter mAdapter;
	private List<ActivityEntry> mMessageList=new ArrayList<ActivityEntry>();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	protected void findViews() {
		mMessageCenter=(NoScrollListView) findViewById(R.id.lv_ar_list);
		setTitle(getString(R.string.message_center_item));
		setBack();
	}

	@Override
	protected void init() {
		mAdapter=new ActivityMessageAdapter(mContext);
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
		// The layout is the same as MessageActivity's; only the endpoint, title and adapter
		// differ.
		new SGHttpClient(mContext).doPost(CommonData.GET_ACTIVITY_ITEM, rp, new CallBack(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message message=new Message();
				message.what=1001;
				message.obj=content;
				// handleMessage runs synchronously on the thread that delivered onSuccess.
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
		ActivityEntry messageActivity;
		try {
			JSONObject json=new JSONObject(obj);
			if(json.getInt("status")==200){
				// Here "list" must be an object that holds an "actlist" array; if either is
				// missing, a JSONException is printed and nothing is added.
				JSONObject jsActivity=json.getJSONObject("list");
				JSONArray actlist=jsActivity.getJSONArray("actlist");
				for(int i=0;i<actlist.length();i++){
					JSONObject jsGoods=actlist.getJSONObject(i);
					messageActivity=new ActivityEntry();
					// All five keys are required, and a missing one stops the loop with earlier
					// items kept.
					messageActivity.setSptitle(jsGoods.getString("special_title"));
					messageActivity.setSpdesc(jsGoods.getString("special_desc"));
					messageActivity.setSpimage(jsGoods.getString("image"));
					messageActivity.setSptime(jsGoods.getString("time"));
					messageActivity.setSpid(jsGoods.getString("special_id"));
					mMessageList.add(messageActivity);
				}
			}else{
				DialogView.toastMessage(mContext, json.getString("errmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Handed over even when parsing failed; mMessageList is appended to and never cleared.
		mAdapter.setmList(mMessageList);
		mAdapter.notifyDataSetChanged();
	}
}
