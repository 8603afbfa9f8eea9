/*
 * A base network callback whose onSuccess reads the status field of a response and reacts to
 * session codes (401, 403 and 404); subclasses call super.onSuccess before handling the body, as
 * ToManageFragment does, while onStart, onFail and onLoading are empty hooks for subclasses to
 * override.
 */
package com.evravo.android.http;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evravo.android.activities.LoginActivity;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CallBack
 * @Description: 继承该类的包装net 回调
 */
public class CallBack{
	
	/**
	 * Used to show dialogs and to send the exit broadcast.
	 */
	private Context mContext;
	
	public CallBack(Context mContext){
		this.mContext=mContext;
	}
	
	/**
	 * 传输开始是调用
	 */
	public void onStart() {
	}
	/**
	 * 成功回调
	 * @param content
	 */
	public void onSuccess(String content) {		
		try {
			JSONObject jsonObject=new JSONObject(content);
			// A missing or non-numeric status throws, is caught below and triggers no action.
			switch (jsonObject.getInt("status")) {
			case 401:	
				new DialogView(mContext).showRadioDialog("token失效,请退出重新进入", new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						// Ends the analytics session, then broadcasts the system_exit action for
						// any registered receiver to close the app.
						MobclickAgent.onKillProcess(mContext);
						Intent intent = new Intent();  
						intent.setAction("com.evravo.android.system_exit");  			
						mContext.sendBroadcast(intent);  	
					}
				}, false,0);
				break;
			case 402:	
				break;
			case 403:
				// Starts login from the application context, which is not an Activity, so
				// FLAG_ACTIVITY_NEW_TASK is required.
				LAppLication.getInstance().startActivity(new Intent(LAppLication.getInstance(),LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case 404:
				// The dialog appears only when the application object's runtime class is a
				// subclass rather than exactly LAppLication.
				if (!"com.evravo.android.utils.app.LAppLication".equals(LAppLication.getInstance().getClass().getName())) {
					new DialogView(LAppLication.getInstance()).showRadioDialog("用户不存在", new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							MobclickAgent.onKillProcess(mContext);
							Intent intent = new Intent();  
							intent.setAction("com.evravo.android.system_exit");  			
							mContext.sendBroadcast(intent);  	
						}
					}, false,0);
				}
				break;	
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 *失败回调
	 * @param error
	 */
	public void onFail(String error) {
		
	}
	
	/**
	 * 
	 * 网络传输中回调
	 * @param contentMaxLenght 总长度
	 *  @param currentLenght 当前获取长度
	 */
	public void onLoading(long contentMaxLenght,long currentLenght) {
		
	}
}
