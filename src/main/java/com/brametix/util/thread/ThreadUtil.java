package com.brametix.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pool helpers.
 */
public class ThreadUtil {

	/**
	 * A pool of a fixed number of threads.
	 */
	public static ExecutorService createThreadExecutor(int threadCount) {
		return Executors.newFixedThreadPool(threadCount);
	}
}
