/*
 * Sends user profile and social requests: profile reads and updates, photo upload, fan and follow
 * lists, follow toggling, messages, contacts, and friend lists from two SNS sources. Each method
 * records a label under its request code in LogHelper.requestType, adds its fields to
 * Const.getBasicParameters() and calls the inherited commonRequest. It also passes the class the
 * response is parsed into, so results reach the caller only through the callback. Paged lists take
 * a prevID cursor, and the page size comes either from the caller or from a fixed BaseResp
 * constant.
 */
package com.talsanor.browser.network.impl;

import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.entity.user.WeixinResp;
import com.talsanor.browser.network.BaseNetworkReq;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.ILoveGameParameters;
import com.talsanor.browser.network.RequestCallback;

import java.io.File;

public class UserReq extends BaseNetworkReq {
	
	/**
	 * Codes are strings for commonRequest and are parsed to int for the label key, so each must
	 * stay numeric.
	 */
	private static String REQUEST_TYPE_USER_DATA = "1014";	   //获取用户数据
	private static String REQUEST_TYPE_VISITOR_DATA = "1021";  //游客数据
	private static String REQUEST_TYPE_UPDATEUSER_DATA = "1022";  //更新用户信息
	private static String REQUEST_TYPE_UPLOADAVATAR_DATA = "1025";  //上传图片
	private static String REQUEST_FOLLOWS = "1059";	/**用户关注*/
	private static String REQUEST_FNAS = "1060";	/**用户粉丝*/
	private static String REQUEST_USER_MSG = "1075";/**用户消息*/
	private static String REQUEST_USER_CONTACT = "1082";/**获取联系人信息*/
	private static String REQUEST_UPDATE_USER_CONTACT = "1081";/**上传通讯录*/
	private static String REQUEST_WEIXIN_HONGBAO = "1089"; //发送微信红包
	private static String REQUEST_WEIXIN_FRIENDS = "1090"; //微信好友列表
	private static String REQUEST_QQ_FRIENDS = "1091"; //QQ好友列表
	/**
	 * 获取用户信息
	 * @param userID
	 * @param callBack
	 */
	public static void getUserInfo(long userID,RequestCallback<UserResp> callBack) {
				LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_USER_DATA), "获取用户信息");
				ILoveGameParameters requestParams = Const.getBasicParameters();
				// Reads the record of the user given by userID rather than the current user only.
				requestParams.put("userID", userID);
				commonRequest(REQUEST_TYPE_USER_DATA, UserResp.class,requestParams, callBack);
	}
	
	/**
	 * 获取游客信息
	 * @param callBack
	 */
	public static void getVisitorInfo(RequestCallback<UserResp> callBack) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_VISITOR_DATA), "获取游客数据 ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// Only the basic parameters are sent, and the reply is parsed as UserResp, like a user
		// record.
		commonRequest(REQUEST_TYPE_VISITOR_DATA, UserResp.class,requestParams, callBack);
	}
	
	/**
	 * 更新用户信息
	 * @param birthday  	生日
	 * @param sex			性别
	 * @param desc			签名
	 * @param avatar		头像
	 * @param nickName		昵称
	 * @param cover			背景 
	 * @param callBack
	 */
	public static void updateUserInfo(long birthday, int sex, String desc,String avatar, String nickName, String cover,RequestCallback<BaseResp> callBack) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_UPDATEUSER_DATA), "更新用户信息 ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// All six fields are put on every call; the method has no way to send only the fields that
		// changed.
		requestParams.put("birthday", birthday);
		requestParams.put("sex", sex);
		requestParams.put("desc", desc);
		requestParams.put("avatar", avatar);
		requestParams.put("nickName", nickName);
		requestParams.put("cover", cover);
		commonRequest(REQUEST_TYPE_UPDATEUSER_DATA, BaseResp.class,requestParams, callBack);
	
	}
	
	/**
	 * 上传图片
	 * @param filePath	图片路径
	 * @param fileName	文件名称
	 * @param callBack
	 */
	public static void uploadFile(String filePath,String fileName, RequestCallback<UserResp> callBack) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_UPLOADAVATAR_DATA), "上传相片");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// The path is wrapped in a java.io.File without checking that it exists; a null path makes
		// the File constructor throw NullPointerException before any request is made.
		requestParams.put("file", new File(filePath));
		// The name is sent as its own field, separate from the file.
		requestParams.put("fileName", fileName);
		commonRequest(REQUEST_TYPE_UPLOADAVATAR_DATA, UserResp.class, requestParams, callBack);
	}
	
/**
 * 获取用户粉丝
 * @param userID 用户ID
 * @param count 每页数量
 * @param prevID 翻页
 * @param callBack
 */
	public static void getUserFans(long userID,int count,long prevID,RequestCallback<UserConnect> callBack){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_FNAS), "用户粉丝列表 ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("userID", userID);
		// count is the page size and prevID the paging cursor; the friend lists below start from
		// prevID 0.
		requestParams.put("count", count);
		requestParams.put("prevID", prevID);
		// Fans and follows send identical parameters and differ only in request code.
		commonRequest(REQUEST_FNAS, UserConnect.class, requestParams, callBack);
	}
	/**
	 * 用户关注列表
	 * @param userID 用户ID
	 * @param count 每页数量
	 * @param prevID 翻页
	 * @param callBack
	 */
	public static void getUserFollows(long userID,int count,long prevID,RequestCallback<UserConnect> callBack){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_FOLLOWS), "用户关注列表  ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("userID", userID);
		requestParams.put("count", count);
		requestParams.put("prevID", prevID);
		commonRequest(REQUEST_FOLLOWS, UserConnect.class, requestParams, callBack);
	}
	/**
	 * 关注（取消关注）
	 * @param userID 用户ID
	 * @param type 1为关注，其他为取消关注
	 */
	public static void followOrDeleteFri(long userID,int type,RequestCallback<BaseResp> callback){
		// Both labels are recorded on each call, whichever request is then sent.
		LogHelper.requestType.put(1057, "关注  ");
		LogHelper.requestType.put(1058, "取消关注  ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("userID", userID);
		// Only type 1 follows; any other value, such as 0 or 2, sends the unfollow request 1058.
		if(type==1){
			commonRequest("1057", BaseResp.class, requestParams, callback);
		}else{
			commonRequest("1058", BaseResp.class, requestParams, callback);
		}
		
	}
	
	/**
	 * 获取用户消息
	 * @param prevID 翻页
	 * @param type
	 * @param callBack
	 */
	public static void getUserMsg(long prevID,int type,RequestCallback<UserResp> callBack){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_USER_MSG), "获取用户消息  ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// The page size is fixed to BaseResp.DEFAULT_COUNT, so callers control only the cursor and
		// the type.
		requestParams.put("count", BaseResp.DEFAULT_COUNT);
		requestParams.put("prevID", prevID);
		requestParams.put("type", type);
		commonRequest(REQUEST_USER_MSG, UserResp.class, requestParams, callBack);
	}
	
	/**
	 * 获取联系人信息
	 * @param prevID 翻页
	 * @param type
	 * @param callBack
	 */
	public static void getContacts(long prevID,int type,RequestCallback<UserResp> callBack){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_USER_CONTACT), "获取联系人信息 ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// Uses the same fixed page size and cursor as getUserMsg, under request 1082.
		requestParams.put("count", BaseResp.DEFAULT_COUNT);
		requestParams.put("prevID", prevID);
		requestParams.put("type", type);
		commonRequest(REQUEST_USER_CONTACT, UserResp.class, requestParams, callBack);
	}
	
	/**
	 * 上传通迅录
	 * @param content 通讯录内容
	 * @param callBack
	 */
	public static void submitContacts(String content,RequestCallback<BaseResp> callBack){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_UPDATE_USER_CONTACT), "上传通讯录 ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// content is the whole address book as one string built by the caller.
		requestParams.put("content", content);
		commonRequest(REQUEST_UPDATE_USER_CONTACT, BaseResp.class, requestParams, callBack);
	}
	
	/**
	 * 获取微信好友
	 * @param callBack
	 */
	public static void getWeixinFriends(RequestCallback<WeixinResp> callBack){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_WEIXIN_FRIENDS), "微信好友列表 ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// Uses BaseResp.INFINITE_COUNT instead of a page size and always starts at prevID 0; no
		// cursor is taken from the caller.
		requestParams.put("count", BaseResp.INFINITE_COUNT);
		requestParams.put("prevID", 0);
		commonRequest(REQUEST_WEIXIN_FRIENDS, WeixinResp.class, requestParams, callBack);
	}
	
	/**
	 * 给微信好友发红包
	 * @param callBack
	 */
	public static void getWeixinRedE(RequestCallback<WeixinResp> callBack){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_WEIXIN_HONGBAO), "给微信好友发红包 ");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// No recipient or amount is added; only the basic parameters are sent, and the reply is
		// parsed as WeixinResp.
		commonRequest(REQUEST_WEIXIN_HONGBAO, WeixinResp.class, requestParams, callBack);
	}
	
	
	
	/**
	 * 获取qq好友
	 * @param callBack
	 */
	public static void getQQFriends(RequestCallback<WeixinResp> callBack){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_QQ_FRIENDS), "QQ好友列表");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// Uses the same parameters and response class as getWeixinFriends, differing only in
		// request code 1091.
		requestParams.put("count", BaseResp.INFINITE_COUNT);
		requestParams.put("prevID", 0);
		commonRequest(REQUEST_QQ_FRIENDS, WeixinResp.class, requestParams, callBack);
	}
}
