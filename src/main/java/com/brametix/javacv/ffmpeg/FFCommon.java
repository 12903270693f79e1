package com.brametix.javacv.ffmpeg;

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
import org.bytedeco.ffmpeg.ffprobe;
import org.bytedeco.javacpp.Loader;

/**
 * Base of the wrappers that start the bundled ffmpeg or ffprobe executable as a child process.
 * Both paths are resolved once per JVM.
 */
public abstract class FFCommon {
	/**
	 * Which executable getExePath names: ffprobe for FFProbe, ffmpeg otherwise.
	 */
	public enum FFType { FFMpeg, FFProbe, All }

	static String FFMpeg_PATH = null;
	static String FFProbe_PATH = null;

	private String exePath = null;
	String version = null;
	ProcessFunction runFunc = new RunProcessFunction();

	public FFCommon(FFType type) {
		super();
		load();
		exePath = (type == FFType.FFProbe) ? FFProbe_PATH : FFMpeg_PATH;
	}
	private static synchronized void load() {
		if(Utils.isEmpty(FFMpeg_PATH)) {
			FFMpeg_PATH = Loader.load(ffmpeg.class);
		}
		if(Utils.isEmpty(FFProbe_PATH)) {
			FFProbe_PATH = Loader.load(ffprobe.class);
		}
	}
	public String getExePath() {
		return exePath;
	}
	public String getFFMpegPath() {
		return FFMpeg_PATH;
	}
	public String getFFProbePath() {
		return FFProbe_PATH;
	}

	/**
	 * The first line of output, e.g. "ffmpeg version 8.0.1 ...". Only the first call starts a
	 * process.
	 */
	public synchronized String version() throws IOException {
		if (version == null) {
			Process p = runFunc.run(ImmutableList.of(exePath, "-version"));
			try {
				BufferedReader r = wrapInReader(p);
				version = r.readLine();
				// The rest is read, otherwise the process might not exit.
				CharStreams.copy(r, CharStreams.nullWriter());
				throwOnError(p);
			} finally {
				p.destroy();
			}
		}
		return version;
	}
	protected BufferedReader wrapInReader(Process p) {
		return new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
	}
	/**
	 * Waits at most one second for the exit. A non-zero exit and a timeout both throw.
	 */
	protected void throwOnError(Process p) throws IOException {
		try {
			if (ProcessUtils.waitForWithTimeout(p, 1, TimeUnit.SECONDS) != 0) {
				throw new IOException(exePath + " returned non-zero exit status. Check stdout.");
			}
		} catch (TimeoutException e) {
			throw new IOException("Timed out waiting for " + exePath + " to finish.");
		}
	}

	/**
	 * Puts exePath first, e.g. ["-i","a.mp4"] becomes [exePath,"-i","a.mp4"].
	 */
	public List<String> path(List<String> args) throws IOException {
		return ImmutableList.<String>builder().add(exePath).addAll(args).build();
	}
}
