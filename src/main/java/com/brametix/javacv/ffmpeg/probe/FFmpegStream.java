package com.brametix.javacv.ffmpeg.probe;

/**
 * Plain holder for one stream, with field names following ffprobe keys.
 */
public class FFmpegStream {
    public String codec_type;
    public String codec_name;
    public int width;
    public int height;
    /** e.g. "60/1" */
    public String r_frame_rate;
}
