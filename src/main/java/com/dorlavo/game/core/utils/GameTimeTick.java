/*
 * Counts elapsed time in fixed ticks since a shared, static start instant.
 */
package com.dorlavo.game.core.utils;

public class GameTimeTick {

	public static long startTime = System.nanoTime();
	/**
	 * 10,000,000 ns, so one tick is 10 ms.
	 */
	public static long period = 10000000;

	public GameTimeTick() {
		// Creating an instance resets the start shared by all callers.
		startTime = System.nanoTime();
	}

	public static long current() {
		long now = System.nanoTime();
		// For example, 250 ms after a reset this returns 25.
		return (now - startTime ) / period;
	}

	public static void reset() {
		startTime = System.nanoTime();
	}

}
