package com.brametix.javacv.ffmpeg.internal;

import java.io.IOException;

/**
 * bramp's FFmpeg that tells the process it started last, so that a job can be cancelled.
 */
public class FFmpeg extends net.bramp.ffmpeg.FFmpeg {
	private final RunProcessFunction runFunction;

	public FFmpeg(String path) throws IOException {
		this(path, new RunProcessFunction());
	}

	private FFmpeg(String path, RunProcessFunction runFunction) throws IOException {
		super(path, runFunction);
		this.runFunction = runFunction;
	}

	public Process getCurrentProcess() {
		return runFunction.getCurrentProcess();
	}
}
