/*
 * Singleton that builds emoji entries and renders emoji codes in text. addEmojiToMap looks up a
 * drawable by resource name, registers "[name]" with its id and returns the entry. replaceEmoji
 * later looks codes up in EmojiSource's map and covers each known code with an inline image.
 */
package com.talsanor.browser.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.talsanor.browser.R;
import com.talsanor.browser.util.SUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情服务: creates the emoji entries and turns "[name]" codes in text into pictures.
 */
public class MyEmojiService {

	/**
	 * Drawable name of built-in emoji number n is EMOJI_RES_PREFIX + n (the set's own key is
	 * EMOJI_RES_PREFIX + 0).
	 */
	private static final String EMOJI_RES_PREFIX = "ilv_e_1_";
	/**
	 * Matches a bracketed run of one or more non-bracket characters, so "[]" never matches, and in
	 * "[[ab]" only "[ab]" does.
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static MyEmojiService instance;
	private Context context;

	private MyEmojiService(Context context) {
		this.context = context;
	}

	public static synchronized MyEmojiService getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new MyEmojiService(app != null ? app : context);
		}
		return instance;
	}

	/**
	 * Every "[name]" known in the emoji map becomes an ImageSpan of its drawable, 22dp square;
	 * other text is kept as it is.
	 */
	public SpannableString replaceEmoji(String text) {
		// Null and empty text both give an empty spannable rather than null.
		if (TextUtils.isEmpty(text)) {
			return new SpannableString("");
		}
		SpannableString spannable = new SpannableString(text);
		Map<String, Integer> emojiMap = EmojiSource.getInstance(context).getEmojiMap();
		int size = SUtils.getDip(context, 22);
		Matcher matcher = EMOJI_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer res = emojiMap.get(matcher.group());
			// Unknown codes, and any code mapped to 0, stay as plain text.
			if (res == null || res == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(res);
			// Drawables start with empty bounds, so without this call the image would not show.
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * Creates the entry of emoji number key named name and puts "[name]" with its drawable id into
	 * map. The empty key is the delete entry ("[]", R.drawable.del_btn_nor). A key without a
	 * drawable gives an entry with res 0 and is not put into the map.
	 */
	public IconEntity addEmojiToMap(Context context, String key, String name, Map<String, Integer> map) {
		int res;
		if (TextUtils.isEmpty(key)) {
			res = R.drawable.del_btn_nor;
		} else {
			// getIdentifier returns 0 when the app package has no drawable of that name.
			res = context.getResources().getIdentifier(EMOJI_RES_PREFIX + key, "drawable",
					context.getPackageName());
		}
		String emojiName = "[" + name + "]";
		// Only drawables that were found get registered, so replaceEmoji leaves codes without a
		// picture as text.
		if (res != 0) {
			map.put(emojiName, res);
		}
		return new IconEntity(emojiName, res);
	}

}
