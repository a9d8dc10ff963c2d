/*
 * Reports heap growth between start() and stop(), measured as total minus free runtime memory.
 */
package com.dorlavo.game.core.utils;

class Memory {

	static Runtime runtime = Runtime.getRuntime();
	private String message;
	private long startMemory;

	public Memory(String string) {
		this.message = string;
	}

	public Memory() {
	}

	public void start() {
		// Heap use at this moment, the baseline for stop().
		startMemory = runtime.totalMemory() - runtime.freeMemory();
	}

	public void stop() {
		stop(message);
	}

	public void stop(String string) {
		long newMemory = runtime.totalMemory() - runtime.freeMemory();

		// Prints only when usage grew; a garbage collection in between can hide growth.
		if (newMemory - startMemory > 0) {
			System.out.println("Memory. " + string + " memory:" + newMemory + ", startMemory:" + startMemory + ", diff:" + (newMemory - startMemory));
		}
	}

}
