/*
 * Empty subclass of WXCallbackActivity; it inherits all its behaviour unchanged.
 */
package com.evravo.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
