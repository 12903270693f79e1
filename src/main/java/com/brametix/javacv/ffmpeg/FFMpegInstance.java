/*
 * Resolves the paths of the ffmpeg and ffprobe executables bundled with JavaCPP and builds wrapper
 * objects on them. Each path is looked up with Loader.load on first request and cached in a static
 * field. Every factory call then builds a new wrapper from that cached path.
 */
package com.brametix.javacv.ffmpeg;

import com.brametix.javacv.ffmpeg.internal.FFmpeg;
import com.brametix.util.Utils;

import java.io.IOException;

import net.bramp.ffmpeg.AMRCPProbe;
import net.bramp.ffmpeg.FFprobe;

import org.bytedeco.javacpp.Loader;

/**
 * 
 * 설명 : ffmpeg 프로그램 Instance Class  
 */
public class FFMpegInstance {

    static String FFMPEG_PATH = "";
    static String FFPROBE_PATH = "";

    /**
     * Method Name : getFFMpegPath 
     * Method 설명  : FFMepg 프로그램 Path 추출
     */
    public static String getFFMpegPath() {
    // An empty cached path means the program has not been extracted yet, so Loader.load runs only
    // on the first call.
    if (Utils.isEmpty(FFMPEG_PATH)) {
        FFMPEG_PATH = Loader.load(org.bytedeco.ffmpeg.ffmpeg.class);
    }
    return FFMPEG_PATH;
    }
     /**
      * Method Name : getFFprobePath 
      * Method 설명 : FFprobe 프로그램 Path 추출
      */
    public static String getFFprobePath() throws IOException {
    if (Utils.isEmpty(FFPROBE_PATH)) {
        FFPROBE_PATH = Loader.load(org.bytedeco.ffmpeg.ffprobe.class);
    }
    return FFPROBE_PATH;
    }

    public static FFmpeg getFFMpeg() throws IOException{
    return new FFmpeg(getFFMpegPath());    
    }

    
    public static FFprobe getFFprobe() throws IOException{
    return new FFprobe(getFFprobePath());
    }
    
    public static AMRCPProbe getAMRCPprobe() throws IOException{
    return new AMRCPProbe(getFFprobePath());
    }
}
