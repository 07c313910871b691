/*
 * Shows the browser's home page in a web view, with a weather header added inside it and a loading
 * overlay until data arrives. onCreate registers a receiver that reloads the page on an update
 * broadcast, loads the page from a downloaded copy or the bundled asset, then shows cached weather
 * and starts network requests. The weather callback replaces the weather field and posts to
 * mHandler, which hides the overlay and fills the header; the same response can trigger a
 * home-page zip download by version. Downloads started from the page are checked against stored
 * filters, and otherwise need the user's confirmation before a DownloadItem starts.
 */
package com.talsanor.browser.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.controller.Controller;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.Filter;
import com.talsanor.browser.entity.FilterResp;
import com.talsanor.browser.entity.GameResp;
import com.talsanor.browser.entity.HtmlData;
import com.talsanor.browser.entity.Weather;
import com.talsanor.browser.item.DownloadItem;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.room.RoomManager;
import com.talsanor.browser.util.ApplicationUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.HtmlZipUpdate;
import com.talsanor.browser.util.ImageFileCache;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.NetworkUtils;
import com.talsanor.browser.util.PreferencesUtil;
import com.talsanor.browser.util.SerializeUtil;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.web.HomeWebView;
import com.talsanor.browser.view.web.HomeWebViewClient;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.ll_loading_layout)
	LinearLayout loadingLayout;
	
	@InjectView(R.id.webview)
	HomeWebView mCurrentWebView;
	
	private RelativeLayout weatherLayout;
	private Context INSTANCE;
	private HomeBroadcast homeBroadcast;
	private TextView tvWeatherCity;
	private TextView tvWeather;
	private TextView tvDu;
	private ImageView ivWeather;
	private ImageView ivWeatherIcon;
	private Weather weather;
	/**
	 * Static, so it is shared by all instances; it holds the cached filter list, or the share
	 * filters from a fresh filter request when the database had none.
	 */
	public static List<Filter> filters;
	private CommonService commService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.inject, because the injector finds
		// loadingLayout and the web view by id in it.
		setContentView(R.layout.activity_home);
		INSTANCE = this;
		ButterKnife.inject(this);
		
		registerReceiver();
		initView();
	}



	
	private void initView() {
		
		// commService must exist before initLocalData and initData, which read and write the
		// cached weather and filters through it.
		commService = new CommonService(INSTANCE);
		
		loadHomeHtml();
		
		initializeCurrentWebView();
		loadingLayout.setVisibility(View.VISIBLE);
		
		// The header must be inflated before initLocalData, because the posted message and the
		// request callbacks write into the header's views.
		initHeaderView();
		initLocalData();
	}
	
	
	@SuppressLint("InflateParams")
	private void initHeaderView() {
		// Inflated with no parent and then added as a child of the web view, so the header sits
		// inside the page area; it stays hidden until weather data arrives.
		View headerView = LayoutInflater.from(INSTANCE).inflate(R.layout.include_home_header_view2, null);
		weatherLayout = (RelativeLayout) headerView.findViewById(R.id.rl_weather_layout);
		weatherLayout.setOnClickListener(this);
		weatherLayout.setVisibility(View.GONE);
		
		tvWeatherCity = (TextView) headerView.findViewById(R.id.tv_city);
		tvWeather = (TextView) headerView.findViewById(R.id.tv_weather);
		ivWeather = (ImageView) headerView.findViewById(R.id.icon_weather);
		ivWeatherIcon = (ImageView) headerView.findViewById(R.id.iv_weather_icon);
		tvDu = (TextView) headerView.findViewById(R.id.tv_du);
		
		
		
		mCurrentWebView.addView(headerView);
	}


	private void initLocalData() {
		
		// Weather saved by an earlier successful request; on first run it can be null, and then
		// the handler only hides the loading overlay.
		weather = (Weather) commService.commonGetObjectData(CommonDBType.TYPE_OF_HOME_DATA);
		mHandler.obtainMessage().sendToTarget();
		initData(false);
	}



	public void initData(final boolean isRefresh) {
		
		int networkType = NetworkUtils.getNetWorkType(INSTANCE);
		// Offline, nothing is requested, and the page relies on the cached data from
		// initLocalData.
		if(networkType == NetworkUtils.NETWORKTYPE_INVALID){
			Toasts.toastMessage(R.string.net_connection_error, INSTANCE);
		} else {
			// The weather response also carries the home-page HTML version, which setHtmlData
			// compares with the stored one.
			GameReq.schWeatherData("", new RequestCallback<GameResp>() {
				
				@Override
				public void onException(ILoveGameException iloveGameException) {
				}
				
				@Override
				public void done(GameResp resp) {
					// A non-null response replaces the weather in memory and in the database
					// (serialized under the home-data type); the last post runs in every case, so
					// the overlay is hidden even when resp is null.
					if(resp != null){
						weather = resp.getWeather();
						mHandler.obtainMessage().sendToTarget();
						HtmlData html = resp.getHtml();
						setHtmlData(html);
						commService.commonInsertData(CommonDBType.TYPE_OF_HOME_DATA, SerializeUtil.serializeObject(resp.getWeather()), System.currentTimeMillis());
					}
					mHandler.obtainMessage().sendToTarget();
				}

				private void setHtmlData(HtmlData html) {
					if(html != null){
						int newVersion = html.getNew_version();
						int localNewVersion = PreferencesUtil.getHtmlPreferences(INSTANCE);
						// Example: server version 5 with stored version 3 saves 5 and downloads
						// the zip; with stored version 5 nothing happens unless isRefresh forces
						// it. The new version is saved before the download starts.
						if(newVersion > localNewVersion || isRefresh){
							PreferencesUtil.saveHtmlPreferences(INSTANCE, html.getNew_version());
							String htmlZip = html.getHtml();
							if(!TextUtils.isEmpty(htmlZip)){
								HtmlZipUpdate.with(INSTANCE).donwloadHtmlZip(htmlZip);
							}
						}
					}
				}
			});
			
			// Filters are requested only when the database returns no list; an existing cached
			// list is used as is and not refreshed here.
			filters = (List<Filter>) commService.commonGetListData(CommonDBType.TYPE_OF_FILTER_URL_DATA);
			if(filters == null){
				GameReq.schFilterUrlData(new RequestCallback<FilterResp>() {
					
					@Override
					public void onException(ILoveGameException iloveGameException) {
						
					}
					
					@Override
					public void done(FilterResp resp) {
						// A response without URL filters leaves every stored filter row untouched.
						if(resp == null || resp.getUrlFilter() == null){
							return;
						} 
						Logs.i("filter data:" , resp.toString());
						// Old rows are deleted first, so the table holds only the latest set; each
						// filter is stored serialized and keyed by its source, and the download
						// listener looks rows up by the download URL.
						commService.commonDeleteData(CommonDBType.TYPE_OF_FILTER_URL_DATA);
						for (Filter filter : resp.getUrlFilter()) {
							commService.commonInsertData(CommonDBType.TYPE_OF_FILTER_URL_DATA, SerializeUtil.serializeObject(filter), filter.getSource(), System.currentTimeMillis());
						}
						
						// Share-filter rows are cleared whenever URL filters arrive, even when the
						// response has no share filters; only the share filters go into the
						// in-memory list.
						commService.commonDeleteData(CommonDBType.TYPE_OF_FILTER_SHARE_URL_DATA);
						if(resp.getShareFilter() != null){
							if(filters == null){
								filters = new ArrayList<Filter>();
							}
							for (Filter filter : resp.getShareFilter()) {
								filters.add(filter);
								commService.commonInsertData(CommonDBType.TYPE_OF_FILTER_SHARE_URL_DATA, SerializeUtil.serializeObject(filter), filter.getSource(), System.currentTimeMillis());
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Created with no explicit Looper while the activity is built on the main thread, so
	 * handleMessage runs there and request callbacks reach the views through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message hides the loading overlay; the header is shown only when weather
			// exists, and it is filled only from the first entry of its list.
			loadingLayout.setVisibility(View.GONE);
			if(weather != null){
				weatherLayout.setVisibility(View.VISIBLE);
				List<Weather> weath = weather.getWeathers();
				if(weath != null && weath.size() > 0){
					Weather w = weath.get(0);
					if(w != null){
						ivWeatherIcon.setVisibility(View.VISIBLE);
						tvWeatherCity.setText(weather.getCity());
						tvWeather.setText(w.getWeather());
						tvDu.setText(w.getTemperature());
						// Picasso loads the icon only when an image URL is present; otherwise the
						// view keeps whatever image it had.
						if(!TextUtils.isEmpty(w.getImg())){
							Picasso.with(INSTANCE).load(w.getImg()).into(ivWeather);
						}
					}
				}
			}
		};
	};
	
	/**
	 * 注册广播接收
	 */
	public void registerReceiver(){
		// The null check stops a second call from registering twice; unRegisterReceiver, called
		// from onDestroy, sets the field back to null.
		if(homeBroadcast  == null){
			homeBroadcast  = new HomeBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.talsanor.browser.updatehtml");
			registerReceiver(homeBroadcast, filter);
		}
		
	}
	/**
	 * 注销广播接收
	 */
	public void unRegisterReceiver(){
		if(homeBroadcast != null){
			unregisterReceiver(homeBroadcast);
			homeBroadcast = null;
		}
	}
	
	class HomeBroadcast extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			/** 首页更新广播 **/
			if(action != null && action.equals("com.talsanor.browser.updatehtml")){
				// Reloads, so a home page written to the cache directory can replace the one on
				// screen without recreating the activity.
				loadHomeHtml();
			}
		}
	};

	private void loadHomeHtml() {
		// A downloaded home page in the cache directory's startpage folder takes priority over the
		// copy bundled in the app's assets.
		File file = new File(ImageFileCache.getDirectory()+"startpage/home.html");
		if(file.exists()){
			mCurrentWebView.loadUrl("file://"+file.getPath());
		} else {
			mCurrentWebView.loadUrl("file:///android_asset/startpage/home.html");
		}
	}
	
	
	
	public void chat(){
		JumpTo.getInstance().commonJump(this, RoomManager.class);
	}
	
	public void near(){
		JumpTo.getInstance().commonJump(this, NearActivity.class);
	}
	
	private void initializeCurrentWebView() {
		
		// getParent is cast straight to MainActivity, so this activity must be hosted by a
		// MainActivity.
		mCurrentWebView.setWebViewClient(new HomeWebViewClient((MainActivity)getParent()));
		
		mCurrentWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype,
					final long contentLength) {
				CommonService commonService = new CommonService(INSTANCE);
				// A download whose URL matches a stored filter does not start; only the filter's
				// target is logged.
				Filter filter = (Filter) commonService.commonGetObjectData(CommonDBType.TYPE_OF_FILTER_URL_DATA, url);
				if(filter != null){
					Logs.i("filter get data:" , filter.getTarget());
				} else {
					String downUrl = INSTANCE.getResources().getString(R.string.is_download);
					// The URL is formatted into the is_download string resource; choosing the
					// negative button does nothing.
					DialogUtils.startConfirm(String.format(downUrl, url), INSTANCE, new DialogUtils.DialogClickListener() {
						
						@Override
						public void doPositive() {
							doDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
						}
						
						@Override
						public void doNegative() {
							
						}
					});
				}
			}
		});
	}
	
	/**
     * Notify the controller that we've started a download.
     *
     * @param url                The full url to download
     * @param userAgent          User agent we're reporting, if any
     * @param contentDisposition the Content-Disposition HTTP header value
     * @param mimetype           The mimetype of this file, given by the server
     * @param size               The reported size of this file, if any
     */
    private void doDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype,
            long size) {
    	
    	// With a false result nothing is added or started and no toast is shown.
    	if(ApplicationUtils.checkCardState(this, true)){
    		DownloadItem downItem = new DownloadItem(this, url, size);
        	// The item is registered with the Controller before it starts, so the controller
        	// tracks it from the first moment.
        	Controller.getInstance().addToDownload(downItem);
        	
        	downItem.startDownload();
        	
        	Toasts.toastMessage(R.string.Main_DownloadStartedMsg, INSTANCE);
    	}
        
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_weather_layout:
			// Without weather there is no URL to open, so the click is ignored; otherwise the
			// parent MainActivity updates its UI and then navigates to the city weather page.
			if(weather != null){
				String cityWeatherPath = weather.getUrl();
				((MainActivity)getParent()).updateUI(cityWeatherPath);
				((MainActivity)getParent()).navigateToUrl(cityWeatherPath);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}
	
}
