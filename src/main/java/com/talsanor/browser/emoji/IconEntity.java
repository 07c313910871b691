/*
 * Value object for one panel entry. The name and the emoji text start out equal, res stays 0 when
 * no drawable was found, and only the text and the picture flag can change after construction.
 */
package com.talsanor.browser.emoji;

/**
 * One entry of an emoji panel: an emoji, or the delete key (name "[]").
 */
public class IconEntity {

	/**
	 * The text code of the emoji, with brackets, e.g. "[哈哈]".
	 */
	private String name;
	/**
	 * The text inserted for the emoji; starts as the name.
	 */
	private String emojiText;
	/**
	 * File of a picture emoji; null for the built-in ones, which use res.
	 */
	private String emojiPath;
	/**
	 * Drawable id, 0 when there is none.
	 */
	private int res;
	/**
	 * true when the emoji is sent as a picture instead of as text.
	 */
	private boolean emojiPic;

	public IconEntity(String name, int res) {
		this.name = name;
		// The inserted text defaults to the code, so an entry sends its own code until
		// setEmojiText changes it.
		this.emojiText = name;
		this.res = res;
	}

	public String getName() {
		return name;
	}

	public String getEmojiText() {
		return emojiText;
	}

	public void setEmojiText(String emojiText) {
		this.emojiText = emojiText;
	}

	public String getEmojiPath() {
		return emojiPath;
	}

	public int getRes() {
		return res;
	}

	public void setEmojiPic(boolean emojiPic) {
		this.emojiPic = emojiPic;
	}

}
