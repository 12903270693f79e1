/*
 * Merges the video files named in an ffmpeg concat list into one output and prints its progress. A
 * single lazily created instance resolves the ffmpeg and ffprobe paths once. videoMerge probes
 * every listed file to sum the durations, then runs a concat command with stream copy and prints
 * each progress report as a share of that sum.
 */
package com.brametix.javacv.ffmpeg;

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

public class FFMpegService {
    
    // singleton instance
    private static FFMpegService INSTANCE;

    /**
     * Set once by the private constructor from Loader.load and read by every videoMerge call.
     */
    String FFMpeg_PATH = "";
    String FFProbe_PATH = "";
    
    private FFMpegService() {
        FFMpeg_PATH = Loader.load(org.bytedeco.ffmpeg.ffmpeg.class);
        FFProbe_PATH = Loader.load(org.bytedeco.ffmpeg.ffprobe.class);
    }

    /**
     * The first call builds the instance, which extracts both programs; later calls return the
     * same object.
     */
    public static FFMpegService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FFMpegService();
        }
        return INSTANCE;
    }

    public void videoMerge(String inputTextPath, String outputPath) throws IOException {

        FFmpeg ffmpeg = new FFmpeg(FFMpeg_PATH);
        FFprobe ffprobe = new FFprobe(FFProbe_PATH);

        // Kept in nanoseconds to match Progress.out_time_ns; e.g. files of 10.5 s and 4.5 s sum to
        // 15,000,000,000.
        double total_duration_nano = 0d;

        // 병합 파일 리스트 읽어서 전체 duration 계산.
        File file = new File(inputTextPath);	// input text file
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Each concat-list line has a leading literal "file" removed and is then trimmed,
                // e.g. "file a.mp4" becomes "a.mp4". The quoting of FFmpegOp.createMergeInputTextFile
                // is undone, e.g. "file 'it'\''s.mp4'" becomes "it's.mp4".
                String filePath = line.replaceAll("^(file)", "").trim();
                filePath = FFmpegOp.unescapeMergeInputPath(filePath);

                FFmpegProbeResult in = ffprobe.probe(filePath);
                
                //duration ns으로 변환
                total_duration_nano += in.getFormat().duration * TimeUnit.SECONDS.toNanos(1);

                System.out.println(Math.round(total_duration_nano) + " : " + filePath);
            }
        } catch (IOException e) {
            // A read or probe failure is printed and swallowed, so the merge still runs and
            // percentages use whatever total was summed before it.
            e.printStackTrace();
        }

        // -f concat makes ffmpeg read inputTextPath as a file list, -safe 0 lets that list hold
        // absolute paths, and -c copy joins the streams without re-encoding.
        FFmpegBuilder builder = new FFmpegBuilder()
                .overrideOutputFiles(true)
                .addExtraArgs("-safe", "0")
                .addExtraArgs("-f", "concat")
                .addInput(inputTextPath)
                .addOutput(outputPath).addExtraArgs("-c", "copy").done();

        FFmpegExecutor executor = new FFmpegExecutor(ffmpeg, ffprobe);

        // An effectively final copy, so the anonymous listener below can capture the summed total.
        double f_total_duration_nano = total_duration_nano;
        FFmpegJob job = executor.createJob(builder, new SWTProgressListener(null) {
            @Override
            public void progress(Progress progress, IProgressMonitor monitor) {
                // A fraction, e.g. 7.5 s of output against a 15 s total gives 0.5, printed as 50%.
                double percentage = progress.out_time_ns / f_total_duration_nano;

                System.out.println(String.format("[%.0f%%] status:%s frame:%d time:%s ms fps:%.0f speed:%.2fx",
                        percentage * 100,
                        progress.status,
                        progress.frame,
                        FFmpegUtils.toTimecode(progress.out_time_ns, TimeUnit.NANOSECONDS),
                        progress.fps.doubleValue(),
                        progress.speed));
            }
        });
        
        job.run();
    }

}
