package com.brametix.javacv;

import com.brametix.javacv.ffmpeg.FFMpeg;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Clips that the bundled ffmpeg makes once per test run, in a folder whose name holds a space.
 */
public class TestMedia {
	public static final Path DIR = createDir();
	public static final String FACE_JPG = Paths.get("src/test/resources/face.jpg").toAbsolutePath().toString();

	/** 4 s, 320x240, 25 fps with a key frame every second, H.264 and mono AAC at 44100 Hz. */
	public static Path movie() {
		return testsrc("movie a.mp4", 4);
	}

	/** The same as movie() but 3 s long, so the two can be joined without re-encoding. */
	public static Path movie2() {
		return testsrc("it's b.mp4", 3);
	}

	/** 4 s of the face image at twice its size. */
	public static Path faceMovie() {
		return clip("face.mp4", "-loop", "1", "-t", "4", "-i", FACE_JPG, "-r", "25", "-vf", "scale=240:260", "-c:v", "libx264", "-pix_fmt", "yuv420p");
	}

	/** 2 s of black, then 2 s of the face image at twice its size. */
	public static Path halfFaceMovie() {
		return clip("half face.mp4", "-f", "lavfi", "-i", "color=black:size=240x260:rate=25:duration=2", "-loop", "1", "-t", "2", "-i", FACE_JPG,
				"-filter_complex", "[1:v]scale=240:260,fps=25[f];[0:v][f]concat=n=2:v=1", "-c:v", "libx264", "-pix_fmt", "yuv420p");
	}

	static Path testsrc(String name, int sec) {
		return clip(name, "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + sec, "-f", "lavfi", "-i", "sine=duration=" + sec,
				"-c:v", "libx264", "-g", "25", "-pix_fmt", "yuv420p", "-c:a", "aac", "-ac", "1", "-ar", "44100");
	}

	public static synchronized Path clip(String name, String... args) {
		Path path = DIR.resolve(name);
		try {
			if(!Files.exists(path)) {
				new FFMpeg().run(ImmutableList.<String>builder().add("-y").add(args).add(path.toString()).build());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return path;
	}

	/** A new path in the folder, not yet written. */
	public static String out(String name) {
		return DIR.resolve(System.nanoTime() + " " + name).toString();
	}

	static Path createDir() {
		try {
			return Files.createTempDirectory("javacv test ");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
