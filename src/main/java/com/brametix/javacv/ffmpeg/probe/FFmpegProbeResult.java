package com.brametix.javacv.ffmpeg.probe;

import java.util.List;

/**
 * Plain holder of ffprobe's JSON: the error, the container format, the streams and the chapters.
 */
public class FFmpegProbeResult {
    public FFmpegError error;
    public FFmpegFormat format;
    public List<FFmpegStream> streams;
    public List<FFmpegChapter> chapters;

    public FFmpegFormat getFormat() {
        return format;
    }

    public List<FFmpegStream> getStreams() {
        return streams;
    }
}
