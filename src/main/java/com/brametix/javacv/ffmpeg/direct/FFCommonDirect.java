/*
 * Finds the ffmpeg executable once per JVM through the JavaCPP Loader and caches its path in a
 * static field, so later instances reuse it. Subclasses use the process runner and helpers set up
 * here. path() puts the executable first in an argument list, wrapInReader() reads a process's
 * stdout as UTF-8, and throwOnError() waits for the process to exit. version() links these helpers
 * together and caches the first line of "ffmpeg -version".
 */
package com.brametix.javacv.ffmpeg.direct;

import com.brametix.javacv.ffmpeg.internal.ProcessFunction;
import com.brametix.javacv.ffmpeg.internal.RunProcessFunction;
import com.brametix.util.Utils;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.bramp.ffmpeg.io.ProcessUtils;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

public abstract class FFCommonDirect {
	/**
	 * Shared by every instance. Only the first init() that finds it empty fills it.
	 */
	static String FFMpeg_PATH = null;

	private String exePath = null;
	String version = null;
	ProcessFunction runFunc;

	public FFCommonDirect() {
		super();
		init();
	}
	public String getExePath() {
		return exePath;
	}
	public String getFFMpegPath() {
		return FFMpeg_PATH;
	}
	/**
	 * Runs from the constructor, so runFunc and exePath are set before any other method can run.
	 */
	private synchronized void init() {
		runFunc = new RunProcessFunction();

		if(Utils.isEmpty(FFMpeg_PATH)) {
			FFMpeg_PATH = Loader.load(ffmpeg.class);
		}
		exePath = FFMpeg_PATH;
	}

	/**
	 * Launches ffmpeg once per instance and keeps only the first output line. Later calls return
	 * the cached string without starting a process.
	 */
	public synchronized String version() throws IOException {
		if (version == null) {
			Process p = runFunc.run(ImmutableList.of(exePath, "-version"));
			try {
				BufferedReader r = wrapInReader(p);
				version = r.readLine();

				// We must read rest of the data, otherwise the process might not exit
				CharStreams.copy(r, CharStreams.nullWriter());
				throwOnError(p);
			} finally {
				// Runs even when reading or the exit check throws, so the child process never
				// outlives the call.
				p.destroy();
			}
		}
		return version;
	}
	protected BufferedReader wrapInReader(Process p) {
		return new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
	}
	protected void throwOnError(Process p) throws IOException {

		// Wait for process to complete and throw if something went wrong. No need to consume rest of
		// output as the caller should have done this already.
		try {
			// Waits at most one second for the exit code. A non-zero code and a timeout both
			// become an IOException.
			if (ProcessUtils.waitForWithTimeout(p, 1, TimeUnit.SECONDS) != 0) {
				throw new IOException(exePath + " returned non-zero exit status. Check stdout.");
			}
		} catch (TimeoutException e) {
			throw new IOException("Timed out waiting for " + exePath + " to finish.");
		}
	}

	/**
	 * For example, args ["-i", "a.mp4"] become [exePath, "-i", "a.mp4"], which is the command list
	 * runFunc expects.
	 */
	public List<String> path(List<String> args) throws IOException {
		return ImmutableList.<String>builder().add(exePath).addAll(args).build();
	}
}
