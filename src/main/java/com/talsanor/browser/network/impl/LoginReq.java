/*
 * Builds and sends the account requests: verification codes, registration, login, logout, password
 * reset, SNS sign-in, the URL collection check and game category selection. Every method takes the
 * same path. It records a readable label under its numeric request code in LogHelper.requestType
 * and starts from Const.getBasicParameters(). It then adds its own fields and passes code,
 * response class, parameters and callback to the inherited commonRequest, so results reach the
 * caller only through the callback. Passwords are never put into the parameters as typed; they go
 * through Utils.getMd5Hash first.
 */
package com.talsanor.browser.network.impl;

import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.LoginGameResp;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.BaseNetworkReq;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.ILoveGameParameters;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.util.Utils;

/**
 * 跟账户有关的网络请求
 */
public class LoginReq extends BaseNetworkReq {
	/** SNSTYPE_WEIBO=111;SNSTYPE_QQ=113;SNSTYPE_WEIXIN=115**/
	public class SNSType {
		/**
		 * Values passed to bindSns as authorizetype; the value is sent as a field and also
		 * prepended to the string hashed into the SNS password, so changing a value changes every
		 * derived password for that type.
		 */
		public static final int WEIBO = 111;
		public static final int QQ = 113;
		public static final int WEIXIN = 115;
	}
	/**
	 * Request codes are strings for commonRequest and are parsed with Integer.parseInt for the
	 * label key, so each must stay a plain decimal number or the parse throws before anything is
	 * sent.
	 */
	private static String SNS_LOGIN = "1080"; // sns登录
	private static String CHECK_URL = "1078";// 检测用户收藏的url
	private static String LOGIN_GAME_CATEGORY = "1084";// 获取游戏类型
	private static String LOAD_CATEGORY = "1085";// 上传选择的游戏游戏类型
	private static String CHECK_IS_GAME_SELECT = "1086";// 判断用户是否选择了游戏类型

	/**
	 * 收取验证码(发送到手机)
	 * 
	 * @param mobileNumber
	 *            电话号码
	 * @param type
	 *            收取验证码的类型
	 */
	public static void receiverVFCode(String mobileNumber, int type,
			RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(1010, "收取验证码");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("mobile", mobileNumber);
		requestParams.put("type", type);
		// Parsed as BaseResp, so the callback gets only the base response, while register and
		// login parse UserResp.
		commonRequest("1010", BaseResp.class,
				requestParams, callback);
	}

	/**
	 * 验证收取到的验证码,检验手机号码是否注册
	 * 
	 * @param mobileNumber
	 *            电话号码
	 * @param code
	 *            收取到的验证码
	 * @param type
	 *            收取验证码的类型
	 */
	public static void confirmVFCode(String mobileNumber, String code,
			int type, RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(1011, "验证收到的验证码,检验手机号码是否注册");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("mobile", mobileNumber);
		requestParams.put("code", code);
		requestParams.put("type", type);
		commonRequest("1011", BaseResp.class,
				requestParams, callback);
	}

	/**
	 * 注册
	 * 
	 * @param mobileNumber
	 *            电话号码
	 * @param password
	 *            密码
	 * @param code
	 *            收取到的验证码
	 */
	public static void register(String mobileNumber, String password,
			String code, RequestCallback<UserResp> callback) {
		LogHelper.requestType.put(1026, "注册");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("mobile", mobileNumber);
		// Only the hash of the password is sent; login and modifyPassword apply the same
		// Utils.getMd5Hash, so all three must keep one transform for the values they send to
		// match.
		requestParams.put("password", com.talsanor.browser.util.Utils.getMd5Hash(password));
		requestParams.put("code", code);
		commonRequest("1026", UserResp.class,
				requestParams, callback);
	}

	/**
	 * 登录
	 * 
	 * @param mobileNumber
	 *            电话号码
	 * @param password
	 *            密码
	 */
	public static void login(String mobileNumber, String password,
			RequestCallback<UserResp> callback) {
		LogHelper.requestType.put(1032, "登录");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("mobile", mobileNumber);
		requestParams.put("password", com.talsanor.browser.util.Utils.getMd5Hash(password));
		// Parsed as UserResp, like register, so both callbacks receive the same response type.
		commonRequest("1032", UserResp.class,
				requestParams, callback);
	}

	/**
	 * 注销
	 */
	public static void logout(RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(1040, "注销");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// No fields beyond the basic parameters are added.
		commonRequest("1040", BaseResp.class,
				requestParams, callback);
	}

	/**
	 * 忘记密码，修改
	 */
	public static void modifyPassword(String mobileNumber, String password,
			String code, RequestCallback<BaseResp> callback) {
		LogHelper.requestType.put(1041, "忘记密码，修改");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// Hashed the same way as in register and login before being sent.
		requestParams.put("password", com.talsanor.browser.util.Utils.getMd5Hash(password));
		requestParams.put("mobile", mobileNumber);
		requestParams.put("code", code);
		commonRequest("1041", BaseResp.class,
				requestParams, callback);
	}

	/**
	 * SNS登录
	 * 
	 * @param authorizetype
	 * @param authorizeKey
	 * @param nickName
	 * @param avatar
	 * @param unionid
	 * @param callback
	 */
	public static void bindSns(int authorizetype, String authorizeKey,
			String nickName, String avatar,String unionid,
			RequestCallback<UserResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(SNS_LOGIN), "SNS登录");
		// Stays null when authorizeKey is null and is then put into the parameters as null.
		String password = null;
		if (null != authorizeKey) {
			// 密码由授权类型和授权key的MD5中的若干字符拼接后再做MD5
			String md5Key = Utils.getMd5Hash(authorizeKey);
			StringBuilder buidler = new StringBuilder();
			buidler.append(authorizetype);
			// Only an empty hash is skipped; the fixed picks at index 5 and at length minus 5 need
			// at least six characters.
			if (md5Key.length() != 0) {
				buidler.append(md5Key.charAt(1));
				buidler.append(md5Key.charAt(3));
				buidler.append(md5Key.charAt(4));
				buidler.append(md5Key.charAt(5));
				buidler.append(md5Key.charAt(md5Key.length() - 1));
				buidler.append(md5Key.charAt(md5Key.length() - 5));
				buidler.append(md5Key.charAt(md5Key.length() - 2));
				String ss = buidler.toString();
				password = Utils.getMd5Hash(ss);
			}
		}
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("password", password);
		requestParams.put("authorizetype", authorizetype);
		requestParams.put("authorizeKey", authorizeKey);
		requestParams.put("nickName", nickName);
		requestParams.put("avatar", avatar);
		requestParams.put("unionid", unionid);
		// SNS_LOGIN serves both as the request code here and, parsed, as the label key above.
		commonRequest(SNS_LOGIN, UserResp.class, requestParams, callback);
	}

	/**
	 * 判断当前url是否被收藏
	 * 
	 * @param url
	 * @param callBack
	 */
	public static void checkUrlIsCollect(String url,
			RequestCallback<BaseResp> callBack) {
		LogHelper.requestType.put(Integer.parseInt(CHECK_URL), "检查网页是否被收藏");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("url", url);
		commonRequest(CHECK_URL, BaseResp.class, requestParams, callBack);
	}

	/**
	 * 判断用户是否需要选择游戏类型
	 * 
	 * @param callBack
	 */
	public static void checkUrlIsCollect(RequestCallback<LoginGameResp> callBack) {
		// This overload takes no url and sends request 1086 with a LoginGameResp result; Java
		// chooses it over the url overload by argument count alone.
		LogHelper.requestType.put(Integer.parseInt(CHECK_IS_GAME_SELECT),
				"判断用户是否需要选择游戏类型");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		commonRequest(CHECK_IS_GAME_SELECT, LoginGameResp.class, requestParams,
				callBack);
	}

	/**
	 * 获取游戏类型
	 * 
	 * @param callBack
	 */
	public static void getGameCategory(RequestCallback<LoginGameResp> callBack) {
		// Sends only the basic parameters; the categories come back in LoginGameResp.
		LogHelper.requestType.put(Integer.parseInt(LOGIN_GAME_CATEGORY),
				"登录返回的游戏类型");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		commonRequest(LOGIN_GAME_CATEGORY, LoginGameResp.class, requestParams,
				callBack);
	}

	/**
	 * 上传选择的游戏类型
	 * 
	 * @param content
	 *            选择的游戏类型
	 * @param callBack
	 */
	public static void loadCategory(String content,
			RequestCallback<LoginGameResp> callBack) {
		LogHelper.requestType.put(Integer.parseInt(LOAD_CATEGORY),
				"上传选择的游戏类型");
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// content is passed on unchanged in whatever text form the caller built for the chosen
		// categories.
		requestParams.put("content", content);
		commonRequest(LOAD_CATEGORY, LoginGameResp.class, requestParams,
				callBack);

	}
}
