/*
 * Holds app-wide user state in static fields and fills it from two sources. initVisitor asks the
 * server for a visitor account and, on a 200 reply, keeps it in visitorInfo, copies its id and
 * session into Customer, hands it to the listener, saves it through CommonService and sends a
 * broadcast. loginInitUser sets Customer for a logged-in user and starts TaldelorService, and
 * getUserInfo reads the saved user back from the store.
 */
package com.talsanor.browser.user;

import android.content.Context;
import android.content.Intent;

import com.talsanor.browser.UIApplication;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.user.chat.TaldelorService;
import com.talsanor.browser.util.Logs;
import com.taldelor.api.TaldelorAPI;

public class UserProxy {

	
	public static long userID ;
	public static long curRoomID;
	public static String curRoomName;

	public static UserInfo visitorInfo;
	
	public static long getCurRoomID() {
		return curRoomID;
	}

	public static void setCurRoomID(long curRoomID) {
		UserProxy.curRoomID = curRoomID;
	}
	/**
	 * 初始化观察者信息
	 * @param context
	 */
	public static void initVisitor(final Context context,final ReceiveUserInfoListener listener){
		// A null context does nothing, and a failed request or non-200 reply is ignored, leaving
		// Customer as it was.
		if (context != null) {
			  final CommonService commonService = new CommonService(context);
				Logs.d("initVisitor", "-----------");
				UserReq.getVisitorInfo(new RequestCallback<UserResp>() {
					@Override
					public void onException(ILoveGameException iloveGameException) {
					}

					@Override
					public void done(UserResp t) {
						if (t !=null && t.getCode() == 200) {
							visitorInfo = t.getUser();

							if(visitorInfo !=null){
								Customer.talsanorId = visitorInfo.getTalsanorID(); 
								Customer.sessionId = visitorInfo.getSessionID();
								// The listener must be non-null here; it is called before the
								// record is saved and the broadcast sent.
								listener.getUserInfo(t.getUser());
								Logs.d("sessionID", "-----------");
								commonService.insert(CommonDBType.TYPE_OF_USER_DATA,visitorInfo);
								context.sendBroadcast(new Intent("com.talsanor.browser.userinfo"));
							}
						}
					}
					
				});
			}
	}
	
	/**
	 * 用户初始化登录用户信息
	 */
	public static void loginInitUser(long talsanorID,String sessionID){
		Customer.talsanorId = talsanorID;
		Customer.sessionId = sessionID;
		// userType 1 marks a logged-in user; MemberAdapter hides follow buttons only when it is 0.
		Customer.userType = 1;
		//登录咕泰通信
		Context context = UIApplication.context;  
		TaldelorAPI taldelorAPI = TaldelorAPI.getInstance();  
        int state = taldelorAPI.getOnLineState();  
        Intent service = new Intent(context, TaldelorService.class);
        // When TaldelorAPI reports online state 0 the service starts with the user id as its name
        // extra; any other state starts it with no extra.
        if(state !=0){
        	 context.startService(service);
        }else{
        	 service.putExtra("name", talsanorID+"");
        	 context.startService(service);
        }
	}
	
	public static String getCurRoomName() {
		return curRoomName;
	}

	public static void setCurRoomName(String curRoomName) {
		UserProxy.curRoomName = curRoomName;
	}
	
	public static UserInfo getUserInfo(Context context){
		final CommonService commonService = new CommonService(context);
		// Returns what the store holds for the user-data type, which initVisitor writes.
		UserInfo userInfo = (UserInfo) commonService.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		return userInfo;
	}
	
	public interface ReceiveUserInfoListener{
		public void getUserInfo(UserInfo userinfo);
	}
	
	
}
