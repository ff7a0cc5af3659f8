/*
 * Holds a single public compile-time boolean constant, SHOW_ADS, set to true.
 */
package com.garlario.vocabhero;

public class GlobalCommon {

	public static final boolean SHOW_ADS = true;
}
