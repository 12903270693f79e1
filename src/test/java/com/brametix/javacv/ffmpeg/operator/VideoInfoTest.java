/*
 * Checks how stream and format data read from a media file become a VideoInfoEntity, and how that
 * entity is copied onto a MovieFileEntity. getVideoInfo is read through its JSON form, so the
 * short keys such as v_c_n and f_r are checked along with the getters. Also covers
 * FFmpegOp.getDuration falling back to zero and the rounding in FFMpegStream.getAvgFrameRate.
 */
package com.brametix.javacv.ffmpeg.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.VideoInfoEntity;
import com.brametix.ffmpeg.entity.FFMpegStream;
import com.brametix.javacv.TestMedia;
import com.brametix.javacv.ffmpeg.FFmpegOp;
import com.brametix.javacv.service.JavaCVService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class VideoInfoTest {
	static final String MOVIE = TestMedia.movie().toString();

	@Test
	void getVideoInfoReadsTheStreamsAndFormat() throws IOException {
		VideoInfoEntity info = VideoInfoManager.getVideoInfo(MOVIE);
		// Parsed back with Gson, so the assertions see the exact keys and value types the JSON
		// carries.
		JsonObject json = new Gson().fromJson(info.toJsonVideoInfo(), JsonObject.class);
		assertEquals("H264", json.get("v_c_n").getAsString());
		assertEquals("AAC", json.get("a_c_n").getAsString());
		assertEquals("320x240", info.getScreenSize());
		assertEquals(25, json.get("f_r").getAsInt());
		// The audio stream is read as 44100 Hz with one channel.
		assertEquals(44100, json.get("s_r").getAsInt());
		assertEquals(1, json.get("a_ch").getAsInt());
		assertTrue(json.get("v_b_r").getAsLong() > 0 && json.get("b_r").getAsLong() > 0);
		assertEquals(4, info.getVideoLengthFile());
	}

	@Test
	void settingVideoInfoCopiesOnlyChangedNonEmptyValues() throws IOException {
		MovieFileEntity movie = new MovieFileEntity();
		VideoInfoEntity info = VideoInfoManager.getVideoInfo(MOVIE);

		// Returns true on the first call, because the empty movie gains values.
		assertTrue(VideoInfoManager.settingVideoInfo(movie, info));
		assertEquals("H264", movie.getMetaVideoCodec());
		assertEquals("AAC", movie.getMetaAudioCodec());
		assertEquals("320x240", movie.getMetaScreenSize());
		assertEquals(4, movie.getVideoLengthFile().intValue());
		// The whole JSON form of the info is stored in the encoder field.
		assertEquals(info.toJsonVideoInfo(), movie.getMetaEncoder());

		// The same info a second time changes nothing, so the call returns false.
		assertFalse(VideoInfoManager.settingVideoInfo(movie, info));

		// An empty entity has no non-empty value to copy, so the call returns false and the
		// earlier values stay.
		assertFalse(VideoInfoManager.settingVideoInfo(movie, new VideoInfoEntity()));
		assertEquals("H264", movie.getMetaVideoCodec());
		assertEquals("320x240", movie.getMetaScreenSize());
		assertEquals(4, movie.getVideoLengthFile().intValue());
	}

	@Test
	void javaCVServiceGetVideoInfoCarriesThePath() throws IOException {
		VideoInfoEntity info = JavaCVService.getInstance().getVideoInfo(MOVIE);
		// The service also records the path it was asked about.
		assertEquals(MOVIE, info.getFilePath());
		assertEquals("H264", info.getV_c_n());
		assertEquals("320x240", info.getScreenSize());
		assertEquals(4, info.getVideoLengthFile());
	}

	@Test
	void getDurationIsZeroWhenUnknown() throws IOException {
		assertEquals(4.0, FFmpegOp.getDuration(MOVIE), 0.1);
		// A path with no file behind it gives 0 rather than an exception.
		assertEquals(0, FFmpegOp.getDuration(TestMedia.out("missing.mp4")));
	}

	@Test
	void avgFrameRateIsRoundedAndZeroWhenUnknown() {
		FFMpegStream stream = new FFMpegStream();
		stream.avg_frame_rate = "30000/1001";
		// 30000/1001 is about 29.97, which rounds to 30.
		assertEquals(30, stream.getAvgFrameRate());
		stream.avg_frame_rate = "0/0";
		// 0/0 yields 0 instead of a division error.
		assertEquals(0, stream.getAvgFrameRate());
	}
}
