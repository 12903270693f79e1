/*
 * Runs one merge through VideoMergeOperator with a fixed list file and output path and no progress
 * monitor, and prints any IOException's stack trace.
 */
package com.brametix.javacv.ffmpeg.wrapper;

import com.brametix.javacv.ffmpeg.operator.VideoMergeOperator;

import java.io.IOException;

/**
 * ffmpeg wrapper 테스트 용
 *
 */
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
