// Stand-in for the Umeng share SDK's single-sign-on handler (not served): receives the sign-in activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
