/*
 * Connects one WebView's page with Java in both directions. The constructor turns JavaScript on
 * and injects a JsInterface under BRIDGE_NAME. Page calls look up a Function in mFunctions and run
 * it on the main thread. require files a PendingRequest in mPending under a fresh id and asks the
 * page through callPage; the page's onResult takes that entry out and hands the parsed reply to
 * its Callback on the main thread. Both maps are reached from the page's thread and from callers,
 * so each is touched only under its own lock.
 */
package com.talsanor.browser.view.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.talsanor.browser.util.Logs;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JS~Java桥：网页与客户端互相调用。
 * <p>
 * 网页调用客户端：{@code window.ILoveGameBridge.call(method, paramsJson)}，method 为
 * {@link #addJavaMethod} 注册的名字，参数是 JSON 串；方法在主线程执行，call 返回是否有此方法。
 * <p>
 * 客户端向网页要数据：{@link #require} 执行 {@code ILoveGame.require(method, paramsJson, callbackId)}，
 * 网页用 {@code window.ILoveGameBridge.onResult(callbackId, responseJson)} 回答，回调收到回答、方法名和参数。
 * <p>
 * 客户端把结果交给网页：{@link #sendCallBackResult} 执行 {@code ILoveGame.onCallBack(request, result)}。
 */
public class ILoveGameScriptBridge {

	/** 网页里客户端对象的名字 */
	public static final String BRIDGE_NAME = "ILoveGameBridge";
	/** 网页一侧对象的名字 */
	private static final String PAGE_OBJECT = "ILoveGame";
	private static final String TAG = "ILoveGameScriptBridge";

	/**
	 * 客户端方法，网页通过方法名调用
	 */
	public interface Function {
		/**
		 * @param params 网页传来的参数
		 * @return 是否已处理
		 */
		boolean execute(JSONObject params);
	}

	/**
	 * 网页对 require 的回答
	 */
	public interface Callback {
		/**
		 * Runs on the main thread with the parsed reply, and with the method and Bundle that were
		 * given to require. The reply is an empty object when the page's answer was blank or not
		 * JSON.
		 */
		void onComplate(JSONObject respose, String method, Bundle args);
	}

	private final WebView mWebView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Function> mFunctions = new HashMap<String, Function>();
	private final Map<String, PendingRequest> mPending = new HashMap<String, PendingRequest>();
	/**
	 * Last id handed out; the first require uses "1".
	 */
	private int mNextCallbackId = 0;

	@SuppressLint({ "JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled" })
	public ILoveGameScriptBridge(WebView webView) {
		this.mWebView = webView;
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JsInterface(), BRIDGE_NAME);
	}

	/**
	 * 注册一个网页可调用的方法（同名覆盖）
	 */
	public void addJavaMethod(String method, Function function) {
		synchronized (mFunctions) {
			mFunctions.put(method, function);
		}
	}

	/**
	 * 向网页请求数据，网页回答后在主线程回调
	 */
	public void require(String method, Bundle args, Callback callback) {
		String callbackId;
		synchronized (mPending) {
			// Taking the id and filing the request under one lock keeps ids unique, and the entry
			// exists before the page is asked.
			callbackId = String.valueOf(++mNextCallbackId);
			mPending.put(callbackId, new PendingRequest(method, args, callback));
		}
		// Each argument is quoted into a JavaScript string literal, so the page gets the params as
		// JSON text, not as an object: require("getUser", null, cb) as the first request runs
		// ILoveGame.require("getUser","{}","1").
		callPage("require", JSONObject.quote(method), JSONObject.quote(bundleToJson(args).toString()),
				JSONObject.quote(callbackId));
	}

	/**
	 * 把某个请求的结果交给网页
	 */
	public void sendCallBackResult(String request, String result) {
		callPage("onCallBack", JSONObject.quote(request), JSONObject.quote(result == null ? "" : result));
	}

	/**
	 * 在网页里执行 ILoveGame.name(args)（网页没有该对象时什么也不做）
	 */
	private void callPage(String name, String... args) {
		StringBuilder js = new StringBuilder("javascript:if(window." + PAGE_OBJECT + "&&" + PAGE_OBJECT + "." + name
				+ "){" + PAGE_OBJECT + "." + name + "(");
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				js.append(',');
			}
			js.append(args[i]);
		}
		js.append(");}");
		final String url = js.toString();
		// loadUrl is posted to the main looper because the WebView is driven from the UI thread,
		// while require and sendCallBackResult may be called from any thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	private static JSONObject bundleToJson(Bundle args) {
		JSONObject json = new JSONObject();
		if (args != null) {
			for (String key : args.keySet()) {
				try {
					// JSONObject.wrap turns Bundle values such as arrays and collections into JSON
					// values. A key whose value put rejects, such as a non-finite number, is
					// logged and left out.
					json.put(key, JSONObject.wrap(args.get(key)));
				} catch (JSONException e) {
					Logs.e(TAG, "bundle key " + key + ": " + e.getMessage());
				}
			}
		}
		return json;
	}

	/**
	 * Null, empty and malformed text all give an empty object, so a Function or Callback never
	 * receives null.
	 */
	private static JSONObject parse(String json) {
		if (json == null || json.length() == 0) {
			return new JSONObject();
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			Logs.e(TAG, "bad json: " + json);
			return new JSONObject();
		}
	}

	private static class PendingRequest {
		final String method;
		final Bundle args;
		final Callback callback;

		PendingRequest(String method, Bundle args, Callback callback) {
			this.method = method;
			this.args = args;
			this.callback = callback;
		}
	}

	/**
	 * 注入网页的对象；网页在 WebView 的后台线程调用它，处理转到主线程
	 */
	public class JsInterface {

		@JavascriptInterface
		public boolean call(String method, String params) {
			final Function function;
			synchronized (mFunctions) {
				function = mFunctions.get(method);
			}
			if (function == null) {
				Logs.i(TAG, "no java method " + method);
				return false;
			}
			final JSONObject json = parse(params);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					function.execute(json);
				}
			});
			// true means only that the name was registered: execute has not run yet, and the
			// boolean it returns never reaches the page.
			return true;
		}

		@JavascriptInterface
		public void onResult(String callbackId, String response) {
			final PendingRequest request;
			synchronized (mPending) {
				// remove makes each callback fire at most once; an unknown or repeated id finds
				// nothing and is ignored.
				request = mPending.remove(callbackId);
			}
			if (request == null || request.callback == null) {
				return;
			}
			final JSONObject json = parse(response);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					request.callback.onComplate(json, request.method, request.args);
				}
			});
		}
	}
}
