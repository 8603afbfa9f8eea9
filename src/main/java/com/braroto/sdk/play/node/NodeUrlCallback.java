/*
 * Turns the response of a node lookup into a playback URL for the CDEHelper's observers. The
 * observer list is fetched from the helper once, at construction, and every success or failure is
 * sent to that list. A null response, null data or an empty node list is handled the same way as a
 * network error.
 */
package com.braroto.sdk.play.node;

import android.content.Context;

import com.android.levolley.ac;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.CDEHelper;
import com.lecloud.common.cde.CDEHelper.CallBack;
import com.braroto.sdk.play.entity.Node;
import com.braroto.sdk.play.entity.NodeInfoList;

import java.util.List;

public class NodeUrlCallback implements BaseCallback{

	private CDEHelper cdeHelper;
	private List<CDEHelper.CallBack> observers;
	private Context context;
	
	public NodeUrlCallback(Context context, CDEHelper cdeHelper) {
		this.cdeHelper = cdeHelper;
		observers=this.cdeHelper.getObserver();
		this.context = context;
	}
	
	@Override
	public void onSuccess(Object result) {
		ResultJson<NodeInfoList> resultJson = (ResultJson<NodeInfoList>) result;
		handleNodeInfo(resultJson);
	}

	public void handleNodeInfo(ResultJson<NodeInfoList> resultJson) {
		if (resultJson==null) {
			notifyFailure(-1);
		}else {
			NodeInfoList nodelist=resultJson.getData();
			logMessage("nodeList:"+nodelist);
			Logger.e("","NodeInfoList:"+nodelist);
			if(nodelist==null){
				notifyFailure(-1);
			}else{
				List<Node> listnode=nodelist.getNodelist();
				if(listnode==null||listnode.size()<1){
					notifyFailure(-1);
				}else{
					// Only the first node's location is used; the other nodes are ignored.
					Node node=listnode.get(0);
					String url=node.getLocation();
					logMessage("url:"+url);
					if(observers!=null&&observers.size()>0){
						for(CallBack observer:observers){
							observer.getUrlSuceeful(url);
						}
					}
				}
			}
		}
	}

	@Override
	public void onFail(ac error) {
		notifyFailure(-1);
	}
	
	/**
	 * Each observer receives getUrlFailed(542); with no observers the call does nothing.
	 */
	private void notifyFailure(int errCode) {
		if (observers!=null&&observers.size()>0) {
			for (CallBack callback : observers) {
				callback.getUrlFailed(542);
			}
		}else {
			return;
		}
	}
	
	private void logMessage(String message){
		LogUtils.buildLog(message, context);
	}
}
