/*
 * Times code sections between start() and end(), accumulating totals per instance. Every five
 * seconds end() prints this section's share of the time, relative to time summed over instances
 * flagged baseStatistics. The static fields are shared by every instance: the base totals form the
 * percentage denominator, and the global start times let endNow report time since class load and
 * since the last endNow call.
 */
package com.dorlavo.game.core.utils;

public class MethodStatistics {

	/**
	 * Starting at 1 rather than 0 keeps the percentage division from dividing by zero.
	 */
	public static long baseTime = 1;
	public static long totalBaseTime = 1;

	public static long globalStartTime = (System.nanoTime());
	public static long lastGlobalStartTime = (System.nanoTime());

	long startTime;

	/**
	 * Both timers start expired, so the first end() prints a report and resets immediately.
	 */
	GameTimer resetTimer = new GameTimer(1000);
	GameTimer totalTimer = new GameTimer(5000);

	long totalTime;
	public boolean baseStatistics = false;
	int currentInvocations;
	int totalInvocations;
	int currentTime;
	private String message = "";

	public MethodStatistics() {

		reset();
	}

	public MethodStatistics(String string) {

		this.message = string;

		reset();

	}

	public void endNow() {

		long time = System.nanoTime() - startTime;
		long time1 = System.nanoTime() - globalStartTime;
		long time2 = System.nanoTime() - lastGlobalStartTime;

		// The shared last-call time is updated, so the next endNow from any instance measures from
		// here.
		lastGlobalStartTime = (System.nanoTime());

		System.out.print(message + ":");
		System.out.println("time:" + String.format("%.10f", time / 1000000000.0));
		System.out.println("global time:" + time1 / 1000000000.0);
		System.out.println("last global time:" + time2 / 1000000000.0);
		System.out.println("");

	}

	public static void printGlobalTime() {
		long time1 = System.nanoTime() - globalStartTime;
		System.out.println("global time:" + time1 / 1000000000.0);
	}

	public void end() {

		long time = (System.nanoTime() - startTime);
		// Total time persists across reset(); only currentTime is cleared.
		totalTime += time;
		currentTime += time;

		if (baseStatistics) {
			totalBaseTime += time;
			baseTime += time;
		}

		if (totalTimer.elapsed()) {

			System.out.print(message + ":");
			// This section's total time as a percentage of the summed time of all base-flagged
			// sections.
			System.out.print(Math.round((totalTime / (double) totalBaseTime) * 100) + "%,");
			System.out.print("total time:" + totalTime / 1000000000.0);
			System.out.print(",invocations:" + totalInvocations);
			System.out.print(",avg time/call:" + ((totalTime / (double) totalInvocations)) / 1000000000.0);
			// Approximate run time in seconds from timer firings. The first firing sets counter to
			// 0, so the second one prints 5000·1/1000 = 5s.
			System.out.print(",time" + (totalTimer.delay * totalTimer.counter / 1000) + "s");
			System.out.println("");

		}

		if (resetTimer.elapsed()) {
			reset();
		}

	}

	public void reset() {
		currentInvocations = 0;
		currentTime = 0;

		// Only a base instance clears the shared baseTime, which affects every other instance too.
		if (baseStatistics) {
			baseTime = 1;
		}

	}

	public void start(String string) {
		this.message = string;
		start();
	}

	/**
	 * Must be called before each end(); each call counts one invocation.
	 */
	public void start() {
		startTime = (System.nanoTime());
		totalInvocations++;
		currentInvocations++;
	}

}
