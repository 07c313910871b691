package com.talsanor.browser.view.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.Logs;

/**
 * 
 * 
 * 跳转
 * 
 */
public class HomeWebViewClient extends WebViewClient {

	private MainActivity mMainActivity;

	public HomeWebViewClient(final MainActivity mainActivity) {
		this.mMainActivity = mainActivity;
	}

	/**
	 * 
	 * 跳转到url
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		Logs.i("url:", url);

		// Returning true for every URL, including an empty one, means the WebView never loads a
		// page by itself; pages load only through navigateUrl.
		if (TextUtils.isEmpty(url)) {
			return true;
		}
		if (!url.startsWith("ilg://")) {
			// The marker is removed only for reading parameters, and navigateUrl still gets the
			// unchanged url. For a query of ilgid=42&ilgscreen=1, game 42 is recorded and the
			// activity is put in game mode with orientation 1.
			Uri uri = Uri
					.parse(url.replaceAll("#userconsent#", ""));

			final String gameID = uri
					.getQueryParameter("ilgid");
			final String screenOrientation = uri
					.getQueryParameter("ilgscreen");

			Logs.i("gameID:", gameID + " screenOrientation:"
					+ screenOrientation);

			if (!TextUtils.isEmpty(gameID)) {
				// ilgid must be a decimal long and ilgscreen an int, or parsing throws out of this
				// method.
				savePlayedGame(Long.parseLong(gameID));
			}

			if (!TextUtils.isEmpty(screenOrientation)) {
				mMainActivity.setGame(true);
				mMainActivity.setScreenOrientation(
						Integer.parseInt(screenOrientation), url);
			} else {
				mMainActivity.setGame(false);
			}

			navigateUrl(false, url);
		} else {
			if (url.startsWith("ilg://app_wallet")) {
				Uri uri = Uri.parse(url);
				// The inner page comes from the url parameter and is opened with isPay set to
				// true.
				String articleurl = uri
						.getQueryParameter("url");

				Logs.i("=========>url=>", articleurl);

				navigateUrl(true, articleurl);
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				mMainActivity.startActivity(intent);
			}
		}
		return true;

	}

	private void savePlayedGame(final long gameID) {
		// Fire-and-forget: both callbacks are empty, so success and failure are both ignored.
		GameReq.savePlaedGame(gameID, new RequestCallback<BaseResp>() {

			@Override
			public void onException(final ILoveGameException iloveGameException) {
			}

			@Override
			public void done(final BaseResp t) {
			}

		});
	}

	private void navigateUrl(final boolean isPay, final String article) {
		// The activity's pay flag, loading text and url tag are set in this order before
		// navigateToUrl starts the load.
		mMainActivity.setPay(isPay);
		mMainActivity.updateUI("加载中...");
		mMainActivity.setUrlTag(article);
		mMainActivity.navigateToUrl(article);
	}

}
