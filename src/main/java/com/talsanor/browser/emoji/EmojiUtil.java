/*
 * Turns emoji names into drawables for Html rendering. getDrawableResourcesId looks up "[name]" in
 * the EmojiSource map and falls back to 0 on any exception. The image getter loads that resource
 * and sizes it to 22 dp square.
 */
package com.talsanor.browser.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.talsanor.browser.util.SUtils;

public class EmojiUtil {

	public static int getDrawableResourcesId(Context context, String refValue) {
		int id = 0;
		try {
			// A missing key yields null, and unboxing it throws an exception that is caught here,
			// so the method returns 0.
			id = (Integer) EmojiSource.getInstance(context).getEmojiMap().get("[" + refValue + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	public static Html.ImageGetter getImagetGetter(final Context context) {
		Html.ImageGetter mImageGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				try {
					// An id of 0 makes getDrawable throw NotFoundException, which is caught, so
					// this getter returns null.
					drawable = context.getResources()
							.getDrawable(EmojiUtil.getDrawableResourcesId(context, source));
					drawable.setBounds(0, 0, SUtils.getDip(context, 22), SUtils.getDip(context, 22));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				return drawable;
			}
		};
		return mImageGetter;
	}

}
