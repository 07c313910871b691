/*
 * Routes requests through Http.post. The two commonRequest forms tag non-null params with
 * requestType=action and post to the default server URL or to a given one. commonJSSDKRequest
 * appends action to the JSSDK base URL instead of tagging params.
 */
package com.talsanor.browser.network;

import com.talsanor.browser.config.ServerHost;

public class BaseNetworkReq {
	public static final String METHOD = "POST";

	protected static <T> void commonRequest(String action, Class<T> clzz, ILoveGameParameters params,
			RequestCallback<T> callBack) {
		if (params != null)
			params.put("requestType", action);
		
		Http.post(ServerHost.SERVER_URL, clzz, params, callBack);
	}
	
	protected static <T> void commonRequest(String url,String action, Class<T> clzz, ILoveGameParameters params,
			RequestCallback<T> callBack) {
		if (params != null)
			params.put("requestType", action);
		
		Http.post(url, clzz, params, callBack);
	}
	
	
	protected static <T> void commonJSSDKRequest(String action, Class<T> clzz, ILoveGameParameters params, RequestCallback<T> callBack) {
		Http.post(ServerHost.SERVER_JSSDK+action, clzz, params, callBack);
	}


}
