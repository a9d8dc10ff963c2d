/*
 * Measures per-frame render time between frameStarted and frameEnded calls and prints a report
 * once a second. Each report gives the frame count, the summed render seconds and an FPS figure
 * derived from the average render time. The static currentFPS lets other code read the latest
 * count. Nothing is recorded unless Config.debugFramePerformance is true.
 */
package com.dorlavo.game.core.utils;

import com.dorlavo.game.core.configuration.Config;

public class FrameStatistics {

	public static long currentFPS;
	public static boolean profiler;

	public int lastFPS = 0;
	int outputFrameCount;
	int currentFrameNumber;
	long totalFrameTime;
	long frameStart;
	int avgCount = 0;
	long avgTotalFrameTime;
	GameTimer timer = new GameTimer(1000);

	private long start;

	public FrameStatistics(int outputAfterFrameCount) {
		outputFrameCount = outputAfterFrameCount;
		// reset() also restarts the one-second timer, so the first report comes one second after
		// construction.
		reset();
	}

	int frames = 0;

	public void frameEnded() {

		if (!Config.debugFramePerformance)
			return;

		// Relies on frameStarted having set frameStart for this frame.
		final long time = System.nanoTime() - frameStart;

		currentFrameNumber++;
		totalFrameTime += time;
		avgTotalFrameTime += time;
		avgCount++;

		frames++;

		if (timer.elapsed()) {
			{
				System.out.print("FPS:" + frames);
				currentFPS = frames;
				lastFPS = (int) currentFPS;
				System.out.print(", render time:" + (totalFrameTime / 1000000000f));
				// Render FPS is 1e9 divided by the average nanoseconds per frame. For example, 60
				// frames totalling 0.5 s average about 8.3 ms, which reports 120.
				System.out.print(", render FPS:" + (1000000000L / (totalFrameTime / frames)));
				System.out.println();
				// Only the per-report counters are cleared here; the avg* totals keep growing
				// until reset().
				totalFrameTime = 0;
				frames = 0;
			}
		}

	}

	public void frameStarted() {
		if (!Config.debugFramePerformance)
			return;

		frameStart = System.nanoTime();
	}

	public void reset() {
		avgTotalFrameTime = 0;
		avgCount = 0;
		currentFrameNumber = 0;
		totalFrameTime = 0;
		start = System.currentTimeMillis();
		timer.reset();
		frames = 0;

	}

}
