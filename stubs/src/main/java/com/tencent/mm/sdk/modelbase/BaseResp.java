// Stand-in for the WeChat SDK's reply base (not served).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
