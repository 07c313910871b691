/*
 * Records a visited page as a history entry in the database, as a Runnable. The constructor stores
 * the context, title and URL and strips a fixed URL prefix. run() shortens the title to the text
 * before its first '-'. It then inserts a HistoryItem keyed by that title, but only when no
 * history entry with the same title exists yet.
 */
package com.talsanor.browser.runnables;

import android.content.Context;
import android.text.TextUtils;

import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.item.HistoryItem;

public class HistoryUpdater implements Runnable {

	private Context mContext = null;

	private String mTitle = null;

	private String mUrl = null;

	private String mOriginalUrl = null;

	public HistoryUpdater(Context context, String title, String url,
			String originalUrl) {
		mContext = context;

		mTitle = title;

		mUrl = url;

		mOriginalUrl = originalUrl;

		// mUrl must be non-null, because startsWith is called on it; for example the prefix
		// followed by "a.com/x" is stored as "a.com/x".
		if (mUrl.startsWith("http://www.google.com/gwt/x?u=")) {

			mUrl = mUrl.substring("http://www.google.com/gwt/x?u=".length());

		}
	}

	@Override
	public void run() {

		CommonService commonService = new CommonService(mContext);

		if (!TextUtils.isEmpty(mTitle)) {

			// Keeps the text before the first '-', trimmed, e.g. "News - Site" becomes "News".
			mTitle = mTitle.substring(0,
					mTitle.indexOf("-") != -1 ? mTitle.indexOf("-")
							: mTitle.length()).trim();

			// Duplicates are judged by the shortened title alone, so two pages titled "News - A"
			// and "News - B" both map to "News" and only the first URL is kept.
			if (!commonService.isHistoryItemExist(
					CommonDBType.TYPE_OF_HISTORY_DATA, mTitle)) {

				HistoryItem historyItem = new HistoryItem(System
						.currentTimeMillis(), mTitle, mUrl, false, null);

				commonService.insert(CommonDBType.TYPE_OF_HISTORY_DATA, mTitle,
						historyItem);

			}
		}
	}

}
