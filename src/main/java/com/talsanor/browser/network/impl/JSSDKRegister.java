/*
 * Sends the two JS SDK calls through commonJSSDKRequest inherited from BaseNetworkReq, keyed by
 * word request types rather than numeric codes. requestJSSDKRegister adds accountID, token and
 * client_id and expects AuthorizeResp, while requestGameData adds only client_id and expects
 * AuthGameResp. Neither stores a LogHelper label.
 */
package com.talsanor.browser.network.impl;

import com.talsanor.browser.entity.AuthGameResp;
import com.talsanor.browser.entity.AuthorizeResp;
import com.talsanor.browser.network.BaseNetworkReq;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.ILoveGameParameters;
import com.talsanor.browser.network.RequestCallback;

public class JSSDKRegister extends BaseNetworkReq {

	private static final String REQUEST_TYPE_OF_AUTHORIZE = "authorize";

	private static final String REQUEST_TYPE_OF_APP = "app";

	public static void requestJSSDKRegister(String clientID, long accountID,
			String token, final RequestCallback<AuthorizeResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("accountID", accountID);
		params.put("token", token);
		params.put("client_id", clientID);
		commonJSSDKRequest(REQUEST_TYPE_OF_AUTHORIZE, AuthorizeResp.class,
				params, callback);
	}

	public static void requestGameData(String clientID,
			final RequestCallback<AuthGameResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("client_id", clientID);
		commonJSSDKRequest(REQUEST_TYPE_OF_APP, AuthGameResp.class, params,
				callback);
	}
}
