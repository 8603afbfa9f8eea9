/*
 * Loads the user's message center list with one POST that carries a client code of "2" and the
 * session token. The response text is handed to mHandler and parsed into MessageListEntry items
 * for MessageAdapter. Entries are only ever appended, and init is the only caller of
 * getMessageInfo.
 */
package com.evravo.android.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evravo.android.R;
import com.evravo.android.adapters.MessageAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.MessageListEntry;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	private NoScrollListView mMessageCenter;
	private MessageAdapter mAdapter;
	private List<MessageListEntry> mMessageList=new ArrayList<MessageListEntry>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	protected void findViews() {
		mMessageCenter=(NoScrollListView) findViewById(R.id.lv_ar_list);
		setTitle(getString(R.string.message_center));
		setBack();
	}

	@Override
	protected void init() {
		mAdapter=new MessageAdapter(mContext);
		mMessageCenter.setAdapter(mAdapter);
		getMessageInfo();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the adapter's current data when the screen returns.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListeners() {
	}

	private void getMessageInfo() {
		BaseRequest rp=new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		new SGHttpClient(mContext).doPost(CommonData.MESSAGE_LIST, rp, new CallBack(mContext) {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message message=new Message();
				message.what=1001;
				message.obj=content;
				// dispatchMessage calls handleMessage directly on the current thread rather than
				// queuing the message.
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
					// msg.obj is turned into a String by concatenation, so a null obj becomes the
					// text "null" and fails to parse.
					showMessage(""+msg.obj);
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	private void showMessage(String obj) {
		try {
			JSONObject json=new JSONObject(obj);
			// Only a status of 200 reads the list; any other status shows errmsg as a toast.
			if(json.getInt("status")==200){
				JSONArray jsList=json.getJSONArray("list");
				for(int i=0;i<jsList.length();i++){
					JSONObject jsGoods=jsList.getJSONObject(i);
					MessageListEntry message=new MessageListEntry();
					// title, type, image and content are required, and a missing key throws out of
					// the loop, so entries added before it are kept.
					message.setMessageTitle(jsGoods.getString("title"));
					message.setMessageType(jsGoods.getString("type"));
					message.setMessageImage(jsGoods.getString("image"));
					message.setMessageContent(jsGoods.getString("content"));
					try {
						// newmsg is optional, because a missing key here is caught for that item
						// alone.
						message.setMessageNum(jsGoods.getString("newmsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mMessageList.add(message);
				}
			}else{
				DialogView.toastMessage(mContext, json.getString("errmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so the adapter always gets whatever was collected.
		mAdapter.setmList(mMessageList);
		mAdapter.notifyDataSetChanged();
	}
}
