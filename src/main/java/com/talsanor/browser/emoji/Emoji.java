/*
 * Serializable emoji value type that declares no fields of its own.
 */
package com.talsanor.browser.emoji;

import java.io.Serializable;

/**
 * 表情数据, value type of EmojiData.emojiMaps.
 */
public class Emoji implements Serializable {

	private static final long serialVersionUID = 1L;

}
