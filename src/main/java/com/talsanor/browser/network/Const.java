/*
 * Holds process-wide static device and app information, plus helpers that turn it into request
 * parameters and log request URLs. Screen size, SIM availability and IMEI stay at their initial
 * values until initScreenDisplayMetrics runs with an Activity. The user agent stays unset until
 * initUserAgent runs, so both must be called first for later requests to carry real values. The
 * parameter builders read these fields at call time, so values set later appear in later requests.
 */
package com.talsanor.browser.network;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.talsanor.browser.UIApplication;
import com.talsanor.browser.config.ILGChannel;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.PreferencesUtil;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class Const {
	public static Context context;
	public static String MANUFACTURER = android.os.Build.MANUFACTURER;
	public static String MODEL = android.os.Build.MODEL;
	public static String OS = "Android";
	public static String VERSION_OS = android.os.Build.VERSION.SDK;
	public static String IMEI = "";
	public static String UUID = "";
	public static String uniqueID = "";
	public static String VERSION_PRO = "1"; // 客户端版本号
	public static String CHANNEL = ILGChannel.BAIDU;// 渠道包名
	public static String language = null;// 语言
	public static String userAgent;//user agent
	/**
	 * Fallback until initScreenDisplayMetrics reads the real display metrics.
	 */
	public static int screenWidth = 720;//屏幕宽度
	public static int screenHeight = 1280;//屏幕高度
	public static int statusBarHeight = 0;
	public static int isFirstPlay=0;
	public static  int  web_version=1;//h5版本号
	public static boolean userCanSim;//用户是否有sim卡 
	public static final int pageRecords = 20;// 每页多少条
	/**
	 * 得到服务器请求必须要的Parameters
	 */
	@SuppressWarnings("deprecation")
	public static List<NameValuePair> getModelParams() {

		// Same device fields in the same order as getBasicParameters, but as an Apache name-value
		// list and without web_version or the account and session IDs.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version_pro", VERSION_PRO));// 客户端版本号
		params.add(new BasicNameValuePair("manufacturer", MANUFACTURER));
		params.add(new BasicNameValuePair("model", MODEL));// 机型
		params.add(new BasicNameValuePair("os", OS));// 系统 android
		params.add(new BasicNameValuePair("version_os", VERSION_OS));// 系统
																		// Android
																		// 版本号
		params.add(new BasicNameValuePair("language", language));// 语言
		params.add(new BasicNameValuePair("channel", CHANNEL));// 渠道包名
		params.add(new BasicNameValuePair("uniquecode", IMEI));

		return params;
	}
	
	/**
	 * Builds a fresh parameter set on every call. talsanorID and sessionID are turned into text
	 * with + "".
	 */
	public static ILoveGameParameters getBasicParameters() {
		ILoveGameParameters params = new ILoveGameParameters();

		params.put("version_pro", VERSION_PRO);// 客户端版本号
		params.put("manufacturer", MANUFACTURER);
		params.put("model", MODEL);// 机型
		params.put("os", OS);// 系统 android
		params.put("version_os", VERSION_OS);// 系统 Android 版本号
		params.put("language", language);// 语言
		params.put("channel", CHANNEL);// 渠道包名
		params.put("uniquecode", IMEI);
		params.put("web_version", web_version);
		params.put("talsanorID", Customer.talsanorId+"");
		params.put("sessionID", Customer.sessionId+"");
		
		// On each call, uniqueID is refreshed from preferences as a side effect, but it is not
		// added to the parameters. initUserAgent reads it later.
		if (UIApplication.context != null) {
			uniqueID = PreferencesUtil.getUniqueIDPreferences(UIApplication.context);
		}
		return params;
	}
	
	/**
	 * 	初始化 屏幕大小、用户是否可以打电话等信息
	 * 	@param activity 
	 */
	public static void initScreenDisplayMetrics(Activity activity ){
		DisplayMetrics dm = new DisplayMetrics(); 
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Const.screenHeight = dm.heightPixels;
		Const.screenWidth = dm.widthPixels;
		Logs.i("screenWidth:", Const.screenWidth+" screenHeight:"+Const.screenHeight);
		// Phone capability and the device ID are read here as well, so the uniquecode parameter
		// carries the initial IMEI value until this has run.
		userCanSim = Utils.isCanUsePhone(activity);
		TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = telManager.getDeviceId();
		
	}
	
	
	/**
	 * 	初始化 user agent
	 * 	@param activity 
	 */
	public static void initUserAgent(Activity activity){
		
		if (activity != null) {
			// A saved agent is reused as it is. Only when none is stored is one built from a
			// WebView's default agent with " ##" and the current uniqueID appended, then saved, so
			// later changes to uniqueID do not reach it.
			userAgent = SUtils.getStringData(activity, PreferencesUtil.AGENT);
			if (TextUtils.isEmpty(userAgent)) {
			    WebView webView = new WebView(activity);
			    userAgent = webView.getSettings().getUserAgentString();
			    userAgent = userAgent + " ##"+uniqueID;
			    SUtils.saveStringData(activity, PreferencesUtil.AGENT, userAgent);
			}
		}
	}
	
	/**
	 * 打印访问地址
	 */
	public static void getRequestPath(HttpPost httpPost, List<NameValuePair> nvps){
		String url = "";
		// Hosts containing "www" are logged without a port, and others have ":8081" inserted.
		// Example: host h, path /p and pairs a=1, sessionID=x log as "h:8081/p?a=1&sessionID=***".
		if(httpPost.getURI().getHost().indexOf("www")!=-1){
			url =  httpPost.getURI().getHost()+httpPost.getURI().getPath();
		}else {
			url = httpPost.getURI().getHost()+":8081"+httpPost.getURI().getPath();
		}
		for(int i = 0 ;i<nvps.size();i++){
			NameValuePair nvp = nvps.get(i);
			// 会话ID不写入日志
			String value = "sessionID".equals(nvp.getName()) ? "***" : nvp.getValue();
			// The first pair opens the query with "?", and each later pair joins with "&". Values
			// are written as they are, without URL encoding.
			if(i ==0){
				url+= "?"+nvp.getName()+"="+value;
			}else {
				url+="&"+nvp.getName()+"="+value;
			}
			
		}
		Logs.i("url:",url);
	}
	
	
	/**
	 * Builds the same host, path and query form as getRequestPath, but with no port rule and no
	 * sessionID masking.
	 */
	public static void getHttpRequestPath(HttpPost httpPost, List<NameValuePair> nvps){
		String url = "";
			url =  httpPost.getURI().getHost()+httpPost.getURI().getPath();
			for(int i = 0 ;i<nvps.size();i++){
				NameValuePair nvp = nvps.get(i);
				if(i ==0){
					url+= "?"+nvp.getName()+"="+nvp.getValue();
				}else {
					url+="&"+nvp.getName()+"="+nvp.getValue();
				}
				
			}
	}
	
	
}
