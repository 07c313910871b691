package com.talsanor.browser.util;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talsanor.browser.R;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Utils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 手机号: 11 位, 以 1 开头 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern BLANK_PATTERN = Pattern.compile("\\s+");

	/**
	 * 距今时间: 刚刚 / x分钟前 / x小时前 / x天前, older than 30 days as a date.
	 * Both times in milliseconds; 0 or less gives "".
	 */
	public static String getRecentlyTime(long time, long now, Context context) {
		if (time <= 0) {
			return "";
		}
		long diff = now - time;
		if (diff < MINUTE) {
			return context.getString(R.string.utils_time_just_now);
		} else if (diff < HOUR) {
			return context.getString(R.string.utils_time_minutes, diff / MINUTE);
		} else if (diff < DAY) {
			return context.getString(R.string.utils_time_hours, diff / HOUR);
		} else if (diff < 30 * DAY) {
			return context.getString(R.string.utils_time_days, diff / DAY);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * Starts (or finds) the activity under id in the manager and returns its window's view.
	 */
	public static View getView(LocalActivityManager manager, String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * 对象转 JSON 字符串 (used by toString of the response entities)
	 */
	public static String toString(Object object) {
		return JSON.toJSONString(object);
	}

	/**
	 * 是否有可用的 SIM 卡
	 */
	public static boolean isCanUsePhone(Activity activity) {
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 32 位小写 MD5; null gives "".
	 */
	public static String getMd5Hash(String input) {
		if (input == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(input.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 复制到剪贴板
	 */
	public static void clipboardLink(String text, Context context) {
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (manager == null) {
			return;
		}
		manager.setPrimaryClip(ClipData.newPlainText("text", text));
		Toasts.toastMessage(R.string.utils_copied, context);
	}

	/**
	 * 去掉空格、制表符和换行; null gives "".
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		return BLANK_PATTERN.matcher(str).replaceAll("");
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInpuFromWindow(View view, Context context) {
		if (view == null || context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 手机号格式是否正确
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && PHONE_PATTERN.matcher(phoneNumber).matches();
	}

	/**
	 * 通讯录中有号码的联系人数 (the entries getContacts sends)
	 */
	public static int getContactsCount(Context context) {
		return readContacts(context).size();
	}

	/**
	 * 通讯录 JSON: [{"contactName":"...","mobile":"..."}, ...]; numbers without blanks,
	 * each number once. "[]" when contacts cannot be read.
	 */
	public static String getContacts(Context context) {
		return readContacts(context).toJSONString();
	}

	/**
	 * 光标移到末尾
	 */
	public static void setSelection(EditText editText) {
		if (editText == null) {
			return;
		}
		editText.setSelection(editText.getText().length());
	}

	private static JSONArray readContacts(Context context) {
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			if (cursor == null) {
				return array;
			}
			Set<String> numbers = new HashSet<String>();
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = replaceBlank(cursor.getString(1)).replace("-", "");
				if (TextUtils.isEmpty(number) || !numbers.add(number)) {
					continue;
				}
				JSONObject item = new JSONObject();
				item.put("contactName", name == null ? "" : name);
				item.put("mobile", number);
				array.add(item);
			}
		} catch (Exception e) {
			// 无通讯录权限或无通讯录
			Logs.e("Utils", "read contacts: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array;
	}
}
