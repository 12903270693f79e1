/*
 * Concatenates the videos named in a concat list file into one output by stream copy and prints
 * progress to standard output. A singleton created on first call loads the ffmpeg and ffprobe
 * executables through JavaCPP once and keeps their paths. videoMerge first reads the list, probes
 * each listed file and sums their durations in nanoseconds. It then runs ffmpeg's concat demuxer
 * and shows each reported output time as a share of that sum.
 */
package com.brametix.javacv.ffmpeg.wrapper;

import com.brametix.javacv.ffmpeg.FFmpegOp;
import com.brametix.javacv.ffmpeg.SWTProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.bramp.ffmpeg.FFmpeg;
import net.bramp.ffmpeg.FFmpegExecutor;
import net.bramp.ffmpeg.FFmpegUtils;
import net.bramp.ffmpeg.FFprobe;
import net.bramp.ffmpeg.builder.FFmpegBuilder;
import net.bramp.ffmpeg.job.FFmpegJob;
import net.bramp.ffmpeg.probe.FFmpegProbeResult;
import net.bramp.ffmpeg.progress.Progress;

import org.bytedeco.javacpp.Loader;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * ffmpeg wrapper 테스트 용
 *
 */
public class FFMpegService {
	private static FFMpegService INSTANCE;
	
	String FFMpeg_PATH = "";
	String FFProbe_PATH = "";
	
	private FFMpegService() {
		// Loader.load extracts the bundled executable and returns its path.
		FFMpeg_PATH = Loader.load(org.bytedeco.ffmpeg.ffmpeg.class);
		FFProbe_PATH = Loader.load(org.bytedeco.ffmpeg.ffprobe.class);
	}
	
	public static FFMpegService getInstance() {
		if(INSTANCE==null)
			INSTANCE = new FFMpegService();
		return INSTANCE;
	}

	public void videoMerge(String inputTextPath, String outputPath) throws IOException {
		FFmpeg ffmpeg = new FFmpeg(FFMpeg_PATH);
		FFprobe ffprobe = new FFprobe(FFProbe_PATH);
		
		double total_duration_nano = 0;
		
		// A failure while reading or probing is only printed; the merge still runs, with whatever
		// sum was reached.
		try {
			File file = new File(inputTextPath);
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line;
				while ((line = br.readLine()) != null) {
					// Drops a leading "file" keyword and undoes FFmpegOp.createMergeInputTextFile's quoting, so
					// "file a.mp4" and "file 'a.mp4'" both yield "a.mp4".
					String filePath = line.replaceAll("^(file)", "").trim();
					filePath = FFmpegOp.unescapeMergeInputPath(filePath);
					FFmpegProbeResult in = ffprobe.probe(filePath);
					// For example, files of 10 s and 5.5 s add up to 1.55e10 ns.
					total_duration_nano+=in.getFormat().duration * TimeUnit.SECONDS.toNanos(1);
					System.out.println(String.format("%s : %s", Math.round(total_duration_nano), filePath));
				}
			}
	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		FFmpegBuilder builder = new FFmpegBuilder()
				//GLOBAL OPTIONS
				.overrideOutputFiles(true)
				.addExtraArgs("-safe", "0")
				
				//INPUT OPTIONS
				.addExtraArgs("-f", "concat")
				
				//INPUT
				.addInput(inputTextPath)
				
				//OUTPUT OPTIONS
				.addOutput(outputPath)
				.addExtraArgs("-c", "copy")
				.done();

		FFmpegExecutor executor = new FFmpegExecutor(ffmpeg, ffprobe);
		
		double f_total_duration_nano = total_duration_nano;
		// The listener gets no monitor and only prints the progress line.
		FFmpegJob job = executor.createJob(builder, new SWTProgressListener(null){

			@Override
			public void progress(Progress progress, IProgressMonitor monitor) {
				// With a total of 1.55e10 ns, an out_time_ns of 7.75e9 prints as 50%.
				double percentage = progress.out_time_ns / f_total_duration_nano;
				System.out.println(String.format("[%.0f%%] status:%s frame:%d time:%s ms fps:%.0f speed:%.2fx", percentage * 100, progress.status, progress.frame, FFmpegUtils.toTimecode(progress.out_time_ns, TimeUnit.NANOSECONDS), progress.fps.doubleValue(), progress.speed ));
			}
		});

		job.run();
	}
	
}
