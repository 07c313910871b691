package com.talsanor.browser.easyshare;

/**
 * 
 * @ClassName: SContentType
 * @Description:分享内容类型
 * 
 */

public class SContentType {
}
