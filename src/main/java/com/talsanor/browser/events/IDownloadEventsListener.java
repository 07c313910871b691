/*
 * Receives a download event name and an untyped payload object.
 */
package com.talsanor.browser.events;

public interface IDownloadEventsListener {

	public void onDownloadEvent(String evtName, Object data);
}
