/*
 * Stand-in for a listener of the Taldelor chat SDK (its library and server can't be had here),
 * written from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI, which
 * calls it on the main thread.
 */
package com.talsanor.browser.api.listener;

/**
 * 所有聊天回调接口的共同父接口：TaldelorAPI.addListener / removeListener 接受它。
 */
public interface TaldelorListener {
}
