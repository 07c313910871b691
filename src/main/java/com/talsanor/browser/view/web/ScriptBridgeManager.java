/*
 * Holds one shared bridge between page JavaScript and Java for a given WebView. with stores the
 * context and builds a new ILoveGameScriptBridge on the passed WebView. init then registers the
 * onLogin and onPay handlers, and requireData and sendCallBackResult send messages through the
 * same bridge. Every method does nothing until with has created a bridge. Each with call replaces
 * the bridge, so init must be called again after it.
 */
package com.talsanor.browser.view.web;

import android.content.Context;
import android.os.Bundle;

import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.Toasts;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS~Java桥管理类
 * 
 * 
 */
public class ScriptBridgeManager {

	public enum BridgeType {
		/**
		 * The string values are the method names that JavaScript calls through the bridge.
		 */
		LOGIN_TYPE("onLogin"), PAY_TYPE("onPay");

		private final String mValue;

		private BridgeType(String value) {
			this.mValue = value;
		}

		public String getValue() {
			return this.mValue;
		}
	}

	private Context context;
	/**
	 * Created eagerly, so with always returns this same object, rebound to the latest context and
	 * WebView.
	 */
	private static ScriptBridgeManager INSTANCE = new ScriptBridgeManager();
	private ILoveGameScriptBridge ilgBridge;

	public static ScriptBridgeManager with(final Context context,
			WebView mCustomerWebView) {
		return INSTANCE.setContext(context, mCustomerWebView);
	}

	private ScriptBridgeManager setContext(Context context,
			WebView mCustomerWebView) {
		this.context = context;

		ilgBridge = new ILoveGameScriptBridge(mCustomerWebView);
		return INSTANCE;
	}

	public void init() {

		if (ilgBridge != null) {

			// 登录
			ilgBridge.addJavaMethod(BridgeType.LOGIN_TYPE.getValue(),
					new ILoveGameScriptBridge.Function() {
						@Override
						public boolean execute(JSONObject params) {
							// Needs an appID string in the params. If the key is missing, a toast
							// is shown instead of opening login, and the handler returns true
							// either way.
							try {
								String appID = params.getString("appID");
								JumpTo.getInstance().jumpToAuthLoginActivity(
										context, appID);
							} catch (JSONException e) {
								Toasts.toastMessage("缺少必要参数！", context);
							}
							return true;
						}
					});

			// 支付
			ilgBridge.addJavaMethod(BridgeType.PAY_TYPE.getValue(),
					new ILoveGameScriptBridge.Function() {
						@Override
						public boolean execute(JSONObject params) {
							try {
								// Same pattern as login, keyed on order_id, and it opens the HTML
								// pay activity.
								String orderID = params.getString("order_id");
								JumpTo.getInstance()
										.jumpToHtmlPayActivity(context, orderID);
							} catch (JSONException e) {
								Toasts.toastMessage("缺少必要参数！", context);
							}
							return true;
						}
					});
		}

	}

	public void requireData(String request) {

		if (ilgBridge != null) {

			// send a message to the js script, callback will get it
			Bundle params = new Bundle();
			// The request carries a Bundle with code "200". The reply JSON is logged under the jsb
			// tag and shown as a toast.
			params.putString("code", "200");

			ilgBridge.require(request, params, new ILoveGameScriptBridge.Callback() {
				@Override
				public void onComplate(JSONObject respose, String method,
						Bundle args) {
					Logs.i("jsb", respose.toString());
					Toasts.toastMessage(respose.toString(), context);
				}
			});
		}
	}

	public void sendCallBackResult(String request, String result) {

		if (ilgBridge != null) {
			// Passes the result straight to the bridge for the named request.
			ilgBridge.sendCallBackResult(request, result);
		}
	}

}
