package com.brametix.ffmpeg.entity;

import java.util.Map;

/**
 * Plain holder for the container format of ffprobe's JSON.
 */
public class FFMpegFormat {
    /** seconds */
    public double duration;
    public long bit_rate;
    public Map<String, String> tags;
}
