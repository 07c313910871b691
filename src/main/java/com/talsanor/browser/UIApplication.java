package com.talsanor.browser;

import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.taldelor.api.TaldelorAPI;

/**
 * Stored before the TaldelorAPI init below, which is handed this static context; any code reading
 * UIApplication.context before onCreate gets null.
 */
public class UIApplication extends Application{
	/**
	 * 上下文
	 */
	public static Context context = null;
    @Override
    public void onCreate() {
        super.onCreate();
        context = UIApplication.this;
        TaldeLorManager.init(this);
        
    	/**
    	 * 初始化gotye
    	 */
    	TaldelorAPI api = TaldelorAPI.getInstance();
        api.init(context,ServerHost.chatKey,getPackageName());
    	/**
    	 * 初始化ShareSDK
    	 */
        ShareSDK.initSDK(this);
    }
    
    

}
