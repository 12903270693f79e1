/*
 * Runs the operator classes and the FFmpegOp helpers on real clips, checking both the job state
 * they return and the output's duration read back through FFmpegOp.getDuration. Progress is
 * checked through CountingMonitor, which keeps the total announced by beginTask and sums every
 * worked call. Merge inputs come from createMergeInputTextFile over the movie and a second clip,
 * and each merge is expected to last 7 seconds.
 */
package com.brametix.javacv.ffmpeg.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.javacv.TestMedia;
import com.brametix.javacv.ffmpeg.FFMpegService;
import com.brametix.javacv.ffmpeg.FFmpegOp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.bramp.ffmpeg.builder.FFmpegBuilder;
import net.bramp.ffmpeg.job.FFmpegJob;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.junit.jupiter.api.Test;

class OperatorsTest {
	static final String MOVIE = TestMedia.movie().toString();

	/** Adds up the work it is told of. */
	static class CountingMonitor extends NullProgressMonitor {
		/**
		 * Last total passed to beginTask; it stays 0 if no task is begun.
		 */
		int total = 0;
		int work = 0;

		@Override
		public void beginTask(String name, int total) {
			this.total = total;
		}

		@Override
		public void worked(int work) {
			// Summed so the reported work can be compared with the announced total.
			this.work += work;
		}
	}

	static File mergeList() throws IOException {
		// Each file is listed once; since the movie lasts 4 seconds, the expected 7-second merges
		// imply the second clip runs 7 - 4 = 3 seconds.
		return FFmpegOp.createMergeInputTextFile(Arrays.asList(MOVIE, TestMedia.movie2().toString()));
	}

	@Test
	void videoCutReportsToTheSubMonitor() throws IOException {
		CountingMonitor monitor = new CountingMonitor();
		String output = TestMedia.out("cut.mp4");
		// The monitor is wrapped in a 100-unit SubMonitor, and the operator reports its progress
		// through that wrapper.
		FFmpegJob.State state = new VideoCutOperator().videoCutSSTO(MOVIE, -1, "1", "3", output, SubMonitor.convert(monitor, 100));
		assertEquals(FFmpegJob.State.FINISHED, state);
		assertEquals(2.0, FFmpegOp.getDuration(output), 0.1);
		// Work must reach the announced total within a 2% margin (total / 50), so progress has to
		// be reported all the way through.
		assertEquals(monitor.total, monitor.work, monitor.total / 50);
	}

	@Test
	void videoMergeJoinsTheListedFiles() throws IOException {
		CountingMonitor monitor = new CountingMonitor();
		// No extension is given; the operator writes output + ".mp4", and that file is the one
		// measured next.
		String output = TestMedia.out("merged");
		FFmpegJob.State state = new VideoMergeOperator().videoMerge(mergeList().getPath(), output, monitor);
		assertEquals(FFmpegJob.State.FINISHED, state);
		assertEquals(7.0, FFmpegOp.getDuration(output + ".mp4"), 0.1);
		// The plain monitor here must receive about 100 units of work, within 5.
		assertEquals(100, monitor.work, 5);
	}

	@Test
	void bothFFMpegServicesMerge() throws IOException {
		String output = TestMedia.out("service.mp4");
		// The two FFMpegService classes, from different packages, must produce the same 7-second
		// merge.
		FFMpegService.getInstance().videoMerge(mergeList().getPath(), output);
		assertEquals(7.0, FFmpegOp.getDuration(output), 0.1);

		String wrapperOutput = TestMedia.out("wrapper.mp4");
		com.brametix.javacv.ffmpeg.wrapper.FFMpegService.getInstance().videoMerge(mergeList().getPath(), wrapperOutput);
		assertEquals(7.0, FFmpegOp.getDuration(wrapperOutput), 0.1);
	}

	@Test
	void convertTsToMp4WritesBesideTheTs() throws IOException {
		// Builds a .ts file by stream copy from the movie, under a name with a space.
		Path ts = TestMedia.clip("movie c.ts", "-i", MOVIE, "-c", "copy");
		VideoExtConvertOperator op = new VideoExtConvertOperator();
		assertEquals(FFmpegJob.State.FINISHED, op.convertTsToMp4(ts.toFile(), -1, null));
		// The result is written next to the input with its extension changed to .mp4, and it keeps
		// the 4 seconds.
		assertEquals(4.0, FFmpegOp.getDuration(ts.resolveSibling("movie c.mp4").toString()), 0.1);

		// Given the .mp4 movie itself, the call reports FAILED instead of throwing.
		assertEquals(FFmpegJob.State.FAILED, op.convertTsToMp4(new File(MOVIE), -1, null));
	}

	@Test
	void runStopsFFmpegWhenCancelled() throws IOException {
		NullProgressMonitor monitor = new NullProgressMonitor();
		// Cancelled before the run starts, so the job must stop early instead of encoding.
		monitor.setCanceled(true);
		// A 600-second generated source, so the elapsed-time check can tell a stopped run from a
		// finished one.
		FFmpegBuilder builder = new FFmpegBuilder().setFormat("lavfi").setInput("testsrc=size=640x480:rate=25:duration=600")
				.addOutput(TestMedia.out("long.mp4")).done();
		long start = System.currentTimeMillis();
		FFmpegJob.State state = FFmpegOp.run(builder, monitor, 600);
		assertEquals(FFmpegJob.State.FAILED, state);
		// Less than 30 seconds of wall time shows the cancel was honoured, and the FAILED state
		// shows it is not reported as success.
		assertTrue(System.currentTimeMillis() - start < 30_000);
	}
}
