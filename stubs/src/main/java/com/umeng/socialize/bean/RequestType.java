// Stand-in for the Umeng share SDK's service kinds (not served).
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
