/*
 * Holds the stream list and format data of one probed media file.
 */
package com.brametix.ffmpeg.entity;

import java.util.List;

public class ProbeResult {
    public List<FFMpegStream> streams;
    public FFMpegFormat format;
}
