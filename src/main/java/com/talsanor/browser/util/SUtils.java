package com.talsanor.browser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talsanor.browser.emoji.EmojiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class SUtils {

	private static final String TAG = "SUtils";
	/** SharedPreferences 文件名 */
	private static final String PREFERENCE_NAME = "ilovegamebrowser";
	/** 表情: [name] */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[([^\\[\\]<>]+)\\]");
	/** 按下时的透明度 */
	private static final float PRESSED_ALPHA = 0.5f;

	/**
	 * dip 转 px
	 */
	public static int getDip(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 设置文字, null 或空串时清空
	 */
	public static void setNotEmptText(TextView textView, String text) {
		if (textView == null) {
			return;
		}
		textView.setText(TextUtils.isEmpty(text) ? "" : text);
	}

	/**
	 * 调试日志
	 */
	public static void i(Object object) {
		Logs.i(TAG, String.valueOf(object));
	}

	public static void setSelection(EditText editText) {
		Utils.setSelection(editText);
	}

	/**
	 * 显示带表情的文字: every "[name]" that names a known emoji is drawn as its picture,
	 * other text is shown as it is.
	 */
	public static void setEmojiView(String text, TextView textView, Context context) {
		if (textView == null) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			textView.setText("");
			return;
		}
		String html = TextUtils.htmlEncode(text);
		Matcher matcher = EMOJI_PATTERN.matcher(html);
		StringBuffer buffer = new StringBuffer();
		boolean hasEmoji = false;
		while (matcher.find()) {
			String name = matcher.group(1);
			String replacement = matcher.group(0);
			if (EmojiUtil.getDrawableResourcesId(context, name) != 0) {
				replacement = "<img src=\"" + name + "\"/>";
				hasEmoji = true;
			}
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(buffer);
		if (!hasEmoji) {
			textView.setText(text);
			return;
		}
		String source = buffer.toString().replace("\n", "<br/>");
		textView.setText(Html.fromHtml(source, EmojiUtil.getImagetGetter(context), null));
	}

	public static String getStringData(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveStringData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getIntegerData(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void saveIntegerData(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * 点击变色: the view is drawn half transparent while pressed. Clicks still reach
	 * its OnClickListener.
	 */
	public static void clickTransColor(View view) {
		if (view == null) {
			return;
		}
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(PRESSED_ALPHA);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1f);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	public static void hideSoftInpuFromWindow(View view, Context context) {
		Utils.hideSoftInpuFromWindow(view, context);
	}

	/**
	 * 弹出软键盘
	 */
	public static void showSoftInpuFromWindow(EditText editText, Context context) {
		if (editText == null || context == null) {
			return;
		}
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	/**
	 * 日期显示: yyyy年MM月dd日
	 */
	public static String getDays(Date date) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(date);
	}

	/**
	 * 日期 (生日) 字符串: yyyy-MM-dd
	 */
	public static String getCDays(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * yyyy-MM-dd 转毫秒; empty text also throws ParseException.
	 */
	public static long getTime(String day) throws ParseException {
		if (TextUtils.isEmpty(day)) {
			throw new ParseException("empty date", 0);
		}
		return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
	}

	public static void makeToast(Context context, String message) {
		Toasts.toastMessage(message, context);
	}

	/**
	 * SD 卡是否可用
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * content:// 或 file:// Uri 转文件路径; null when it cannot be resolved.
	 */
	public static String uriToPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			Logs.e(TAG, "uriToPath: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
