/*
 * Lazily built singleton that asks each emoji set to fill its icon list and register its codes in
 * one shared map, then marks the first set as selected. The map keeps insertion order, so codes
 * come back in the order the sets registered them.
 */
package com.talsanor.browser.emoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有表情: the emoji sets and the map from "[name]" to drawable id, built once.
 */
public class EmojiSource {

	private static EmojiSource instance;

	private Map<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();
	private List<Source> sourceList = new ArrayList<Source>();

	private EmojiSource(Context context) {
		addSource(context, new EmojiPeople());
		// The panel opens on the first set.
		sourceList.get(0).setSelected(true);
	}

	public static synchronized EmojiSource getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			// Keeps the application context when one is available, so the singleton does not hold
			// on to an activity.
			instance = new EmojiSource(app != null ? app : context);
		}
		return instance;
	}

	private void addSource(Context context, Source source) {
		source.initIcon(context, emojiMap);
		source.setMenuRes();
		source.setEmojiKey();
		sourceList.add(source);
	}

	/**
	 * Keys are "[name]", values are Integer drawable ids.
	 */
	public Map<String, Integer> getEmojiMap() {
		return emojiMap;
	}

	/**
	 * The emoji sets, in menu order.
	 */
	public List<Source> getSourceList() {
		return sourceList;
	}

}
