/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI.
 */
package com.talsanor.browser.api;

/**
 * 录音变声模式；DEFAULT 为原声（替代实现只录原声）。
 */
public enum WhineMode {
	DEFAULT
}
