/*
 * Writes prefixed lines to standard output, but only when the static enabled flag is set.
 */
package com.dorlavo.game.core.utils;

public class Log {

	public static boolean enabled;

	public static void log(String s) {

		if (enabled) {
			System.out.println("StickyBubbleLog:" + s);
		}

	}

	public static void log(Object obj, String s) {
		// Tags the message with the caller's simple class name.
		log(obj.getClass().getSimpleName() + ":" + s);
	}

}
