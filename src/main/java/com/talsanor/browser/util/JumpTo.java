/*
 * Central helper for opening the app's screens. Each jump builds an explicit Intent, puts its
 * extras under the constants below, and starts it through start(), which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The static getters read the generic
 * TYPE_* extras in the target screen, returning 0 or null when an extra is missing. Some jumps use
 * startActivityForResult when given an Activity, so the caller's onActivityResult receives the
 * answer. The singleton holds no state.
 */
package com.talsanor.browser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talsanor.browser.collection.AcCollectioninfo;
import com.talsanor.browser.config.ActivityResultType;
import com.talsanor.browser.room.AcRoomChat;
import com.talsanor.browser.ui.AuthLoginActivity;
import com.talsanor.browser.ui.PayActivity;
import com.talsanor.browser.ui.ViewURLActivity;
import com.talsanor.browser.ui.game.AcCGGames;
import com.talsanor.browser.ui.login.EnterVerificationCodeActivity;
import com.talsanor.browser.ui.login.PhoneLoginActivity;
import com.talsanor.browser.ui.login.PhoneRegisterActivity;
import com.talsanor.browser.ui.login.PhoneRegisterFristActivity;
import com.talsanor.browser.ui.login.ResetPasswrodActivity;

/**
 * 界面跳转工具类
 * <p>
 * Extras go under the keys below; the reading screens use the same literals.
 */
public class JumpTo {

	/** long 类型参数 (getLong) */
	public static final String TYPE_LONG = "tag_long";
	/** int 类型参数 (getInteger); AcRoomCreate reads the literal "tag_int" */
	public static final String TYPE_INT = "tag_int";
	/** Serializable 参数 (getObject): String[] from GameInfoActivity, String from collections */
	public static final String TYPE_OBJECT = "tag_object";
	/** String 参数 (getString) */
	public static final String TYPE_STRING = "tag_string";

	/** 合辑 (AcCollectioninfo) */
	public static final String KEY_ALBUM_ID = "key_albumID";
	public static final String KEY_NAME = "key_name";
	/**
	 * These carry the zoom start point as floats, so the reading screen must use getFloatExtra.
	 */
	public static final String KEY_FLOAT_X = "float_x";
	public static final String KEY_FLOAT_Y = "float_y";
	/** 聊天室 (AcRoomChat) */
	public static final String KEY_CHANNEL_ID = "channelID";
	/**
	 * The room id is stored as a long and the channel id as a String, so the reader must use
	 * getLongExtra and getStringExtra respectively.
	 */
	public static final String KEY_ROOM_ID = "roomID";
	public static final String KEY_ROOM_NAME = "roomName";
	/** 网页 (ViewURLActivity) */
	public static final String KEY_URL = "key_url";
	public static final String KEY_TITLE = "key_title";
	/** 授权登录 (AuthLoginActivity) */
	public static final String KEY_APP_ID = "key_appID";
	/** 网页支付 (PayActivity) */
	public static final String KEY_ORDER_ID = "key_orderID";
	/** 注册 / 找回密码 */
	public static final String KEY_MOBILE_NUMBER = "key_mobileNumber";
	/**
	 * The verification code is passed on to the reset-password and register screens. KEY_ACCOUNT
	 * and KEY_TYPE are used by the verification-code screen.
	 */
	public static final String KEY_CODE = "key_code";
	public static final String KEY_ACCOUNT = "key_account";
	public static final String KEY_TYPE = "key_type";
	/** 从哪个用户的主页进入 (GameInfoActivity, AcUserProfile) */
	public static final String KEY_FROM_USER_ID = "key_from_userID";

	/** Request code of the screens that answer with setResult (AcCollectioninfo) */
	private static final int RESULT_REQUEST_CODE = 100;

	private static JumpTo instance;

	private JumpTo() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized JumpTo getInstance() {
		if (instance == null) {
			instance = new JumpTo();
		}
		return instance;
	}

	// ---------------------------------------------------------------- 读取参数

	public static long getLong(Activity activity) {
		// A missing extra reads as 0 here and in getInteger; getObject and getString return null
		// instead.
		return activity.getIntent().getLongExtra(TYPE_LONG, 0);
	}

	public static int getInteger(Activity activity) {
		return activity.getIntent().getIntExtra(TYPE_INT, 0);
	}

	public static Object getObject(Activity activity) {
		return activity.getIntent().getSerializableExtra(TYPE_OBJECT);
	}

	public static String getString(Activity activity) {
		return activity.getIntent().getStringExtra(TYPE_STRING);
	}

	// ---------------------------------------------------------------- 通用跳转

	public void commonJump(Context context, Class<?> cls) {
		// Opens the screen with no extras.
		start(context, new Intent(context, cls));
	}

	/**
	 * id goes under TYPE_LONG, type under TYPE_INT.
	 */
	public void commonJump(Context context, Class<?> cls, long id, int type) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(TYPE_LONG, id);
		intent.putExtra(TYPE_INT, type);
		start(context, intent);
	}

	public void commonResultJump(Activity activity, Class<?> cls, long id, int type, int requestCode) {
		// With a null activity, the class name is logged and nothing is started. cls itself must
		// not be null, because getName is called on it.
		if (activity == null) {
			Logs.e("JumpTo", "commonResultJump without activity: " + cls.getName());
			return;
		}
		Intent intent = new Intent(activity, cls);
		intent.putExtra(TYPE_LONG, id);
		intent.putExtra(TYPE_INT, type);
		// The requestCode comes back unchanged to this activity's onActivityResult.
		activity.startActivityForResult(intent, requestCode);
	}

	public void commonResultJump(Activity activity, Class<?> cls, int requestCode) {
		if (activity == null) {
			Logs.e("JumpTo", "commonResultJump without activity: " + cls.getName());
			return;
		}
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	// ---------------------------------------------------------------- 合辑

	public void jumpToAcCollectionInfoActivity(Context context, long albumID, String name) {
		// Even through this Context overload, an Activity argument still takes the for-result
		// branch below, with a start point of (0, 0) and a userID of 0.
		jumpToAcCollectionInfoActivity(context, albumID, name, 0, 0, 0L);
	}

	public void jumpToAcCollectionInfoActivity(Activity activity, long albumID, String name, int x, int y) {
		jumpToAcCollectionInfoActivity(activity, albumID, name, x, y, 0L);
	}

	/**
	 * 打开合辑。(x, y) is the window point the zoom-in starts from, passed as floats;
	 * userID goes under TYPE_LONG. From an Activity it is started for result (code 100),
	 * since AcCollectioninfo answers with TYPE_INT / TYPE_LONG through setResult.
	 */
	public void jumpToAcCollectionInfoActivity(Context context, long albumID, String name, int x, int y, long userID) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, AcCollectioninfo.class);
		intent.putExtra(KEY_ALBUM_ID, albumID);
		intent.putExtra(KEY_NAME, name);
		// The int coordinates are converted to float so that they match the readers of KEY_FLOAT_X
		// and KEY_FLOAT_Y.
		intent.putExtra(KEY_FLOAT_X, (float) x);
		intent.putExtra(KEY_FLOAT_Y, (float) y);
		intent.putExtra(TYPE_LONG, userID);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// overridePendingTransition only works when called right after the start call, so
			// these two lines must stay in this order.
			activity.startActivityForResult(intent, RESULT_REQUEST_CODE);
			// 由缩放动画代替窗口动画
			activity.overridePendingTransition(0, 0);
		} else {
			// Without an Activity, no result can come back and the default window animation is
			// used.
			start(context, intent);
		}
	}

	// ---------------------------------------------------------------- 聊天室 / 分类

	/**
	 * 进入聊天室: channel id (String), room id, room name.
	 */
	public void jumpToChatInfo(Context context, String channelID, long roomID, String roomName) {
		// The three room extras are read by AcRoomChat under the keys defined above.
		Intent intent = new Intent(context, AcRoomChat.class);
		intent.putExtra(KEY_CHANNEL_ID, channelID);
		intent.putExtra(KEY_ROOM_ID, roomID);
		intent.putExtra(KEY_ROOM_NAME, roomName);
		start(context, intent);
	}

	/**
	 * 分类游戏列表 (AcCGGames): category id under TYPE_LONG, type under TYPE_INT.
	 */
	public void jumpToCategoryGameActivity(Activity activity, long id, int type) {
		if (activity == null) {
			return;
		}
		// The target is always started from the activity, so no NEW_TASK flag is needed. A null
		// activity returns silently.
		Intent intent = new Intent(activity, AcCGGames.class);
		intent.putExtra(TYPE_LONG, id);
		intent.putExtra(TYPE_INT, type);
		activity.startActivity(intent);
	}

	// ---------------------------------------------------------------- 网页 / 授权 / 支付

	public void jumpToViewUrlActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, ViewURLActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_URL, url);
		start(context, intent);
	}

	public void jumpToAuthLoginActivity(Context context, String appID) {
		Intent intent = new Intent(context, AuthLoginActivity.class);
		intent.putExtra(KEY_APP_ID, appID);
		// A non-Activity context cannot receive the authorization result and only starts the
		// screen.
		if (context instanceof Activity) {
			// 授权结果回到发起的界面（MainActivity 交给网页）
			((Activity) context).startActivityForResult(intent, ActivityResultType.GAME_RESULT_TYPE);
		} else {
			start(context, intent);
		}
	}

	public void jumpToHtmlPayActivity(Context context, String orderID) {
		// Only the order id is passed; PayActivity works out the rest from it.
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra(KEY_ORDER_ID, orderID);
		start(context, intent);
	}

	// ---------------------------------------------------------------- 登录 / 注册

	public void jumpToPhoneRegisterFristActivity(Context context) {
		// Both login-related screens here are opened without extras.
		start(context, new Intent(context, PhoneRegisterFristActivity.class));
	}

	public void jumpToPhoneLoginActivity(Context context) {
		start(context, new Intent(context, PhoneLoginActivity.class));
	}

	public void jumpToResetPasswordActivity(Context context, String mobileNumber, String code) {
		// The mobile number and code are passed on to the reset screen under KEY_MOBILE_NUMBER and
		// KEY_CODE.
		Intent intent = new Intent(context, ResetPasswrodActivity.class);
		intent.putExtra(KEY_MOBILE_NUMBER, mobileNumber);
		intent.putExtra(KEY_CODE, code);
		start(context, intent);
	}

	public void jumpToPhoneRegisterActivity(Context context, String mobileNumber, String code) {
		Intent intent = new Intent(context, PhoneRegisterActivity.class);
		intent.putExtra(KEY_MOBILE_NUMBER, mobileNumber);
		intent.putExtra(KEY_CODE, code);
		start(context, intent);
	}

	/**
	 * 输入验证码. type 4 = 找回密码, other values = 注册.
	 */
	public void jumpToEnterVerificationCodeActivity(Context context, String account, int type) {
		// The type is stored as an int under KEY_TYPE, so the reader must use getIntExtra.
		Intent intent = new Intent(context, EnterVerificationCodeActivity.class);
		intent.putExtra(KEY_ACCOUNT, account);
		intent.putExtra(KEY_TYPE, type);
		start(context, intent);
	}

	// ---------------------------------------------------------------- 内部

	/**
	 * Starts the intent; outside an Activity a new task is needed.
	 */
	private void start(Context context, Intent intent) {
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
		// is not an Activity, such as the application context. The flag is added to the caller's
		// own Intent object.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
