/*
 * Holds the server base addresses, plus the paths, keys, image-name suffixes and broadcast action
 * strings built from them. Most values are compile-time strings joined together. The two local
 * paths instead call ImageFileCache when the class is first initialized, so they keep whatever
 * those calls returned at that moment. The keys and the thumbnail path are not final, so any
 * caller can change them.
 */
package com.talsanor.browser.config;

import com.talsanor.browser.util.ImageFileCache;

/**
 * @ClassName:ServerHost
 * @Description:服务器地址
 */
public class ServerHost {
    /**
     * Both flags are compile-time constants, so their values are copied into the classes that read
     * them, and changing one requires recompiling those classes too.
     */
    public static final boolean isDebug = false;
    public static final String SERVER = "http://app.sample-host.example";
    public static final String SERVER_SDK = "http://api.sample-host.example";
    /**
     * Derived from SERVER, so changing SERVER also moves this address, the game info path and the
     * version check address.
     */
    public static final String SERVER_URL = SERVER + "/app";
    /**
     * A format string: String.format fills the %s slot with the search text, and the other query
     * parameters stay fixed.
     */
    public static final String SEARCH_URL = "http://suggestion.baidu.com/su?wd=%s&json=1&p=2";
    public static final String SERVER_GAME_INFO = SERVER + "/game/info";
    public static final String SERVER_JSSDK = SERVER_SDK +"/oauth2/api/";
    public static String appKey = "YOUR_APP_KEY";
    public static String chatKey = "YOUR_CHAT_KEY";
    //release--version
    public static final boolean RELEASEMODE = true;

    /**
     * Computed once during class initialization; if the storage path changes later, this value
     * does not follow unless something reassigns it.
     */
    public static String LOCAL_THUMBNAIL_PATH = ImageFileCache.getSDPath() + "/ILoveGameBrowser/photos/thumbnail/";

    // 根目录位置
    public static final String LOCAL_BASE_PATH = ImageFileCache.getDirectory();

    public static final String CHECK_VERSOIN_API = ServerHost.SERVER + "/android.jsp";

    /**
     * Joining an int to a string yields text, so this is "300.jpg"; the three values below follow
     * the same rule.
     */
    public static final String BITMAP300_SIZE = 300 + ".jpg";
    public static final String BITMAP230_SIZE = 230 + ".jpg";
    public static final String BITMAP150_SIZE = 150 + ".jpg";
    public static final String BITMAP80_SIZE = 80 + ".jpg";

    // 意见反馈地址
    public static final String GET_FEED_BACK_PATH = "http://www.sample-host.example/feedback/none/";

    // 下载地址
    public static final String GET_DOWNLOAD_PHOTOCUS = "http://www.sample-host.example/download/App.apk";

    // 隐私说明页
    public static final String PRIVATE_MSG = "http://sample-host.example/2014/privacy.html";

    /*****
     * 广播refhreshActivity
     ****/
    public static final String BROCAST_REFRESH_WEB_TYPE = "com.talsanor.browser.refreshweb";
    /****
     * 广播刷新html
     ****/
    public static final String UPDATE_HTML_DATA = "com.talsanor.browser.updatehtml";

    /****
     * 游戏详情查看广播
     ****/
    public static final String BROCAST_VIEW_GAME_TYPE = "com.talsanor.browser.viewgame";

    /***
     * 更新所有游戏详情的收藏状态
     ***/
    public static final String BROCAST_UPDATE_COLLECTION_TYPE = "com.talsanor.browser.updatecollection";

    /***
     * 请求用户信息
     ***/
    public static final String BROCAST_REQUEST_USER_TYPE = "com.talsanor.browser.requestuserinfo";

    /***
     * 用户信息更新
     ***/
    public static final String BROCAST_USER_TYPE = "com.talsanor.browser.userinfo";

    /****
     * 第三方分享
     ****/
    public static final String BROCAST_SHARE_TYPE = "com.talsanor.browser.share";
}
