/*
 * Base of one emoji set. EmojiSource calls initIcon, then setMenuRes, then setEmojiKey on each new
 * set. Subclasses fill the icon list and set the menu icon and the key through the setters here.
 */
package com.talsanor.browser.emoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一套表情: its icons, its menu icon, its key and whether it is the one shown.
 */
public abstract class Source {

	/**
	 * getList returns this list directly, so subclasses and adapters read and fill the same list.
	 */
	private List<IconEntity> list = new ArrayList<IconEntity>();
	private int menuResId;
	private String emojiKey;
	private boolean selected;

	/**
	 * Fills getList() with the icons and registers each "[name]" with its drawable id in emojiMaps.
	 */
	public abstract void initIcon(Context context, Map<String, Integer> emojiMaps);

	/**
	 * Sets the menu icon through setMenuResId.
	 */
	public abstract void setMenuRes();

	/**
	 * Sets the key through setEmojiKey(String).
	 */
	public abstract void setEmojiKey();

	public List<IconEntity> getList() {
		return list;
	}

	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}

	public void setEmojiKey(String emojiKey) {
		this.emojiKey = emojiKey;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
