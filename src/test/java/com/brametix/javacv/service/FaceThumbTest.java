/*
 * Drives JavaCVService's face detection and thumbnail extraction on the face image and the test
 * movies, decoding each returned image with ImageIO to check its size. Each face result must carry
 * a MALE or FEMALE gender, which assertGender checks. Blank or non-image input is expected to give
 * an empty list rather than an exception. Timeline thumbnails are checked for time order, size,
 * and the movie's 25 fps over 100 frames, which is 4 seconds.
 */
package com.brametix.javacv.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.entity.MovieFileEntity;
import com.brametix.javacv.TestMedia;
import com.brametix.javacv.entity.FaceEntity;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.javacv.type.FaceDetectType;
import com.brametix.model.type.MediaType;
import com.brametix.util.ImageUtil.ImageThumbType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Faces and thumbnails through JavaCVService, on the face of src/test/resources/face.jpg.
 */
class FaceThumbTest {
	/**
	 * One shared instance from getInstance serves every test.
	 */
	static final JavaCVService service = JavaCVService.getInstance();

	static void assertGender(FaceEntity face) {
		// Accepts either constant, so the test does not depend on which gender the detector picks.
		assertTrue(FaceEntity.MALE.equals(face.getGender()) || FaceEntity.FEMALE.equals(face.getGender()));
	}

	@Test
	void getFaceListFindsTheFaceAndNothingInABlankImage() throws IOException {
		List<FaceEntity> faces = service.getFaceList(Files.readAllBytes(Paths.get(TestMedia.FACE_JPG)));
		assertEquals(1, faces.size());
		FaceEntity face = faces.get(0);
		assertGender(face);
		// The face box must start at a positive x and y and be at least 30 pixels wide.
		assertTrue(face.getX() > 0 && face.getY() > 0 && face.getWidth() >= 30);
		// The cropped face image is exactly as wide as the reported box.
		assertEquals(face.getWidth(), ImageIO.read(new ByteArrayInputStream(face.getImageData())).getWidth());

		ByteArrayOutputStream blank = new ByteArrayOutputStream();
		// An all-black 120x130 JPEG holds no face, and bytes that are not an image must also give
		// an empty list.
		ImageIO.write(new BufferedImage(120, 130, BufferedImage.TYPE_3BYTE_BGR), "jpg", blank);
		assertTrue(service.getFaceList(blank.toByteArray()).isEmpty());
		assertTrue(service.getFaceList("not an image".getBytes()).isEmpty());
	}

	@Test
	void getImageThumbTakesFramesInTimeOrder() throws IOException {
		List<TimelineEntity> thumbs = service.getImageThumb(MediaType.Movie, TestMedia.movie().toString(), FaceDetectType.None, 3);
		assertEquals(3, thumbs.size());
		long lastTimeMs = -1;
		for (TimelineEntity thumb : thumbs) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(thumb.getImageData()));
			assertEquals(ImageThumbType.MovieFile.getWidth(), image.getWidth());
			assertEquals(ImageThumbType.MovieFile.getHeight(), image.getHeight());
			// Times must strictly increase; lastTimeMs starts at -1, so a first frame at 0 ms
			// still passes.
			assertTrue(thumb.getTimeMs() > lastTimeMs);
			assertEquals(25, thumb.getFps(), 0.01);
			// 25 fps over the 4-second movie gives 25 × 4 = 100 frames.
			assertEquals(100, thumb.getTotalFrame());
			lastTimeMs = thumb.getTimeMs();
		}
		// A path with no file behind it yields an empty list.
		assertTrue(service.getImageThumb(MediaType.Movie, TestMedia.out("missing.mp4"), FaceDetectType.None, 3).isEmpty());
	}

	@Test
	void getImageThumbWithFaceTakesOnlyFramesThatShowIt() {
		// With FaceDetectType.Face only frames that show a face are kept, and in the half-face
		// movie each kept frame must be at 2000 ms or later.
		List<TimelineEntity> thumbs = service.getImageThumb(MediaType.Movie, TestMedia.halfFaceMovie().toString(), FaceDetectType.Face, 2);
		assertEquals(2, thumbs.size());
		for (TimelineEntity thumb : thumbs) {
			assertTrue(thumb.getTimeMs() >= 2000, "blank frame at " + thumb.getTimeMs());
			assertTrue(thumb.hasMale() || thumb.hasFemale());
		}
	}

	@Test
	void getFaceListByRandomFindsFaces() {
		List<FaceEntity> faces = service.getFaceListByRandom(TestMedia.faceMovie().toString());
		assertFalse(faces.isEmpty());
		for (FaceEntity face : faces) {
			assertGender(face);
			// Each randomly picked face must fall within the first 4000 ms.
			assertTrue(face.getTimeMs() >= 0 && face.getTimeMs() < 4000);
		}
	}

	@Test
	void getThumbnailGivesOneNamedTimelineImage() {
		MovieFileEntity movie = new MovieFileEntity();
		movie.setFilePath(TestMedia.movie().toString());
		// The codec set on the movie is expected to carry over to the thumbnail.
		movie.setMetaVideoCodec("H264");
		TimelineEntity thumb = service.getThumbnail(movie, 160, 120);
		// The display name is a bracketed hh:mm:ss time followed by the movie's name, here "movie
		// a".
		assertEquals("[00:00:02] movie a", thumb.getDisplayName());
		assertEquals("H264", thumb.getVideoCodec());
		assertEquals(160, thumb.getWidth());
	}
}
