/*
 * Single-method contract for anything able to hide its toolbars.
 */
package com.talsanor.browser.events;

public interface IToolbarsContainer {

	public void hideToolbars(); 
}
