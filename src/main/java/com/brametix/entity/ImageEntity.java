/*
 * Encoded image bytes with their pixel size, extended by FaceEntity with a face's place, time and
 * gender.
 */
package com.brametix.entity;

/**
 * Encoded image data with its size in pixels.
 */
public class ImageEntity {
	/**
	 * Starts null, unlike the sizes, which start at 0.
	 */
	byte[] imageData = null;
	int width = 0;
	int height = 0;

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
