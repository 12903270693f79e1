package com.brametix.util.benchmark;

/**
 * Measures the time between start and stop.
 */
public class BenchmarkTimer {
	long startNano = 0;
	long stopNano = 0;

	public void start() {
		startNano = System.nanoTime();
	}

	public void stop() {
		stopNano = System.nanoTime();
	}

	/**
	 * Milliseconds from start to stop, with the fraction.
	 */
	public double getMilliseconds() {
		return (stopNano - startNano) / 1_000_000d;
	}
}
