/*
 * Shows the page named by the key_url extra in a CustomWebView, with the key_title extra as the
 * header. Links load in the same view. Downloads hand the URL to an ACTION_VIEW intent and close
 * the screen. Once load progress reaches 80, the page title goes through WebViewHandler, which
 * uses it only when no title was passed and hides the loading layout. The file chooser callbacks
 * only store the upload callback.
 */
package com.talsanor.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.view.web.CustomWebView;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ViewURLActivity extends BaseBackActivity implements View.OnClickListener {
	private CustomWebView webView;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * url is loaded at the end of initWebView. An empty urlTitle lets the page's own title replace
	 * the header.
	 */
	private String url, urlTitle;
	private WebViewHandler viewHandler;
	private Context context;
	private RelativeLayout btnBack;
	private TextView tvTitle;
	private LinearLayout loadingLayout;
	private TextView followTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_url_activity);
		context = this;
		initView();
	}

	public void initView() {
		url = getIntent().getStringExtra("key_url");
		urlTitle = getIntent().getStringExtra("key_title");
		btnBack = (RelativeLayout) findViewById(R.id.btnLayout);
		btnBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (!TextUtils.isEmpty(urlTitle)) {
			tvTitle.setText(urlTitle);
		}
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_layout);
		webView = (CustomWebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Must follow the view lookups, because initWebView installs the clients on webView and
		// then loads url.
		initWebView();
	}
	
	public void initWebView() {
		// Created before the chrome client is installed, so progress callbacks always find a
		// handler to post to.
		viewHandler = new WebViewHandler();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
        // Every load is fetched from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(false);
		webView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.transition_in));
		
		//不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 按下时向下滚动一个像素再滚回原位置
					int temp_ScrollY = webView.getScrollY();
					webView.scrollTo(webView.getScrollX(), webView.getScrollY() + 1);
					webView.scrollTo(webView.getScrollX(), temp_ScrollY);
				}
				// Returning false lets the WebView still handle the touch itself.
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Fires on each progress report at or above 80. For example, 80, 95 and 100 give
				// three messages, and each one sets the title and hides the loading layout again.
				if (newProgress >= 80) {
					String title = view.getTitle();
					if(viewHandler!=null){
						viewHandler.sendMessage(viewHandler.obtainMessage(0, title));
					}
				}
			}
			
			// 文件选择：仅保存上传回调
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
			}

			// The one and three argument forms forward to the two argument form with an empty
			// accept type, so each form stores the callback the same way.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, "");
			}
		});
		webView.loadUrl(url);
		webView.requestFocus();
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
    	@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The download URL is opened by whatever handles ACTION_VIEW, and this screen then
			// closes.
			startActivity(intent);
			finish();
		}

	}
	
	class WebViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String title = (String) msg.obj;
			// For example, a key_title of "Help" keeps "Help". A missing or empty key_title shows
			// the page title, unless that is also empty.
			if (TextUtils.isEmpty(urlTitle) && !TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLayout:
				finish();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != webView) {
			webView.removeAllViews();
		}
	}
}
