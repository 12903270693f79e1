package com.brametix.javacv.ffmpeg.internal;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Starts the process through bramp's RunProcessFunction, which merges stderr into stdout. One
 * pair of enclosing double quotes is removed from each argument first, as Windows' argument
 * parsing does, so a quoted path arrives as a path on every OS. Keeps the process it started
 * last.
 */
public class RunProcessFunction extends net.bramp.ffmpeg.RunProcessFunction implements ProcessFunction {
	private volatile Process currentProcess = null;

	@Override
	public Process run(List<String> args) throws IOException {
		// E.g. "\"C:\\a b.mp4\"" becomes "C:\\a b.mp4".
		List<String> unquoted = args.stream()
				.map(arg -> arg.length() > 1 && arg.startsWith("\"") && arg.endsWith("\"") ? arg.substring(1, arg.length() - 1) : arg)
				.collect(Collectors.toList());
		currentProcess = super.run(unquoted);
		return currentProcess;
	}

	public Process getCurrentProcess() {
		return currentProcess;
	}
}
