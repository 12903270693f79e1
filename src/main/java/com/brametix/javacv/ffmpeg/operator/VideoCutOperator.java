/*
 * Cuts a time range out of a video without re-encoding, using the bramp FFmpeg wrapper, and
 * reports progress to an Eclipse progress monitor. The clip length comes from the caller or,
 * failing that, from ffprobe. That length turns each progress event's out_time_ns into a whole
 * percentage. The anonymous SWTProgressListener reports only the increase since the last event.
 * job.run() blocks, and the job state is returned once ffmpeg ends.
 */
package com.brametix.javacv.ffmpeg.operator;

import com.brametix.javacv.ffmpeg.FFMpegInstance;
import com.brametix.javacv.ffmpeg.SWTProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.bramp.ffmpeg.FFmpeg;
import net.bramp.ffmpeg.FFmpegExecutor;
import net.bramp.ffmpeg.FFprobe;
import net.bramp.ffmpeg.builder.FFmpegBuilder;
import net.bramp.ffmpeg.job.FFmpegJob;
import net.bramp.ffmpeg.probe.FFmpegFormat;
import net.bramp.ffmpeg.probe.FFmpegProbeResult;
import net.bramp.ffmpeg.progress.Progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoCutOperator {
	private static final Logger logger = LoggerFactory.getLogger(VideoCutOperator.class);

	/*
	 * videoLengthSec progress진행 업데이트을 위해 변환전 파일의 길이를 미리 알고있다면 파라미터로 넣는다.
	 * outputPath 다시 파일을 쓰기위하여 savePath가 아닌 출력파일명을 넣는다.
	 * */
	public FFmpegJob.State videoCutSSTO(String inputFilePath, long videoLengthSec, String startSec, String toSec, String outputPath, IProgressMonitor monitor) throws IOException {
		// Every later monitor call can then skip null checks.
		if(monitor == null) {
			monitor = new NullProgressMonitor();
		}

		FFmpeg ffmpeg = FFMpegInstance.getFFMpeg();
		FFprobe ffprobe = FFMpegInstance.getFFprobe();

		// 100 work units, so each whole percentage point is one unit of work.
		if(monitor instanceof SubMonitor) {
			((SubMonitor)monitor).setWorkRemaining(100);
			((SubMonitor)monitor).setTaskName(inputFilePath);
		}
		double duration = videoLengthSec;
		// Any value below one second, such as the -1 passed by main, triggers a probe. If the
		// probe fails, the error is logged and duration keeps the passed value.
		if(duration < 1) {
			try {
				FFmpegProbeResult probeResult = ffprobe.probe(inputFilePath);
				FFmpegFormat inFormat = probeResult.getFormat();
				duration = inFormat.duration;
			}catch(Exception e) {
				logger.error("probeResult.getFormat() error : " + inputFilePath);
			}
		}
		// Effectively final copy that the anonymous listener can capture.
		final double fDuration = duration;
		// -ss and -to are both builder-level extra arguments, so they come before the input, while
		// -c copy is an output option. main passes plain seconds such as "100" and "500", but
		// timecodes like "00:00:20" work too.
		FFmpegBuilder builder = new FFmpegBuilder()
				.addExtraArgs("-ss", startSec) //"00:00:20"
				.overrideOutputFiles(true) // Override the output if it exists
				.addInput(inputFilePath) // Filename, or a FFmpegProbeResult
				.addExtraArgs("-to", toSec) //Ending timecode of the resulting clipped video
				.addOutput(outputPath)
					.addExtraArgs("-c", "copy")
					.done();
		logger.debug("videoCut:" + builder.build());
		FFmpegExecutor executor = new FFmpegExecutor(ffmpeg, ffprobe);
		FFmpegJob job = executor.createJob(builder, new SWTProgressListener(monitor) {
			// Last whole percentage already reported.
			int gap = 0;
			// For example, 600 s gives 6.0e11 ns.
			final double duration_ns = fDuration * TimeUnit.SECONDS.toNanos(1);

	        @Override
			public void progress(Progress progress, IProgressMonitor fmonitor) {
	            // For example, out_time_ns 1.5e11 against 6.0e11 gives 25. If gap was 20, worked()
	            // receives 5.
	            double percentage = progress.out_time_ns / duration_ns * 100;

	    		int worked = (int)percentage - gap;
				// Only positive steps are reported, so a repeated or lower percentage adds no
				// work.
				if(worked > 0) {
					fmonitor.worked(worked);
				}
	    		gap = (int)percentage;
	            if(progress.status == Progress.Status.END){
	            }
		    }
		});
		// Blocks until ffmpeg finishes. Only then is the monitor closed and the final state read.
		job.run();
		monitor.done();
		return job.getState();
	}

	public static void main(String[] args) {
		String input = "E:\\[Movie]\\[중국영화]\\007 북경특급 2.Forbidden.City.Cop.1996.BluRay.1080p.x265.10bit.2Audio.MNHD-PAGEHD.mkv";
		String output = "d:\\cut1.mkv";
		VideoCutOperator op = new VideoCutOperator();
		try {
			op.videoCutSSTO(input, -1, "100", "500", output, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
