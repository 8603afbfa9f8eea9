/*
 * Tracks connectivity: a static check reads the active network once, and a BroadcastReceiver
 * registered by the constructor keeps LAppLication.netWrokFlag and netWrokType current on each
 * connectivity change. When a listener is set, the receiver calls isAvailable or isUnAvailable
 * after updating those flags.
 */
package com.evravo.android.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evravo.android.utils.app.LAppLication;

/**
 * 网络判断类
 */

public class NetWorkState {
    /**
     * Overwritten on every broadcast, so they only hold the latest lookup.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private NetWrokisAvailableListener netWrokisAvailableListener;

    /**
     * 判断网络是否联通
     * @param context
     * @return
     */
    public static boolean netIsEnable(Context context) {
        ConnectivityManager connectivityManagers = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManagers.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available; no active network
        // gives false.
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * 网络联通状态广播
     */
    private BroadcastReceiver networkStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only connectivity changes are handled, matching the single action the constructor's
            // filter registers.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 获得网络连接服务
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // 联通了
                    LAppLication.netWrokFlag = true;
                    // netWrokType is updated only when connected, so after a drop it still holds
                    // the last connected type.
                    LAppLication.netWrokType = info.getType();
                    info.getType();
                    if (netWrokisAvailableListener != null) {
                        netWrokisAvailableListener.isAvailable();
                    }
                } else {
                    // 断网了
                    LAppLication.netWrokFlag = false;
                    if (netWrokisAvailableListener != null) {
                        netWrokisAvailableListener.isUnAvailable();
                    }
                }
            }
        }
    };

    /**
     * 构造方法 初始化过滤器 注册广播接收器
     * @param context
     */

    public NetWorkState(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Broadcasts that arrive before a listener is set only update the LAppLication flags.
        context.registerReceiver(networkStateBroadcastReceiver, mFilter);
    }

    /**
     * 接口回调
     * @param netWrokisAvailableListener
     */
    public void setNetWrokisAvailableListener(NetWrokisAvailableListener netWrokisAvailableListener) {
        // Holds one listener: a later call replaces it, and null stops the callbacks.
        this.netWrokisAvailableListener = netWrokisAvailableListener;
    }

}
