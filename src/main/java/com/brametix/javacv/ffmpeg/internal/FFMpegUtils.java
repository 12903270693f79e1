package com.brametix.javacv.ffmpeg.internal;

import java.util.concurrent.TimeUnit;

/**
 * Hands on to bramp's FFmpegUtils.
 */
public class FFMpegUtils {

	/**
	 * E.g. 75 seconds gives "00:01:15".
	 */
	public static String toTimecode(long duration, TimeUnit units) {
		return net.bramp.ffmpeg.FFmpegUtils.toTimecode(duration, units);
	}
}
