/*
 * Shared static map from numeric request code to readable label, filled by GameReq before sending.
 */
package com.talsanor.browser.network.impl;

import android.util.SparseArray;

public class LogHelper {

	public static SparseArray<String> requestType = new SparseArray<String>();

}
