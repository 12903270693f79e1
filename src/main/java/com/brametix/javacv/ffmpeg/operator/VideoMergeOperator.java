/*
 * Concatenates the files named in an ffmpeg concat list file, copying streams without re-encoding,
 * and reports progress to an Eclipse monitor. First it reads the list, probes each named file,
 * sums the durations into total_duration_nano, and takes the output extension from the last entry
 * read. Then it runs ffmpeg with the concat demuxer on the list file. The anonymous listener
 * divides out_time_ns by that instance field. Because the field belongs to the instance, two
 * merges running at once on one instance share a single total.
 */
package com.brametix.javacv.ffmpeg.operator;

import com.brametix.javacv.ffmpeg.FFMpegInstance;
import com.brametix.javacv.ffmpeg.FFmpegOp;
import com.brametix.javacv.ffmpeg.SWTProgressListener;
import com.brametix.util.file.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.bramp.ffmpeg.FFmpeg;
import net.bramp.ffmpeg.FFmpegExecutor;
import net.bramp.ffmpeg.FFprobe;
import net.bramp.ffmpeg.builder.FFmpegBuilder;
import net.bramp.ffmpeg.job.FFmpegJob;
import net.bramp.ffmpeg.probe.FFmpegProbeResult;
import net.bramp.ffmpeg.progress.Progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class VideoMergeOperator {
    /**
     * Each merge starts it at 1,000,000 ns, so the progress divisor is never zero even when no
     * input could be probed.
     */
    double total_duration_nano = 1_000_000;

	public FFmpegJob.State videoMerge(String inputTextPath, String outputPathExceptExt, IProgressMonitor monitor) throws IOException {
		if(monitor == null) {
			monitor = new NullProgressMonitor();
		}
		FFmpeg ffmpeg = FFMpegInstance.getFFMpeg();
		FFprobe ffprobe = FFMpegInstance.getFFprobe();
		// Reset per call so the previous merge's total does not carry over.
		total_duration_nano = 1_000_000;

		// Stays "mp4" when the list is empty or the first entry cannot be read.
		String ext = "mp4";
		File file = new File(inputTextPath);
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
		    String line;
		    while ((line = br.readLine()) != null) {
//		    	src.txt를 길이를 구할때 movieFilePath의 확장자도 구해야 한다.

		    	String filePath = line.replaceAll("^(file)", "").trim();
		    	filePath = FFmpegOp.unescapeMergeInputPath(filePath);
		    	FFmpegProbeResult in = ffprobe.probe(filePath);
		    	// For example, two 60 s files give 1.0e6 + 6.0e10 + 6.0e10 = 1.20001e11 ns.
		    	total_duration_nano += (in.getFormat().duration * TimeUnit.SECONDS.toNanos(1));
		    	// Overwritten on each line, so the last entry read decides the output extension.
		    	ext = FileUtil.getFileExt(filePath);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}

		String outputPath = FileUtil.getExceptExt(outputPathExceptExt) + "." + ext;


		// 100 work units, one per whole percentage point.
		if(monitor instanceof SubMonitor) {
			((SubMonitor)monitor).setWorkRemaining(100);
			((SubMonitor)monitor).setTaskName(outputPath);
		}

		FFmpegBuilder builder = new FFmpegBuilder()
				.overrideOutputFiles(true) // Override the output if it exists
				.addExtraArgs("-safe", "0") //only for merge input,txt
				.addExtraArgs("-f", "concat") //only for merge input,txt
				.addInput(inputTextPath) // Filename, or a FFmpegProbeResult
				.addOutput(outputPath)
				.addExtraArgs("-c", "copy")
					.done()
		;

		FFmpegExecutor executor = new FFmpegExecutor(ffmpeg, ffprobe);
		FFmpegJob job = executor.createJob(builder, new SWTProgressListener(monitor) {
			int gap = 0;

			@Override
	        public void progress(Progress progress, IProgressMonitor fmonitor) {
	            // For example, 3.0e10 ns written against a 1.20001e11 total is about 24.99,
	            // counted as 24.
	            double percentage = progress.out_time_ns / total_duration_nano * 100;

	    		int worked = (int)percentage - gap;
	    		// Called on every event, even when the increment is zero.
	    		fmonitor.worked(worked);
	    		gap = (int)percentage;
	            if(progress.status == Progress.Status.END){
	            }
		    }
		});
		job.run();
		monitor.done();
		return job.getState();
	}
}
