/*
 * Runs one merge by hand: VideoMergeOperator joins the files in a fixed concat list into a fixed
 * output path with no progress monitor, and I/O failures are printed.
 */
package com.brametix.javacv.ffmpeg;

import com.brametix.javacv.ffmpeg.operator.VideoMergeOperator;

import java.io.IOException;

public class FFMpegTest {

    public static void main(String[] args) {

        String inputPath = "D:\\[Down]\\ffmpeg_wrapper\\merge.txt";
        String outputPath = "D:\\[Down]\\bx";

        try {
            VideoMergeOperator op = new VideoMergeOperator();
            op.videoMerge(inputPath, outputPath, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
