package com.brametix.javacv.entity;

import com.brametix.entity.ImageEntity;

/**
 * One face: its crop as image data, its place in the image, its time in the movie and its gender.
 */
public class FaceEntity extends ImageEntity {
	public static final String MALE = "Male";
	public static final String FEMALE = "Female";

	/** 이미지 안의 위치 (왼쪽 위) */
	int x = 0;
	int y = 0;
	/** 동영상 안의 시간, 이미지는 0 */
	long timeMs = 0;
	String gender = "";

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public long getTimeMs() {
		return timeMs;
	}

	public void setTimeMs(long timeMs) {
		this.timeMs = timeMs;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
