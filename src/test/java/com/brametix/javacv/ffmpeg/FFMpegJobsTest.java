/*
 * Runs the ffmpeg and ffprobe wrappers end to end against the shared test movie, with every output
 * written through TestMedia.out under names that hold a space. Each test runs one job and then
 * reads the result back: images through ImageIO, and videos through probe, which turns FFProbe
 * output into a VideoInfoEntity. Several jobs run on both FFMpeg and FFMpegDirect, so the two
 * wrappers are held to the same results. Lengths are compared as whole numbers of seconds, so a
 * cut from 1 to 3 reads as 2, and a merge of the 4-second movie with itself reads as 8.
 */
package com.brametix.javacv.ffmpeg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.entity.VideoInfoEntity;
import com.brametix.javacv.TestMedia;
import com.brametix.javacv.ffmpeg.direct.FFMpegDirect;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The jobs of the executable wrappers, on paths that hold a space.
 */
class FFMpegJobsTest {
	/**
	 * Path of the movie most tests read; probeGivesTheStreamValues pins its values as H264/AAC,
	 * 320x240, 25 fps and 4 seconds.
	 */
	static final String MOVIE = TestMedia.movie().toString();

	static VideoInfoEntity probe(String path) throws IOException {
		// Probes with a fresh FFProbe and maps the raw result to the entity whose getters the
		// assertions read.
		return FFProbe.toVideoInfoEntity(new FFProbe().probe(path));
	}

	static void assertImageSize(String path, int width, int height) throws IOException {
		BufferedImage image = ImageIO.read(new File(path));
		// Compares a single "WxH" string, so a failure shows both dimensions at once, for example
		// "160x120" against what was actually written.
		assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
	}

	@Test
	void versionIsTheBundledFFmpegs() throws IOException {
		// Both wrappers must return ffmpeg's own version banner rather than error text or an empty
		// string.
		assertTrue(new FFMpeg().version().startsWith("ffmpeg version"));
		assertTrue(new FFMpegDirect().version().startsWith("ffmpeg version"));
	}

	@Test
	void createImageThumbWritesAnImageOfTheAskedSize() throws IOException {
		String thumb = TestMedia.out("thumb.jpg");
		// The last two arguments set what the written image must measure, whatever the movie's own
		// 320x240.
		new FFMpeg().createImageThumb(MOVIE, thumb, 1, 160, 120);
		assertImageSize(thumb, 160, 120);

		String direct = TestMedia.out("direct.jpg");
		new FFMpegDirect().createImageThumb(MOVIE, direct, 2, 80, 60);
		assertImageSize(direct, 80, 60);
	}

	@Test
	@SuppressWarnings("deprecation")
	void createImageThumbMultiTakesTheSceneChange() throws IOException {
		// The %03d pattern numbers the outputs, so String.format(multi, 1) names the first one
		// "multi 001.jpg".
		String multi = TestMedia.out("multi %03d.jpg");
		new FFMpeg().createImageThumbMulti(TestMedia.halfFaceMovie().toString(), multi, 0, 80, 60);
		assertImageSize(String.format(multi, 1), 80, 60);
	}

	@Test
	void createMovieThumbWritesAnH264AacClip() throws IOException {
		String clip = TestMedia.out("clip.mp4");
		new FFMpeg().createMovieThumb(MOVIE, clip, 1, 2, 160, 120);
		VideoInfoEntity info = probe(clip);
		// Joining the four values into one string checks the codecs, size and length in a single
		// assertion.
		assertEquals("H264/AAC/160x120/2", info.getV_c_n() + "/" + info.getA_c_n() + "/" + info.getScreenSize() + "/" + info.getVideoLengthFile());
	}

	@Test
	void cutVideoIsAsLongAsAsked() throws IOException {
		String cut = TestMedia.out("cut.mp4");
		new FFMpeg().cutVideo(MOVIE, cut, 1, 3);
		// Cutting from 1 to 3 leaves 3 - 1 = 2 seconds.
		assertEquals(2, probe(cut).getVideoLengthFile());
	}

	@Test
	void convertVideoWritesTheOtherContainer() throws IOException {
		String mkv = TestMedia.out("converted.mkv");
		new FFMpeg().convertVideo(MOVIE, mkv);
		// Reads the first four bytes, so the container is judged by the file's content and not by
		// its .mkv name.
		byte[] ebml = new byte[4];
		try (FileInputStream in = new FileInputStream(mkv)) {
			in.read(ebml);
		}
		assertArrayEquals(new byte[] { 0x1A, 0x45, (byte) 0xDF, (byte) 0xA3 }, ebml);
		// Conversion keeps the full 4 seconds of the source.
		assertEquals(4, probe(mkv).getVideoLengthFile());
	}

	@Test
	void mergeVideoIsAsLongAsBoth() throws IOException {
		String list = TestMedia.out("list.txt");
		// Concat list lines take the form file '<path>', and the quotes keep a path with spaces as
		// one entry; the movie is listed twice.
		Files.write(Paths.get(list), Arrays.asList("file '" + MOVIE + "'", "file '" + MOVIE + "'"));
		String merged = TestMedia.out("merged.mp4");
		new FFMpeg().mergeVideo(list, merged);
		// Two copies of the 4-second movie give 4 + 4 = 8.
		assertEquals(8, probe(merged).getVideoLengthFile());
	}

	@Test
	void aFailedRunThrows() {
		String missing = TestMedia.out("missing.mp4");
		// A run on a path that nothing here creates must come back as an IOException from both
		// wrappers.
		assertThrows(IOException.class, () -> new FFMpeg().cutVideo(missing, TestMedia.out("cut.mp4"), 0, 1));
		assertThrows(IOException.class, () -> new FFMpegDirect().cutVideo(missing, TestMedia.out("cut.mp4"), 0, 1));
	}

	/** A path that already holds a one-byte file. */
	static String existing(String name) throws IOException {
		return Files.write(Paths.get(TestMedia.out(name)), new byte[] { 1 }).toString();
	}

	@Test
	void outputsThatExistAreOverwritten() {
		// Each output is first created as a one-byte file; if a run stopped to ask before
		// overwriting, the preemptive 60-second limit fails the test instead of leaving it
		// hanging.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			FFMpeg ffmpeg = new FFMpeg();
			FFMpegDirect direct = new FFMpegDirect();
			String list = TestMedia.out("list.txt");
			Files.write(Paths.get(list), Arrays.asList("file '" + MOVIE + "'", "file '" + MOVIE + "'"));
			String merged = existing("merged.mp4"), directMerged = existing("direct merged.mp4");
			ffmpeg.mergeVideo(list, merged);
			direct.mergeVideo(list, directMerged);
			String cut = existing("cut.mp4"), directCut = existing("direct cut.mp4");
			ffmpeg.cutVideo(MOVIE, cut, 1, 3);
			direct.cutVideo(MOVIE, directCut, 1, 3);
			String mkv = existing("converted.mkv"), directMkv = existing("direct converted.mkv");
			ffmpeg.convertVideo(MOVIE, mkv);
			direct.convertVideo(MOVIE, directMkv);
			// Lengths that match the fresh-output tests show that the one-byte files were replaced
			// by full outputs.
			assertEquals(8, probe(merged).getVideoLengthFile());
			assertEquals(8, probe(directMerged).getVideoLengthFile());
			assertEquals(2, probe(cut).getVideoLengthFile());
			assertEquals(2, probe(directCut).getVideoLengthFile());
			assertEquals(4, probe(mkv).getVideoLengthFile());
			assertEquals(4, probe(directMkv).getVideoLengthFile());
		});
	}

	@Test
	void probeGivesTheStreamValues() throws IOException {
		VideoInfoEntity info = probe(MOVIE);
		assertEquals("H264", info.getV_c_n());
		assertEquals("AAC", info.getA_c_n());
		assertEquals("320x240", info.getScreenSize());
		// Frame rate and length are exact here, while the bit rate is only checked to be positive.
		assertEquals(25, info.getFrameRate());
		assertEquals(4, info.getVideoLengthFile());
		assertTrue(info.getBitRate() > 0);
	}

	@Test
	void probeOfAMissingFileThrows() {
		// Probing a path with no file behind it must throw an IOException.
		assertThrows(IOException.class, () -> new FFProbe().probe(TestMedia.out("missing.mp4")));
	}
}
