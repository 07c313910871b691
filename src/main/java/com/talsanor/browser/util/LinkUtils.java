package com.talsanor.browser.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * 文本中链接的显示处理。
 */
public class LinkUtils {

	/**
	 * 去掉 TextView 当前文本中链接的下划线（链接本身保留）。须在 setText 之后调用。
	 */
	public static void stripUnderlines(TextView textView) {
		if (textView == null || textView.getText() == null) {
			return;
		}
		Spannable text = new SpannableString(textView.getText());
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		if (spans == null || spans.length == 0) {
			return;
		}
		for (URLSpan span : spans) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			int flags = text.getSpanFlags(span);
			text.removeSpan(span);
			text.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, flags);
		}
		textView.setText(text);
	}

	/** 不带下划线的链接 */
	private static class URLSpanNoUnderline extends URLSpan {

		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
}
