/*
 * Remuxes a .ts video into an .mp4 beside it by stream copy and reports progress to an Eclipse
 * progress monitor. convertTsToMp4 returns FAILED for a missing or non-ts input. Otherwise it
 * probes the duration when the caller gives less than one second, builds the ffmpeg command and
 * runs it as an FFmpegExecutor job. That job's listener turns the reported output time into
 * whole-percent monitor work. The ffmpeg and ffprobe paths come from FFCommon, built here with
 * FFType.All.
 */
package com.brametix.javacv.ffmpeg.operator;

import com.brametix.javacv.ffmpeg.FFCommon;
import com.brametix.javacv.ffmpeg.SWTProgressListener;

import java.io.File;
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

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ts를 mp4로 확장자만 변경
 *
 */
public class VideoExtConvertOperator extends FFCommon {
	private final static Logger logger = LoggerFactory.getLogger(VideoExtConvertOperator.class);
	
	public VideoExtConvertOperator() {
		super(FFType.All);
	}

    public FFmpegJob.State convertTsToMp4(File inputFile, long videoLengthSec, IProgressMonitor monitor) throws IOException {
    	// A null monitor becomes a NullProgressMonitor, so later monitor calls need no null
    	// checks.
    	monitor = monitor==null ? new NullProgressMonitor():monitor;
    	if(!inputFile.exists()) {
    		return FFmpegJob.State.FAILED;
    	}
    	String inputFilePath = inputFile.getAbsolutePath();
    	String fileBaseName = FilenameUtils.getBaseName(inputFile.getAbsolutePath());
    	String ext = FilenameUtils.getExtension(inputFile.getAbsolutePath());
    	
    	// The extension check ignores case, so "clip.TS" is accepted too.
    	if(!"ts".equalsIgnoreCase(ext)) {
    		return FFmpegJob.State.FAILED;
    	}
    	
        // The output keeps the input's folder and base name, so "clip.ts" becomes "clip.mp4"
        // beside it.
        File outputFile = new File(inputFile.getParent(), fileBaseName+".mp4");
        
        String outputFilePath = outputFile.getAbsolutePath();

        try {
        	FFmpeg ffmpeg = new FFmpeg(getFFMpegPath());
        	FFprobe ffprobe = new FFprobe(getFFProbePath());
        	
        	// Only a SubMonitor gets 100 work units and the task name; the listener reports
        	// percent points, so a full run adds up to about 100.
        	if(monitor instanceof SubMonitor) {
        		((SubMonitor)monitor).setWorkRemaining(100);
        		((SubMonitor)monitor).setTaskName(fileBaseName);
        	}
        	double duration = videoLengthSec;
        	// A length below one second, such as the -1 that main passes, is replaced by ffprobe's
        	// duration; if probing throws, the error is logged and the given value stays.
        	if(duration<1) {
        		try {
        			FFmpegProbeResult probeResult = ffprobe.probe(inputFilePath);
        			FFmpegFormat inFormat = probeResult.getFormat();
					duration = inFormat.duration;
        		}catch(Exception e) {
        			logger.error("probeResult.getFormat() error : "+inputFilePath);
        		}
        	}
        	// An effectively final copy, so the anonymous listener can capture it.
        	double fDuration = duration;
            FFmpegBuilder builder = new FFmpegBuilder()
            		.setInput(inputFilePath)
                    .addOutput(outputFilePath)
                    .addExtraArgs("-c", "copy")
                    .done();

            logger.debug("convertExt:"+ builder.build());

            FFmpegExecutor executor = new FFmpegExecutor(ffmpeg, ffprobe);
            FFmpegJob job = executor.createJob(builder, new SWTProgressListener(monitor){
            	// Holds the last whole percent already reported, so each callback adds only the
            	// increase.
            	int gap = 0;
            	final double duration_ns = fDuration * TimeUnit.SECONDS.toNanos(1);
            	@Override
            	public void progress(Progress progress, IProgressMonitor monitor) {
            		// For a 200 s video, duration_ns is 2e11; an out_time_ns of 5e10 gives 0.25,
            		// so 25 percent, and with gap 10 the monitor gets 15 units and gap becomes 25.
            		double percentage = progress.out_time_ns / duration_ns;
            		int worked = (int)(percentage*100)-gap;
            		// Only positive increases are reported, because monitor work cannot be taken
            		// back.
            		if(worked>0)monitor.worked(worked);
            		gap = (int)(percentage*100);
            		
            		if((progress.status == Progress.Status.END) || progress.isEnd() ) {
                	}
            	}
            });

            job.run();
            // done() is called once the job returns, whatever its final state.
            monitor.done();
            return job.getState();
        } catch (IOException e) {
            e.printStackTrace();
            // The new exception's message carries the input path and the original message.
            throw new IOException(String.format("변환 오류 : %s - %s", inputFilePath, e.getMessage()));
        }
    }
    
    /**
     * Converts one fixed file with an unknown length (-1) and no monitor.
     */
    public static void main(String[] args) {
    	String input = "F:\\Down\\1\\.ts";
    	
    	File inputFile = new File(input);
    	
    	VideoExtConvertOperator op = new VideoExtConvertOperator();
    	try {
			op.convertTsToMp4(inputFile, -1, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
