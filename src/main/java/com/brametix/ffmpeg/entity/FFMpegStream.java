package com.brametix.ffmpeg.entity;

/**
 * Plain holder for one stream of ffprobe's JSON, with field names following ffprobe keys.
 */
public class FFMpegStream {
    public String codec_type;
    public String codec_name;
    public int width;
    public int height;
    public long bit_rate;
    public int sample_rate;
    public int channels;
    /** e.g. "30000/1001" */
    public String avg_frame_rate;

    public boolean isVideo() {
        return "video".equals(codec_type);
    }

    public boolean isAudio() {
        return "audio".equals(codec_type);
    }

    /**
     * Whole frames a second, rounded: "30000/1001" gives 30. 0 when unknown, e.g. "0/0".
     */
    public int getAvgFrameRate() {
        if (avg_frame_rate == null || !avg_frame_rate.matches("[0-9]+/[1-9][0-9]*")) {
            return 0;
        }
        String[] fraction = avg_frame_rate.split("/");
        return (int) Math.round(Double.parseDouble(fraction[0]) / Double.parseDouble(fraction[1]));
    }
}
