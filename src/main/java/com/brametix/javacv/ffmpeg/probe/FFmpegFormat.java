package com.brametix.javacv.ffmpeg.probe;

import java.util.Map;

/**
 * Plain holder for the container format, with field names following ffprobe keys.
 */
public class FFmpegFormat {
    /** seconds */
    public double duration;
    public long bit_rate;
    public Map<String, String> tags;
}
