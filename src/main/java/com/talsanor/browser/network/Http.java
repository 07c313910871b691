/*
 * Connects the raw-string async runner to typed callbacks. post sends a POST through
 * HttpAsyncNetRunner and forwards failures to onException. On success it logs the body and gives
 * done either the raw string, when clazz is String, or a fastjson-parsed object of type clazz.
 */
package com.talsanor.browser.network;

import com.alibaba.fastjson.JSON;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.util.Logs;

public final class Http {

	public static <T> void post(final String url,final Class<T> clazz, final ILoveGameParameters params,
			final RequestCallback<T> callBack) {
		
		HttpAsyncNetRunner.requestAsync(url, params, "POST", new RequestListener() {
			
			@Override
			public void onILoveGameException(ILoveGameException e) {
				callBack.onException(e);
			}
			
			@Override
			public void onComplete(String response) {
				logResponse(response);
				
				if (clazz == String.class) {
					callBack.done((T)response);
				}else{
					callBack.done(JSON.parseObject(response, clazz));
				}
			}
		});
	}


	private static void logResponse(String response) {
		String val = String.valueOf(response);
		Logs.d("response", val);
	}
}
