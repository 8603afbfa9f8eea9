/*
 * Nickname editor: the field is prefilled from the "name" extra, the clear row empties it, and the
 * save button validates with CheckUtil before posting type nickname and the new value to
 * MEMBER_EDIT. On a 200 status the in-memory user gets the new name, its JSON is written to shared
 * preferences, and the name goes back to the caller with result code 101 before the screen
 * finishes. Other statuses toast the server message and keep the screen open.
 */
package com.evravo.android.activities.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.utils.CheckUtil;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNicknameActivity extends BaseActivity {
	private EditText mEtNickName;
	private LinearLayout mLayEliminate;
	private TextView mTvDetermine;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_nickname;
	}

	@Override
	protected void findViews() {
		mEtNickName = (EditText) findViewById(R.id.etv_nickname);
		mLayEliminate = (LinearLayout) findViewById(R.id.lay_nick_eliminate);
		mTvDetermine = (TextView) findViewById(R.id.tv_determine);
		
		// The title-bar button is relabelled as save, made visible and given the tm background
		// color.
		mTvDetermine.setText(getString(R.string.app_save));
		mTvDetermine.setVisibility(View.VISIBLE);
		mTvDetermine.setBackgroundColor(getResources().getColor(R.color.tm));
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.me_update_name));
		setBack();
		
		// With no extra the name is null, and setText then shows an empty field.
		String name = getIntent().getStringExtra("name");
		mEtNickName.setText(name);
	}

	@Override
	protected void setListeners() {
		mLayEliminate.setOnClickListener(this);
		mTvDetermine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_nick_eliminate:
			mEtNickName.setText("");
			break;
		case R.id.tv_determine:
			if (CheckUtil.checkNickname(mEtNickName.getText().toString(), this)) {
				updateName(mEtNickName.getText().toString());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改昵称-请求接口
	 * @param name
	 */
	private void updateName(final String name){
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("type", "nickname");
		rp.put("value", name);
		new SGHttpClient(mContext).doPost(CommonData.MEMBER_EDIT, rp, new CallBack(mContext){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject response = new JSONObject(content);
					if(200==response.getInt("status")){
						// Requires LAppLication.user to be set; that shared object is changed in
						// place, so other screens reading it see the new name.
						UserInfoEntity userData = LAppLication.user;
						userData.setMember_name(name);
						// The file and key names must match wherever the stored user is read back;
						// apply writes to disk in the background.
						SharedPreferences sp = UpdateNicknameActivity.this.getSharedPreferences("bingo_info", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("bingo_user", userData.getJSONString());
						editor.apply();
						
						DialogView.toastMessage(UpdateNicknameActivity.this, getString(R.string.prompt_text2));
						Intent intent = new Intent();
						intent.putExtra("name", name);
						// The caller identifies this result by code 101 and reads the new name
						// from the "name" extra.
						setResult(101, intent);
						finish();
					}else{
						DialogView.toastMessage(UpdateNicknameActivity.this, response.getString("errmsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
}
