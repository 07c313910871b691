/*
 * Serves as the base for the app's activities. On each resume it refreshes screen metrics in Const
 * and reports the resume to TCAgent, and it reports each pause to TCAgent as well. It also offers
 * helpers to check and request orientation, look up resources and toggle full screen. isFullScreen
 * and code are static, so every activity shares the same values.
 */
package com.talsanor.browser.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.talsanor.browser.network.Const;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends Activity {
	
	public static boolean isFullScreen = false;
	public static int code;
	
	/**
	 * 判断系统是否是横屏
	 */
	public boolean isLandscape() {
		// Returns true only for ORIENTATION_LANDSCAPE; portrait and undefined orientations give
		// false.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume on each resume, passing this activity so Const can read its
		// display metrics.
		Const.initScreenDisplayMetrics(BaseActivity.this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
    /**
     * Any other value, including 1, gives portrait.
     */
    public void setRequestOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * 得到String场外变量
     * @param strId
     */
    public String getSRes(int strId) {
    	return getResources().getString(strId);
    }
    
    /**
     * 得到Drawable场外变量
     * @param drawableId
     */
    public Drawable getDRes(int drawableId) {
    	return getResources().getDrawable(drawableId);
    }
  
    
    /**
     * 切换全屏
     * 
     * @param isFullScreen
     */
    public void fullScreenChange(boolean isFullScreen) {
        // The parameter shadows the static isFullScreen field, which this method leaves unchanged.
        // Entering full screen sets FLAG_FULLSCREEN through the window attributes and adds
        // FLAG_LAYOUT_NO_LIMITS, and leaving clears both flags.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
