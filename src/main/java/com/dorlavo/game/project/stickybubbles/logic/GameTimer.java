/*
 * Checks a millisecond delay against the static currentTimeMillis value, which this class never
 * updates, so timers only advance when other code sets it.
 */
package com.dorlavo.game.project.stickybubbles.logic;

public class GameTimer {
	public int delay;
	public long startTime;
	public int counter = -1;
	private boolean autoRestart = true;

	public static long currentTimeMillis = System.currentTimeMillis();
	
	public GameTimer(int delay) {
		this.delay = delay;
		// Starts expired: with delay 500 and clock 10000, startTime is 9500, so the first
		// elapsed() returns true.
		startTime = currentTimeMillis - delay;
	}

	public GameTimer(boolean autoRestart, int delay) {
		this.delay = delay;
		this.autoRestart = autoRestart;
		startTime = currentTimeMillis - delay;
	}

	public GameTimer(int delay, boolean resetNow) {
		this(delay);
		// resetNow makes the timer wait a full delay before the first true.
		if(resetNow){
			reset();
		}
	}

	public boolean elapsed() {
		long time = currentTimeMillis; 
		if (time - startTime < delay) {
			return false;
		} else {
			// counter starts at -1, so it reads 0 after the first elapse; auto-restart resets from
			// the current clock value, so any lateness isn't carried over.
			counter++;
			if (autoRestart) {
				startTime = time;
			}
			return true;
		}
	}

	public void reset() {
		startTime = currentTimeMillis;
	}
	
	public void expire() {
		startTime = currentTimeMillis - delay;
	}

	public boolean isStopped() {
		return false;
	}
	
	
	public long remaining() {
		// Negative once overdue: with delay 500, start 9500 and clock 10200, it returns -200.
		return delay - (currentTimeMillis - startTime);
	}	
}
