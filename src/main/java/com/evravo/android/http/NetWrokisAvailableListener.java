/*
 * Callbacks NetWorkState invokes when the network becomes available or drops.
 */
package com.evravo.android.http;

/**
 * 网络是否可用接口
 */

public interface NetWrokisAvailableListener {

    void isAvailable();

    void isUnAvailable();
}
