/*
 * Empty class: it declares no fields or methods.
 */
package com.talsanor.browser.taldelor;

public class TaldelorKey{
	
}
