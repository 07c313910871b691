package com.tencent.smtt.sdk;

/**
 * Stands in for the X5 web view SDK (com.tencent.smtt.sdk), which no registry serves: the settings
 * of {@link WebView}, handing every call on to the android.webkit settings of the same view.
 */
@SuppressWarnings("deprecation")
public class WebSettings extends android.webkit.WebSettings {

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings) {
		this.mSettings = settings;
	}

	@Override
	public void setNavDump(boolean p0) {
		mSettings.setNavDump(p0);
	}

	@Override
	public boolean getNavDump() {
		return mSettings.getNavDump();
	}

	@Override
	public void setSupportZoom(boolean p0) {
		mSettings.setSupportZoom(p0);
	}

	@Override
	public boolean supportZoom() {
		return mSettings.supportZoom();
	}

	@Override
	public void setMediaPlaybackRequiresUserGesture(boolean p0) {
		mSettings.setMediaPlaybackRequiresUserGesture(p0);
	}

	@Override
	public boolean getMediaPlaybackRequiresUserGesture() {
		return mSettings.getMediaPlaybackRequiresUserGesture();
	}

	@Override
	public void setBuiltInZoomControls(boolean p0) {
		mSettings.setBuiltInZoomControls(p0);
	}

	@Override
	public boolean getBuiltInZoomControls() {
		return mSettings.getBuiltInZoomControls();
	}

	@Override
	public void setDisplayZoomControls(boolean p0) {
		mSettings.setDisplayZoomControls(p0);
	}

	@Override
	public boolean getDisplayZoomControls() {
		return mSettings.getDisplayZoomControls();
	}

	@Override
	public void setAllowFileAccess(boolean p0) {
		mSettings.setAllowFileAccess(p0);
	}

	@Override
	public boolean getAllowFileAccess() {
		return mSettings.getAllowFileAccess();
	}

	@Override
	public void setAllowContentAccess(boolean p0) {
		mSettings.setAllowContentAccess(p0);
	}

	@Override
	public boolean getAllowContentAccess() {
		return mSettings.getAllowContentAccess();
	}

	@Override
	public void setLoadWithOverviewMode(boolean p0) {
		mSettings.setLoadWithOverviewMode(p0);
	}

	@Override
	public boolean getLoadWithOverviewMode() {
		return mSettings.getLoadWithOverviewMode();
	}

	@Override
	public void setEnableSmoothTransition(boolean p0) {
		mSettings.setEnableSmoothTransition(p0);
	}

	@Override
	public boolean enableSmoothTransition() {
		return mSettings.enableSmoothTransition();
	}

	@Override
	public void setUseWebViewBackgroundForOverscrollBackground(boolean p0) {
		mSettings.setUseWebViewBackgroundForOverscrollBackground(p0);
	}

	@Override
	public boolean getUseWebViewBackgroundForOverscrollBackground() {
		return mSettings.getUseWebViewBackgroundForOverscrollBackground();
	}

	@Override
	public void setSaveFormData(boolean p0) {
		mSettings.setSaveFormData(p0);
	}

	@Override
	public boolean getSaveFormData() {
		return mSettings.getSaveFormData();
	}

	@Override
	public void setSavePassword(boolean p0) {
		mSettings.setSavePassword(p0);
	}

	@Override
	public boolean getSavePassword() {
		return mSettings.getSavePassword();
	}

	@Override
	public void setTextZoom(int p0) {
		mSettings.setTextZoom(p0);
	}

	@Override
	public int getTextZoom() {
		return mSettings.getTextZoom();
	}

	@Override
	public void setAcceptThirdPartyCookies(boolean p0) {
		mSettings.setAcceptThirdPartyCookies(p0);
	}

	@Override
	public boolean getAcceptThirdPartyCookies() {
		return mSettings.getAcceptThirdPartyCookies();
	}

	@Override
	public void setTextSize(android.webkit.WebSettings.TextSize p0) {
		mSettings.setTextSize(p0);
	}

	@Override
	public android.webkit.WebSettings.TextSize getTextSize() {
		return mSettings.getTextSize();
	}

	@Override
	public void setDefaultZoom(android.webkit.WebSettings.ZoomDensity p0) {
		mSettings.setDefaultZoom(p0);
	}

	@Override
	public android.webkit.WebSettings.ZoomDensity getDefaultZoom() {
		return mSettings.getDefaultZoom();
	}

	@Override
	public void setLightTouchEnabled(boolean p0) {
		mSettings.setLightTouchEnabled(p0);
	}

	@Override
	public boolean getLightTouchEnabled() {
		return mSettings.getLightTouchEnabled();
	}

	@Override
	public void setUseDoubleTree(boolean p0) {
		mSettings.setUseDoubleTree(p0);
	}

	@Override
	public boolean getUseDoubleTree() {
		return mSettings.getUseDoubleTree();
	}

	@Override
	public void setUserAgent(int p0) {
		mSettings.setUserAgent(p0);
	}

	@Override
	public int getUserAgent() {
		return mSettings.getUserAgent();
	}

	@Override
	public void setUseWideViewPort(boolean p0) {
		mSettings.setUseWideViewPort(p0);
	}

	@Override
	public boolean getUseWideViewPort() {
		return mSettings.getUseWideViewPort();
	}

	@Override
	public void setSupportMultipleWindows(boolean p0) {
		mSettings.setSupportMultipleWindows(p0);
	}

	@Override
	public boolean supportMultipleWindows() {
		return mSettings.supportMultipleWindows();
	}

	@Override
	public void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm p0) {
		mSettings.setLayoutAlgorithm(p0);
	}

	@Override
	public android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
		return mSettings.getLayoutAlgorithm();
	}

	@Override
	public void setStandardFontFamily(String p0) {
		mSettings.setStandardFontFamily(p0);
	}

	@Override
	public String getStandardFontFamily() {
		return mSettings.getStandardFontFamily();
	}

	@Override
	public void setFixedFontFamily(String p0) {
		mSettings.setFixedFontFamily(p0);
	}

	@Override
	public String getFixedFontFamily() {
		return mSettings.getFixedFontFamily();
	}

	@Override
	public void setSansSerifFontFamily(String p0) {
		mSettings.setSansSerifFontFamily(p0);
	}

	@Override
	public String getSansSerifFontFamily() {
		return mSettings.getSansSerifFontFamily();
	}

	@Override
	public void setSerifFontFamily(String p0) {
		mSettings.setSerifFontFamily(p0);
	}

	@Override
	public String getSerifFontFamily() {
		return mSettings.getSerifFontFamily();
	}

	@Override
	public void setCursiveFontFamily(String p0) {
		mSettings.setCursiveFontFamily(p0);
	}

	@Override
	public String getCursiveFontFamily() {
		return mSettings.getCursiveFontFamily();
	}

	@Override
	public void setFantasyFontFamily(String p0) {
		mSettings.setFantasyFontFamily(p0);
	}

	@Override
	public String getFantasyFontFamily() {
		return mSettings.getFantasyFontFamily();
	}

	@Override
	public void setMinimumFontSize(int p0) {
		mSettings.setMinimumFontSize(p0);
	}

	@Override
	public int getMinimumFontSize() {
		return mSettings.getMinimumFontSize();
	}

	@Override
	public void setMinimumLogicalFontSize(int p0) {
		mSettings.setMinimumLogicalFontSize(p0);
	}

	@Override
	public int getMinimumLogicalFontSize() {
		return mSettings.getMinimumLogicalFontSize();
	}

	@Override
	public void setDefaultFontSize(int p0) {
		mSettings.setDefaultFontSize(p0);
	}

	@Override
	public int getDefaultFontSize() {
		return mSettings.getDefaultFontSize();
	}

	@Override
	public void setDefaultFixedFontSize(int p0) {
		mSettings.setDefaultFixedFontSize(p0);
	}

	@Override
	public int getDefaultFixedFontSize() {
		return mSettings.getDefaultFixedFontSize();
	}

	@Override
	public void setLoadsImagesAutomatically(boolean p0) {
		mSettings.setLoadsImagesAutomatically(p0);
	}

	@Override
	public boolean getLoadsImagesAutomatically() {
		return mSettings.getLoadsImagesAutomatically();
	}

	@Override
	public void setBlockNetworkImage(boolean p0) {
		mSettings.setBlockNetworkImage(p0);
	}

	@Override
	public boolean getBlockNetworkImage() {
		return mSettings.getBlockNetworkImage();
	}

	@Override
	public void setBlockNetworkLoads(boolean p0) {
		mSettings.setBlockNetworkLoads(p0);
	}

	@Override
	public boolean getBlockNetworkLoads() {
		return mSettings.getBlockNetworkLoads();
	}

	@Override
	public void setJavaScriptEnabled(boolean p0) {
		mSettings.setJavaScriptEnabled(p0);
	}

	@Override
	public void setAllowUniversalAccessFromFileURLs(boolean p0) {
		mSettings.setAllowUniversalAccessFromFileURLs(p0);
	}

	@Override
	public void setAllowFileAccessFromFileURLs(boolean p0) {
		mSettings.setAllowFileAccessFromFileURLs(p0);
	}

	@Override
	public void setPluginsEnabled(boolean p0) {
		mSettings.setPluginsEnabled(p0);
	}

	@Override
	public void setPluginState(android.webkit.WebSettings.PluginState p0) {
		mSettings.setPluginState(p0);
	}

	@Override
	public void setPluginsPath(String p0) {
		mSettings.setPluginsPath(p0);
	}

	@Override
	public void setDatabasePath(String p0) {
		mSettings.setDatabasePath(p0);
	}

	@Override
	public void setGeolocationDatabasePath(String p0) {
		mSettings.setGeolocationDatabasePath(p0);
	}

	@Override
	public void setAppCacheEnabled(boolean p0) {
		mSettings.setAppCacheEnabled(p0);
	}

	@Override
	public void setAppCachePath(String p0) {
		mSettings.setAppCachePath(p0);
	}

	@Override
	public void setAppCacheMaxSize(long p0) {
		mSettings.setAppCacheMaxSize(p0);
	}

	@Override
	public void setDatabaseEnabled(boolean p0) {
		mSettings.setDatabaseEnabled(p0);
	}

	@Override
	public void setDomStorageEnabled(boolean p0) {
		mSettings.setDomStorageEnabled(p0);
	}

	@Override
	public boolean getDomStorageEnabled() {
		return mSettings.getDomStorageEnabled();
	}

	@Override
	public String getDatabasePath() {
		return mSettings.getDatabasePath();
	}

	@Override
	public boolean getDatabaseEnabled() {
		return mSettings.getDatabaseEnabled();
	}

	@Override
	public void setGeolocationEnabled(boolean p0) {
		mSettings.setGeolocationEnabled(p0);
	}

	@Override
	public boolean getJavaScriptEnabled() {
		return mSettings.getJavaScriptEnabled();
	}

	@Override
	public boolean getAllowUniversalAccessFromFileURLs() {
		return mSettings.getAllowUniversalAccessFromFileURLs();
	}

	@Override
	public boolean getAllowFileAccessFromFileURLs() {
		return mSettings.getAllowFileAccessFromFileURLs();
	}

	@Override
	public boolean getPluginsEnabled() {
		return mSettings.getPluginsEnabled();
	}

	@Override
	public android.webkit.WebSettings.PluginState getPluginState() {
		return mSettings.getPluginState();
	}

	@Override
	public String getPluginsPath() {
		return mSettings.getPluginsPath();
	}

	@Override
	public void setJavaScriptCanOpenWindowsAutomatically(boolean p0) {
		mSettings.setJavaScriptCanOpenWindowsAutomatically(p0);
	}

	@Override
	public boolean getJavaScriptCanOpenWindowsAutomatically() {
		return mSettings.getJavaScriptCanOpenWindowsAutomatically();
	}

	@Override
	public void setDefaultTextEncodingName(String p0) {
		mSettings.setDefaultTextEncodingName(p0);
	}

	@Override
	public String getDefaultTextEncodingName() {
		return mSettings.getDefaultTextEncodingName();
	}

	@Override
	public void setUserAgentString(String p0) {
		mSettings.setUserAgentString(p0);
	}

	@Override
	public String getUserAgentString() {
		return mSettings.getUserAgentString();
	}

	@Override
	public void setNeedInitialFocus(boolean p0) {
		mSettings.setNeedInitialFocus(p0);
	}

	@Override
	public void setRenderPriority(android.webkit.WebSettings.RenderPriority p0) {
		mSettings.setRenderPriority(p0);
	}

	@Override
	public void setCacheMode(int p0) {
		mSettings.setCacheMode(p0);
	}

	@Override
	public int getCacheMode() {
		return mSettings.getCacheMode();
	}

	@Override
	public void setMixedContentMode(int p0) {
		mSettings.setMixedContentMode(p0);
	}

	@Override
	public int getMixedContentMode() {
		return mSettings.getMixedContentMode();
	}

	@Override
	public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean p0) {
		mSettings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(p0);
	}

	@Override
	public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
		return mSettings.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
	}

	@Override
	public void setOffscreenPreRaster(boolean p0) {
		mSettings.setOffscreenPreRaster(p0);
	}

	@Override
	public boolean getOffscreenPreRaster() {
		return mSettings.getOffscreenPreRaster();
	}

	@Override
	public void setSafeBrowsingEnabled(boolean p0) {
		mSettings.setSafeBrowsingEnabled(p0);
	}

	@Override
	public boolean getSafeBrowsingEnabled() {
		return mSettings.getSafeBrowsingEnabled();
	}

	@Override
	public void setForceDark(int p0) {
		mSettings.setForceDark(p0);
	}

	@Override
	public int getForceDark() {
		return mSettings.getForceDark();
	}

	@Override
	public void setAlgorithmicDarkeningAllowed(boolean p0) {
		mSettings.setAlgorithmicDarkeningAllowed(p0);
	}

	@Override
	public boolean isAlgorithmicDarkeningAllowed() {
		return mSettings.isAlgorithmicDarkeningAllowed();
	}

	@Override
	public void setDisabledActionModeMenuItems(int p0) {
		mSettings.setDisabledActionModeMenuItems(p0);
	}

	@Override
	public int getDisabledActionModeMenuItems() {
		return mSettings.getDisabledActionModeMenuItems();
	}
}
