/*
 * Holds one chapter entry from ffprobe output: id, time base, start and end.
 */
package com.brametix.javacv.ffmpeg.probe;

public class FFmpegChapter {
    public long id;
    public String time_base;
    public long start;
    public String start_time;
    public long end;
    public String end_time;
}
