/*
 * Float copies of π and some of its fractions, to avoid repeated double-to-float casts.
 */
package com.dorlavo.game.core.utils;

public class PI {

	public static final float PI = (float) Math.PI;
	public static final float PI8 = (float) Math.PI / 8;
	public static final float PIA = 0.017453292f;
	public static final float PID75 = 2.3561945f;
	public static final float PI2 = (float) Math.PI / 2;
	public static final float PI4 = (float) Math.PI / 4;
}
