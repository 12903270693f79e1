/*
 * Runs the ffmpeg executable with argument lists built by per-operation helpers: I-frame
 * thumbnails, scene-change thumbnails, re-encoded preview clips, concat merges, stream-copy cuts
 * and plain conversions. Every helper passes "-y" so existing outputs are overwritten, and each
 * one ends in run(). run() starts the process through the inherited runFunc, reads stdout to end
 * of stream, then checks the exit status before destroying the process. Start and end offsets
 * given in seconds are turned into ffmpeg timecodes with FFmpegUtils.toTimecode.
 */
package com.brametix.javacv.ffmpeg.direct;

import com.brametix.util.benchmark.BenchmarkTimer;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.bramp.ffmpeg.FFmpegUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FFMpegDirect extends FFCommonDirect {

	private static final Logger logger = LoggerFactory.getLogger(FFMpegDirect.class);
	/**
	 * Delegates with a null monitor.
	 */
	public void run(List<String> args) throws IOException {
		run(args, null);
	}
	/**
	 * Blocks until ffmpeg closes stdout. throwOnError then turns a non-zero exit into an
	 * IOException.
	 */
	public void run(List<String> args, IProgressMonitor monitor) throws IOException {
		// Times the whole call for the debug log. If ffmpeg fails, the exception skips the stop
		// and the log.
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();
		Process p = runFunc.run(path(args));
		assert p != null;
		try {
			BufferedReader r = wrapInReader(p);
			String line = null;
			// readLine returns null only once ffmpeg closes stdout, so this loop blocks for the
			// whole encode. The lines are discarded.
			while ((line = r.readLine()) != null) {
				// drain the process output so it can finish
			}
			CharStreams.copy(r, CharStreams.nullWriter());
			// Reached after end of stream, so the one-second exit wait normally only has to
			// collect an exit code that is already there.
			throwOnError(p);
		} finally {
			// Always kills the process, including when the exit check throws.
			p.destroy();
		}
		bm.stop();
		if (logger.isDebugEnabled()) {
			logger.debug("run(List<String>) - end (ms): " + bm.getMilliseconds());
		}
	}
	/**
	 * Matches dates such as "2021-3-07". SCREEN_REGEX matches "1920x1080", and DURATION_REGEX
	 * matches "Duration: 01:23:45". The two codec patterns match "Video: h264 " or "Audio: aac "
	 * followed by whitespace.
	 */
	static final Pattern CREATION_TIME_REGEX = Pattern.compile("[0-9]{4}(-)[0-9]{1,2}(-)[0-9]{1,2}");
	static final Pattern SCREEN_REGEX = Pattern.compile("[0-9]{3,4}(x)[0-9]{3,4}");
	static final Pattern DURATION_REGEX = Pattern.compile("(Duration:)(\\s)[0-9]{1,2}(:)[0-9]{1,2}(:)[0-9]{1,2}");
	static final Pattern VIDEO_REGEX = Pattern.compile("(Video:)(\\s)[0-9a-zA-Z]{2,10}(\\s)");
	static final Pattern AUDIO_REGEX = Pattern.compile("(Audio:)(\\s)[0-9a-zA-Z]{2,10}(\\s)");
	/*
	 * ffmpeg에서 썸네일 파일을 만든다.
	 * */
	public void createImageThumb(String movieFilePath, String newThumbFilePath, int startTimeSec, int width, int height) throws IOException {
		movieFilePath = "\"" + movieFilePath + "\"";
		// For example, 75 seconds becomes "00:01:15".
		String startTimeStr = FFmpegUtils.toTimecode(startTimeSec, TimeUnit.SECONDS);
		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y"); //Overwrite output files
		// Placed before -i, so the seek is applied to the input rather than by decoding and
		// discarding frames.
		args.add("-ss", startTimeStr);
		args.add("-i", movieFilePath);
		// Keeps only I-frames. The comma is escaped because commas separate filters in a filter
		// graph. With -vframes 1, the first keyframe at or after the seek point is written.
		args.add("-vf", "select=eq(pict_type\\,I)");
		args.add("-vframes", "1");
		// For example, width 320 and height 180 give "320x180".
		args.add("-s", width+"x"+height);
		args.add(newThumbFilePath);
		run(args.build());
	}

	/**
	 * inputPath is a concat-demuxer list file. -safe 0 lets that list name arbitrary paths. -c
	 * copy joins the streams without re-encoding, so the listed files need matching codecs.
	 */
	public void mergeVideo(String inputPath, String outputPath) throws IOException {
		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y"); //Overwrite output files
		args.add("-safe", "0");
		args.add("-f", "concat");
		args.add("-i", inputPath);
		args.add("-c", "copy");
		args.add(outputPath);
		run(args.build());
	}

	@Deprecated
	public void createImageThumbMulti(String movieFilePath, String newThumbFilePath, int startTimeSec, int width, int height) throws IOException {
		// Scene-change variant: keeps up to five frames whose scene score exceeds 0.4. -vsync vfr
		// emits only the selected frames.
		movieFilePath = "\"" + movieFilePath + "\"";
		String startTimeStr = FFmpegUtils.toTimecode(startTimeSec, TimeUnit.SECONDS);
		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y"); //Overwrite output files
		args.add("-ss", startTimeStr);
		args.add("-i", movieFilePath);
		args.add("-vf", "\"select=gt(scene\\,0.4)\"");
		args.add("-frames:v", "5");
		args.add("-vsync", "vfr");
		args.add("-s", width+"x"+height);
		args.add(newThumbFilePath);
		run(args.build());
	}

	/*
	 * 동영상에서 구간을 추출하여 무비 썸네일 파일을 만든다.
	 * */
	public void createMovieThumb(String movieFilePath, String newThumbFilePath, long startTimeSec, long durationSec, int width, int height) throws IOException {
		movieFilePath = "\"" + movieFilePath + "\"";
		newThumbFilePath = "\"" + newThumbFilePath + "\"";
		String startTimeStr = FFmpegUtils.toTimecode(startTimeSec, TimeUnit.SECONDS);
		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y"); //Overwrite output files
		args.add("-ss", startTimeStr);
		// -ss and -t both come before -i, so for example start 30 and duration 10 read input
		// seconds 30 to 40. That span is then re-encoded to H.264/AAC at the requested size.
		args.add("-t", String.valueOf(durationSec));
		args.add("-i", movieFilePath);
		args.add("-vcodec", "libx264");
		args.add("-acodec", "aac");
		args.add("-s", width+"x"+height);
		args.add(newThumbFilePath);
		run(args.build());
	}

	public void cutVideo(String movieFilePath, String cutFilePath, int startTimeSec, int endTimeSec) throws IOException {
		movieFilePath = "\"" + movieFilePath + "\"";
		cutFilePath = "\"" + cutFilePath + "\"";
		String startTimeStr = FFmpegUtils.toTimecode(startTimeSec, TimeUnit.SECONDS);
		String endTimeStr = FFmpegUtils.toTimecode(endTimeSec, TimeUnit.SECONDS);
		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y"); //Overwrite output files
		// Both -ss and -to come before -i, so they are input options. With -c copy the cut is not
		// re-encoded.
		args.add("-ss", startTimeStr); //Starting timecode of the resulting clipped video
		args.add("-to", endTimeStr); //Ending timecode of the resulting clipped video
		args.add("-i");
		args.add(movieFilePath);
		args.add("-c", "copy"); //Codec; copy copies the data stream without reencoding.
		args.add("-strict");
		// "-strict -2" lets ffmpeg use features it marks experimental.
		args.add("-2");
		args.add(cutFilePath);
		run(args.build());
	}

	public void convertVideo(String movieFilePath, String convertFilePath) throws IOException {
		movieFilePath = "\"" + movieFilePath + "\"";
		convertFilePath = "\"" + convertFilePath + "\"";
		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		// No codec options are given, so ffmpeg picks the output format and default codecs from
		// the extension of convertFilePath.
		args.add("-y"); //Overwrite output files
		args.add("-i");
		args.add(movieFilePath);
		args.add(convertFilePath);
		run(args.build());
	}

	/*
	 * Test
	 *
	 * */
	public static void main(String[] args) {
		// Prints the resolved ffmpeg version and the elapsed milliseconds.
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();
		try {
			FFMpegDirect ffmpeg = new FFMpegDirect();
			String orgPath = "D:\\[Down]\\ABC.mp4";

			String version = ffmpeg.version();
			System.out.println("version:" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bm.stop();
		System.out.println((int)bm.getMilliseconds() + " ms - end");
	}
}
