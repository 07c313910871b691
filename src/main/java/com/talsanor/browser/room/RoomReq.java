/*
 * Builds the room-related server requests. Each static method starts from
 * Const.getBasicParameters() and adds its own fields. It then passes them, with a request code and
 * response class, to commonRequest from BaseNetworkReq, which hands the parsed result to the
 * callback. Passwords go through Utils.getMd5Hash before being added, and only for the types and
 * inputs that carry one. Listing and info calls parse into RoomResp; calls that only report an
 * outcome use BaseResp.
 */
package com.talsanor.browser.room;

import android.text.TextUtils;

import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.network.BaseNetworkReq;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.ILoveGameParameters;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.Utils;

public class RoomReq extends BaseNetworkReq {

    /**
     * 获取聊天室列表
     * @param prevID
     * @param count
     * @param type
     * @param callback
     */
	public static void getRoomList(long prevID, int count, int type, RequestCallback<RoomResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("prevID", prevID);
		params.put("count", count);
		// Swaps 1 and 2 before sending, and other values pass through unchanged. Example: type 1
		// is sent as 2, 2 as 1, and 0 as 0.
		if (type == 1) {
			type = 2;
		}else if(type == 2){
			type = 1;
		}
		
		params.put("type", type);
		
		commonRequest("1015", RoomResp.class, params, callback);
	}

    /**
     * 创建聊天室
     * @param name
     * @param passwd
     * @param type
     * @param callback
     */
	public static void createRoom(String name, String passwd, int type, RequestCallback<BaseResp> callback) {
		ILoveGameParameters params = Const.getBasicParameters();
		params.put("name", name);
		// Only type 1 adds a password. For other types passwd is never read, so it may be null.
		if (type == 1) {
			params.put("password", Utils.getMd5Hash(passwd));
		}
		// Location is read from Customer's static fields as they stand at the moment of the call.
		params.put("longitude", Customer.mLongtitude);
		params.put("latitude", Customer.mLatitude);
		params.put("type", type);

		commonRequest("1017", BaseResp.class, params, callback);
	}

    /**
     * 根据聊天室ID获取聊天室信息
     * @param chatRoomId
     * @param userID
     * @param callback
     */
	public static void getRoomInfo(long chatRoomId,long userID, RequestCallback<RoomResp> callback) {
		ILoveGameParameters parms = Const.getBasicParameters();
        parms.put("chatRoomID", chatRoomId);
        // count is fixed at 1000 here and in searchRoom; callers cannot change it.
        parms.put("count", 1000);
        parms.put("userID", userID);
		commonRequest("1020", RoomResp.class, parms, callback);
	}

    /**
     * 加入聊天室
     * @param chatRoomId
     * @param password
     * @param callback
     */
	public static void joinRoom(long chatRoomId, String password, RequestCallback<BaseResp> callback) {
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("chatRoomID", chatRoomId);
		// A null or empty password is left out entirely rather than hashed.
		if(!TextUtils.isEmpty(password)){//可以为空
			parms.put("password", Utils.getMd5Hash(password));
		}
		commonRequest("1018", BaseResp.class, parms, callback);
	}

    /**
     * 搜索聊天室
     * @param roomkey
     * @param callback
     */
	public static void searchRoom(String roomkey, RequestCallback<RoomResp> callback) {
        ILoveGameParameters parms = Const.getBasicParameters();
        parms.put("name", roomkey);
        parms.put("count", 1000);
        // prevID is always 0 here, unlike getRoomList, which takes it from the caller.
        parms.put("prevID", 0);
	    commonRequest("1016", RoomResp.class, parms, callback);
	}

    /**
     * 踢某一人出聊天室
     * @param userID
     * @param chatRoomId
     * @param callback
     */
	public static void kickoutUser(long userID, long chatRoomId, RequestCallback<BaseResp> callback) {
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("chatRoomID", chatRoomId);
		parms.put("userID", userID);
	    commonRequest("1029", BaseResp.class, parms, callback);
	}

    /**
     * 退出聊天室
     * @param chatRoomID
     * @param callback
     */
	public static void exitRoom(long chatRoomID, RequestCallback<BaseResp> callback) {
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("chatRoomID", chatRoomID);
		commonRequest("1027", BaseResp.class, parms, callback);
	}

	/**
	 * 修改聊天室信息
	 * @param name
	 * @param passwd
	 * @param type
	 * @param chatRoomID
	 * @param callback
	 */
	public static void changeRoomInfo(String name, String passwd, int type, long chatRoomID, RequestCallback<BaseResp> callback) {
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("chatRoomID", chatRoomID);
		parms.put("name", name);
		parms.put("type", type);
		// The password is hashed and sent only for type 1; the log line records the type on every
		// call.
		if (type == 1) {
			parms.put("password", Utils.getMd5Hash(passwd));
		}
		
		Logs.i("type.............", type + "------------");
		commonRequest("1031", BaseResp.class, parms, callback);
	}
	
	/**
	 * 修改聊天室名称，类型固定为 1
	 * @param name
	 * @param chatRoomId
	 * @param callback
	 */
	public static void changeRoomInfo(String name, long chatRoomId, RequestCallback<BaseResp> callback) {
		// Same request code as the five-argument version, but type is fixed at 1 and no password
		// field is sent.
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("chatRoomID", chatRoomId);
		parms.put("name", name);
		parms.put("type", 1);
		commonRequest("1031", BaseResp.class, parms, callback);
	}
	
	/**
	 * 删除房间 
	 * @param chatRoomId
	 * @param callback
	 */
	public static void deleteRoom(long chatRoomId, RequestCallback<BaseResp> callback) {
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("chatRoomID", chatRoomId);
		commonRequest("1030", BaseResp.class, parms, callback);
	}
	
}
