package com.talsanor.browser.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talsanor.browser.R;

/**
 * 加载头像等网络图片到 ImageView（Picasso）。
 */
public class SetImageUtil {

	private static SetImageUtil instance = new SetImageUtil();

	private SetImageUtil() {
	}

	public static SetImageUtil getInstance() {
		return instance;
	}

	/**
	 * 加载 url 对应尺寸的图片。有的调用方已经在 url 后面加了尺寸后缀，
	 * 所以只有 url 不以 size 结尾时才追加。url 为空时显示默认头像。
	 */
	public void requestBitmap(String url, ImageView imageView, String size) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.icon_portrait_n_150);
			return;
		}
		String path = url;
		if (!TextUtils.isEmpty(size) && !url.endsWith(size)) {
			path = url + size;
		}
		Picasso.with(imageView.getContext()).load(path)
				.placeholder(R.drawable.icon_portrait_n_150)
				.error(R.drawable.icon_portrait_n_150)
				.into(imageView);
	}
}
