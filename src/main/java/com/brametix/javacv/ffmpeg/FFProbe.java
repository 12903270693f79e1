/*
 * Runs the ffprobe executable with JSON output, parses the result with a shared Gson instance into
 * an FFmpegProbeResult, and can then turn that result into a VideoInfoEntity. probe needs an
 * instance because it uses the executable path and process runner from FFCommon. toVideoInfoEntity
 * is static and works on any parsed result. It takes the first video and the first audio stream,
 * reduces the frame-rate fraction to a whole number, and copies format tags, duration and bit rate
 * into the entity.
 */
package com.brametix.javacv.ffmpeg;

import com.brametix.entity.VideoInfoEntity;
import com.brametix.javacv.ffmpeg.probe.FFmpegFormat;
import com.brametix.javacv.ffmpeg.probe.FFmpegProbeResult;
import com.brametix.javacv.ffmpeg.probe.FFmpegStream;
import com.brametix.javacv.service.JavaCVService;
import com.brametix.util.Utils;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around the ffprobe executable.
 */
public class FFProbe extends FFCommon {
	private static final Logger logger = LoggerFactory.getLogger(FFProbe.class);
    private static final Pattern FRAME_RATE_PTN = Pattern.compile("([0-9]{1,})(/)([0-9]{1,})");

	final static Gson gson = setupGson();
    static String PROBE_PATH = null;

    
    /**
     * 생성자
     * 
     */
    public FFProbe() {
		super(FFType.FFProbe);
	}
    
    
    private static Gson setupGson() {
        GsonBuilder builder = new GsonBuilder();
        return builder.create();
    }

    
    /**
     * Probe 정보 구하기
     * @param mediaPath
     * @return
     * @throws IOException
     */
    public FFmpegProbeResult probe(String mediaPath) throws IOException {
    	// The executable path is the first element, so the built list is the whole command line;
    	// -v quiet keeps log text out of the output so the reader sees only the JSON document.
    	ImmutableList.Builder<String> args = new ImmutableList.Builder<>();
    	args.add(getExePath())
        	.add("-v", "quiet")
        	.add("-print_format", "json")
        	.add("-show_error")
        	.add("-show_format")
        	.add("-show_streams")
        	.add("-show_chapters")
        	.add(mediaPath);

    	Process process = runFunc.run(args.build());
        try {
            BufferedReader reader = wrapInReader(process);
            // The JSON is parsed before the exit status is checked, so a failing ffprobe still
            // throws even when Gson produced an object.
            FFmpegProbeResult result = gson.fromJson(reader, FFmpegProbeResult.class);
            throwOnError(process);
            if (result == null) {
                throw new IllegalStateException("Gson returned null, which shouldn't happen :(");
            }
            return result;
        } finally {
            // Runs on both the return and the throwing paths, so the child process is always
            // released.
            process.destroy();
        }
    }
    
    
    /**
     * FFmpegProbeResult => VideoInfoEntity
     * @param pResult
     * @return
     */
    public static VideoInfoEntity toVideoInfoEntity(FFmpegProbeResult pResult) {
    	// A null result yields an empty entity instead of null, so callers always get an object
    	// back.
    	VideoInfoEntity entity = new VideoInfoEntity();
    	if(pResult == null)
    		return entity;
    		
    	List<FFmpegStream> streams = pResult.getStreams();
    	// Only the first stream of each type is used; for a file with two audio tracks, only the
    	// first track's codec is recorded.
    	FFmpegStream videoStream = getStream(streams, true);
    	FFmpegStream audioStream = getStream(streams, false);
    	FFmpegFormat format = pResult.getFormat();
    	
    	
    	if(videoStream != null) {
    		String videoCodecName = videoStream.codec_name != null ? videoStream.codec_name.toUpperCase() : "";
    		entity.setMetaVideoCodec(videoCodecName);
    		entity.setMetaScreenSize(videoStream.width, videoStream.height);

    		//frame_rate
    		//r_frame_rate=60/1 // numerator/denominator
    		/*groups[1]=120
				groups[2]=/
				groups[3]=1*/
			System.out.println(videoStream.r_frame_rate);
			
    	    // For example, "30000/1001" gives group 1 = 30000 and group 3 = 1001; 30000/1001 ≈
    	    // 29.97 rounds to 30. A value with no match leaves the frame rate unset, and "0/0"
    	    // gives NaN, which Math.round turns into 0.
    	    Matcher matcher = FRAME_RATE_PTN.matcher(videoStream.r_frame_rate);
    	    if(matcher.find()) {
	    	    float numerator = Float.valueOf(matcher.group(1));//numerator & denominator of the fraction
	    	    float denominator = Float.valueOf(matcher.group(3));//numerator & denominator of the fraction
	    	    int frameRate = (Math.round(numerator/denominator));
	    	    entity.setFrameRate(frameRate);
    	    }
    	}
    	
    	if(audioStream != null) {
    		String audioCodecName = audioStream.codec_name != null ? audioStream.codec_name.toUpperCase() : "";
    		entity.setMetaAudioCodec(audioCodecName);
    	}

    	//FFmpegFormat
    	if(format != null) {
    		String title = getMetaTag(format, "title");
    		entity.setTitle(title);
    		String encoder = getMetaTag(format, "encoder");
			// The cast drops fractional seconds, so 125.9 becomes 125.
			int duration = (int) format.duration;//seconds
    		entity.setVideoLengthFile(duration);

    		long bit_rate = format.bit_rate;
    		entity.setBitRate(bit_rate);
    		
    		// Reads bit rate and frame rate back from the entity, so it must run after the video
    		// block; without a video stream the frame rate is whatever the entity already held.
    		entity.setDetailInfo(entity.getBitRate(), entity.getFrameRate(), encoder);
    	}

    	return entity;
    }
    
    
    /**
     * 타입별 Stream 구하기
     * @param pStreams
     * @param pIsVideo
     * @return
     */
    private static FFmpegStream getStream(List<FFmpegStream> pStreams, boolean pIsVideo) {
		// Calling equalsIgnoreCase on the constant means a stream with a null codec_type is
		// skipped instead of throwing.
		if(pStreams == null) return null;

    	for(FFmpegStream stream : pStreams) {
    		if(pIsVideo) {
	    		if("video".equalsIgnoreCase(stream.codec_type))
	    			return stream;
    		}else {
	    		if("audio".equalsIgnoreCase(stream.codec_type))
	    			return stream;
    		}
    	}
    	
    	return null;
    }

    /**
     * 메타값 구하기
     * @param pFormat
     * @param pKey
     * @return
     */
    private static String getMetaTag(FFmpegFormat pFormat, String pKey) {
		// A null format or a format without a tags map gives an empty string; a value that
		// Utils.isEmpty reports as empty is also replaced by an empty string.
		if(pFormat == null) return "";
    	
    	String tagValue = "";
		if(pFormat != null && pFormat.tags != null) {
			tagValue = pFormat.tags.get(pKey);
			if(Utils.isEmpty(tagValue)) {
				tagValue = "";
			}
		}
		
		return tagValue;
    }

	
	
	
    
    /**
	 * @param args
	 * @throws InterruptedException
	 * @throws IOException
	 */
	public static void main(String[] args) throws InterruptedException, IOException {
		@SuppressWarnings("unused")
		FFProbe ffprobe = new FFProbe();
		String filePath = "E:\\[Movie]\\[중국영화]\\007 북경특급 2.Forbidden.City.Cop.1996.BluRay.1080p.x265.10bit.2Audio.MNHD-PAGEHD.mkv";
		
		
		//Timer
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();
		
		// Manual run that reads one file's info through JavaCVService and prints it along with the
		// elapsed milliseconds.
		VideoInfoEntity info = JavaCVService.getInstance().getVideoInfo(filePath);
		System.out.println(info.toString());

		String orgPath = "E:\\\\[Movie]\\\\[중국영화]";
		@SuppressWarnings("unused")
		File orgFile = new File(orgPath);

		bm.stop();
		System.out.println(bm.getMilliseconds() + " ms" );
	}	
}
