package com.brametix.javacv.ffmpeg;

import com.brametix.javacv.ffmpeg.internal.FFMpegUtils;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around the ffmpeg executable.
 */
public class FFMpeg extends FFCommon {
	private static final Logger logger = LoggerFactory.getLogger(FFMpeg.class);

	/**
	 * 생성자
	 * 
	 */
	public FFMpeg() {
		super(FFType.FFMpeg);
	}

	/**
	 * Run Command
	 * @param args
	 * @throws IOException
	 */
	public void run(List<String> args) throws IOException {
		run(args, null);
	}
	
	/**
	 * Run Command
	 * @param args
	 * @param monitor
	 * @throws IOException
	 */
	public void run(List<String> args, IProgressMonitor monitor) throws IOException {
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();
		
		// The process is started before the try block, so if starting it throws, there is no
		// process to destroy.
		Process process = runFunc.run(path(args));
		assert process != null;

		try {
			// Output is read and discarded line by line, so this method returns only after the
			// reader reaches end of stream.
			BufferedReader reader = wrapInReader(process);
			String line;
			// Drain the process output until it ends
			while ((line = reader.readLine()) != null) {
			}

			CharStreams.copy(reader, CharStreams.nullWriter());
			throwOnError(process);
		} finally {
			// Runs even when reading or the exit check throws. A non-zero exit status throws, so
			// returning normally means ffmpeg succeeded.
			process.destroy();
		}
		// Skipped when an exception escapes, so only completed runs are timed and logged.
		bm.stop();
		logger.debug("run(List<String>) - end (ms): " + bm.getMilliseconds());
	}
	
	
	
	/**
	 * Create Thumbnail
	 * 
		ffmpeg -y -ss 00:17:22 -i avsdata.mp4 
		-vf select='eq(pict_type\,I)' -vframes 1 -s 1024x1024  thumb.png
		
		//The starting point is 17 minutes and 22 seconds. 
		//Resize to 1024 * 1024 pixels. 
		//Only 1 frame is taken.
	 * 
	 * @param movieFilePath
	 * @param newThumbFilePath
	 * @param startTimeSec
	 * @param width
	 * @param height
	 * @throws IOException
	 */
	public void createImageThumb(String movieFilePath, String newThumbFilePath
			, int startTimeSec, int width, int height) throws IOException {
		
		//Wrap the input path in double quotes.
		movieFilePath = "\"" + movieFilePath + "\"";
		
		String startTimeStr = FFMpegUtils.toTimecode(startTimeSec, TimeUnit.SECONDS);

		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		// Overwrites an existing output file instead of stopping to ask.
		args.add("-y");
		// Placed before -i, so ffmpeg seeks in the input before decoding instead of decoding up to
		// the start point.
		args.add("-ss", startTimeStr);
		args.add("-i", movieFilePath);
		// Keeps only I-frames. The Java literal yields eq(pict_type\,I); the backslash stops the
		// comma from splitting the filtergraph. Together with -vframes 1, this takes the first
		// keyframe at or after the seek point.
		args.add("-vf", "select=eq(pict_type\\,I)");
		args.add("-vframes", "1");
		// For example, width 1024 and height 768 give "1024x768".
		args.add("-s", width + "x" + height);
		args.add(newThumbFilePath);
		
		run(args.build());
	}
	
	
	
	
	
	/**
	 * Create Movie Merged to a File
	 * 
	ffmpeg -safe 0 -f concat -i mylist.txt -c copy output.mp4

	mylist.txt:
	file 'C:\\hello.mp4'
	file 'C:\\world.mp4'
	
	 * 
	 * 
	 * @param inputPath
	 * @param outputPath
	 * @throws IOException
	 */
	public void mergeVideo(String inputPath, String outputPath) throws IOException {
		
		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y");
		
		// Input options must come before -i. Safe 0 lets the concat list name absolute paths such
		// as C:\\hello.mp4.
		args.add("-safe", "0");
		args.add("-f", "concat");
		args.add("-i", inputPath);
		// Stream copy does no re-encoding, so the listed files must share codecs and parameters.
		args.add("-c", "copy");
		args.add(outputPath);

		run(args.build());
	}
	
	
	
	
	/**
	 * Create Multi-Thumbnail
	 * 
		ffmpeg -i out.flv -vf select="gt(scene\,0.4)" -frames:v 5 -vsync vfr out-%03d.jpg
	 * 
	 * @param movieFilePath
	 * @param newThumbFilePath
	 * @param startTimeSec
	 * @param width
	 * @param height
	 * @throws IOException
	 */
	@Deprecated
	public void createImageThumbMulti(String movieFilePath, String newThumbFilePath
			, int startTimeSec, int width, int height) throws IOException {
		
		//Wrap the input path in double quotes.
		movieFilePath = "\"" + movieFilePath + "\"";
		
		String startTimeStr = FFMpegUtils.toTimecode(startTimeSec, TimeUnit.SECONDS);

		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y");
		args.add("-ss", startTimeStr);
		args.add("-i", movieFilePath);
		
		args.add("-vf", "\"select=gt(scene\\,0.4)\"");
		// Writes at most 5 frames that pass the scene-change filter. With vfr, frames are not
		// duplicated to fill the timeline.
		args.add("-frames:v", "5");
		args.add("-vsync", "vfr");
		
		args.add("-s", width + "x" + height);
		
		args.add(newThumbFilePath);
		
		run(args.build());
	}
	
	
	

	/**
	 * Create a short movie clip as thumbnail.
	 * 
	 ffmpeg -ss [clip-start (seconds)] -t [clip-duration (seconds)] -i input.mkv -vcodec libx264 -acodec aac -s 320x240 clip1.mp4

	 * @param movieFilePath
	 * @param newThumbFilePath
	 * @param startTimeSec
	 * @param durationSec
	 * @param width
	 * @param height
	 * @throws IOException
	 */
	public void createMovieThumb(String movieFilePath, String newThumbFilePath
			, long startTimeSec, long durationSec, int width, int height) throws IOException {
		
		//Wrap the input and output paths in double quotes.
		movieFilePath = "\"" + movieFilePath + "\"";
		newThumbFilePath = "\"" + newThumbFilePath + "\"";

		
		String startTimeStr = FFMpegUtils.toTimecode(startTimeSec, TimeUnit.SECONDS);

		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y");
		// Both -ss and -t precede -i, so the clip starts at the seek point and lasts durationSec
		// seconds. For example, 30 is passed as "30".
		args.add("-ss", startTimeStr);
		args.add("-t", String.valueOf(durationSec));
		
		args.add("-i", movieFilePath);		
		// The clip is re-encoded to H.264 video and AAC audio, so -s can rescale it. Stream copy
		// would not allow that.
		args.add("-vcodec", "libx264");
		args.add("-acodec", "aac");
		args.add("-s", width + "x" + height); // The size of the resulting video		

		args.add(newThumbFilePath);

		
		run(args.build());
	}	
	
	
	
	
	/**
	 * Cut Movie File
	 * 
	ffmpeg -ss [start] -to [end] -i [input] -c copy -strict -2 [output]

	 * @param movieFilePath
	 * @param cutFilePath
	 * @param startTimeSec
	 * @param endTimeSec
	 * @throws IOException
	 */
	public void cutVideo(String movieFilePath, String cutFilePath
			, int startTimeSec, int endTimeSec) throws IOException {
		
		//Wrap the input and output paths in double quotes.
		movieFilePath = "\"" + movieFilePath + "\"";
		cutFilePath = "\"" + cutFilePath + "\"";
		
		String startTimeStr = FFMpegUtils.toTimecode(startTimeSec, TimeUnit.SECONDS);
		String endTimeStr = FFMpegUtils.toTimecode(endTimeSec, TimeUnit.SECONDS);

		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y");
		
		// Both -ss and -to precede -i, so they are positions in the input file.
		args.add("-ss", startTimeStr);
		args.add("-to", endTimeStr);
		args.add("-i", movieFilePath);
		
		// Stream copy avoids re-encoding, but the cut can only begin on a keyframe, so the start
		// may shift from startTimeSec.
		args.add("-c", "copy");
		// Allows codecs that ffmpeg marks as experimental.
		args.add("-strict", "-2");

		args.add(cutFilePath);

		run(args.build());
	}	
	
	
	
	

	

	
	public void convertVideo(String movieFilePath, String convertFilePath) throws IOException {
		
		//Wrap the input and output paths in double quotes.
		movieFilePath = "\"" + movieFilePath + "\"";
		convertFilePath = "\"" + convertFilePath + "\"";

		ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
		args.add("-y");
		
		// ffmpeg picks the output format and codecs from the output file's extension.
		args.add("-i", movieFilePath);
		args.add(convertFilePath);
		
		run(args.build());
	}
	
	
	
	
	
	
	//Pattern 선언
	static final Pattern CREATION_TIME_REGEX = Pattern.compile("[0-9]{4}(-)[0-9]{1,2}(-)[0-9]{1,2}");
	/**
	 * Matches sizes such as "1920x1080", with 3 or 4 digits per side.
	 */
	static final Pattern SCREEN_REGEX = Pattern.compile("[0-9]{3,4}(x)[0-9]{3,4}");
	/**
	 * Matches "Duration: 01:23:45"; any fractional seconds are left outside the match.
	 */
	static final Pattern DURATION_REGEX = Pattern.compile("(Duration:)(\\s)[0-9]{1,2}(:)[0-9]{1,2}(:)[0-9]{1,2}");
	/**
	 * Matches the codec word after "Video: ", for example "Video: h264 ".
	 */
	static final Pattern VIDEO_REGEX = Pattern.compile("(Video:)(\\s)[0-9a-zA-Z]{2,10}(\\s)");
	static final Pattern AUDIO_REGEX = Pattern.compile("(Audio:)(\\s)[0-9a-zA-Z]{2,10}(\\s)");

	
	public static void main(String[] args) {	
		//Timer
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();

		try {
			FFMpeg ffmpeg = new FFMpeg();
			
			String orgPath = "D:\\[Down]\\ABC.mp4"; 
			String version = ffmpeg.version();
			System.out.println("version:" + version);
			}catch (Exception e) {
				e.printStackTrace();
			}

		bm.stop();
		System.out.println((int)bm.getMilliseconds() + " ms - end");
	}
	
}
