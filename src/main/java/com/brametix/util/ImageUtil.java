package com.brametix.util;

/**
 * Image sizes used by the program.
 */
public class ImageUtil {

	/**
	 * Thumbnail sizes in pixels.
	 */
	public enum ImageThumbType {
		/** 동영상 파일 썸네일 */
		MovieFile(320, 180);

		final int width;
		final int height;

		ImageThumbType(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
