package com.talsanor.browser.util;

import java.util.Random;

/**
 * 生成文件名的一部分（拍照、裁剪、录音文件）。
 * 结果只含数字和小写字母，不含"_"（调用方会对文件名做 replace("_150", "")）。
 */
public class RandomFile {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static final Random RANDOM = new Random();
	private static int counter = 0;

	/**
	 * 由给定的数值（用户id或时间）加上计数和随机字符组成，连续调用也不会重复。
	 */
	public static synchronized String uniqueName(long value) {
		counter = (counter + 1) % (36 * 36);
		StringBuilder sb = new StringBuilder(Long.toHexString(value));
		sb.append(CHARS.charAt(counter / 36)).append(CHARS.charAt(counter % 36));
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
