/*
 * Millisecond interval timer that reports through elapsed() once its delay has passed, then
 * restarts unless autoRestart is off. In lazy mode it reads the static currentTimeMillis instead
 * of the system clock, so it only sees time as fresh as that field.
 */
package com.dorlavo.game.core.utils;

public class GameTimer {

	public int delay;
	private boolean autoRestart = true;
	public int counter = -1;
	/**
	 * Only read here; lazy timers depend on it being refreshed somewhere else.
	 */
	public static long currentTimeMillis = System.currentTimeMillis();
	public boolean lazy = false;
	public long startTime;

	public GameTimer(int delay) {
		this.delay = delay;
		// The start is set one delay in the past, so the first elapsed() call already returns
		// true.
		startTime = System.currentTimeMillis() - delay;
	}

	public GameTimer(boolean forever, int delay) {
		this.delay = delay;
		autoRestart = forever;
		this.startTime = System.currentTimeMillis() - delay;
	}

	public GameTimer(int delay, boolean init) {
		this(delay);
		// With init set, the timer starts fresh instead, and the first firing comes after a full
		// delay.
		if (init) {
			reset();
		}
	}

	public boolean isStopped() {
		return false;
	}

	public boolean elapsed() {

		long currentTime;

		if (lazy) {
			currentTime = currentTimeMillis;
			if (currentTime - startTime < delay) {
				return false;
			}
		} else {
			currentTime = System.currentTimeMillis();
			if (currentTime - startTime < delay) {
				return false;
			}
		}

		// counter starts at -1, so the first firing makes it 0.
		counter++;

		// Without restart the start stays put, so every later call keeps returning true.
		if (autoRestart) {
			if (lazy) {
				startTime = currentTimeMillis;
			} else {
				startTime = System.currentTimeMillis();
			}
		}

		return true;

	}

	/**
	 * Always uses the real clock, even for lazy timers; goes negative once overdue.
	 */
	public long remaining() {
		return delay - (System.currentTimeMillis() - startTime);
	}

	public void reset() {
		if (lazy)
			startTime = currentTimeMillis;
		else
			startTime = System.currentTimeMillis();
	}

	public void expire() {
		startTime = System.currentTimeMillis() - delay;
	}

}
