package com.brametix.entity;

import com.google.gson.Gson;

/**
 * Probed values of a video file. The short names are the keys of toJsonVideoInfo; the transient
 * fields stay out of it.
 */
public class VideoInfoEntity {
	/** video codec name */
	String v_c_n = "";
	/** audio codec name */
	String a_c_n = "";
	/** width, height */
	int w = 0;
	int h = 0;
	/** frame rate */
	int f_r = 0;
	/** 전체 bit rate */
	long b_r = 0;
	/** video, audio bit rate */
	long v_b_r = 0;
	long a_b_r = 0;
	/** sample rate */
	int s_r = 0;
	/** audio channels */
	int a_ch = 0;

	transient String title = "";
	/** 초 단위 */
	transient int videoLengthFile = 0;
	transient String encoder = "";
	transient String filePath = "";
	transient String fileUUID = "";
	transient String mediaType = "";
	transient int myRate = 0;

	public String getV_c_n() {
		return v_c_n;
	}

	public void setV_c_n(String v_c_n) {
		this.v_c_n = v_c_n;
	}

	public String getA_c_n() {
		return a_c_n;
	}

	public void setA_c_n(String a_c_n) {
		this.a_c_n = a_c_n;
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getF_r() {
		return f_r;
	}

	public void setF_r(int f_r) {
		this.f_r = f_r;
	}

	public long getB_r() {
		return b_r;
	}

	public void setB_r(long b_r) {
		this.b_r = b_r;
	}

	public void setV_b_r(long v_b_r) {
		this.v_b_r = v_b_r;
	}

	public void setA_b_r(long a_b_r) {
		this.a_b_r = a_b_r;
	}

	public void setS_r(int s_r) {
		this.s_r = s_r;
	}

	public void setA_ch(int a_ch) {
		this.a_ch = a_ch;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVideoLengthFile() {
		return videoLengthFile;
	}

	public void setVideoLengthFile(int videoLengthFile) {
		this.videoLengthFile = videoLengthFile;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileUUID() {
		return fileUUID;
	}

	public String getMediaType() {
		return mediaType;
	}

	public int getMyRate() {
		return myRate;
	}

	/*
	 * The longer names below set and read the same fields as the short ones.
	 */
	public void setMetaVideoCodec(String videoCodec) {
		setV_c_n(videoCodec);
	}

	public void setMetaAudioCodec(String audioCodec) {
		setA_c_n(audioCodec);
	}

	public void setMetaScreenSize(int width, int height) {
		setW(width);
		setH(height);
	}

	public int getFrameRate() {
		return getF_r();
	}

	public void setFrameRate(int frameRate) {
		setF_r(frameRate);
	}

	public long getBitRate() {
		return getB_r();
	}

	public void setBitRate(long bitRate) {
		setB_r(bitRate);
	}

	public void setDetailInfo(long bitRate, int frameRate, String encoder) {
		setBitRate(bitRate);
		setFrameRate(frameRate);
		this.encoder = encoder;
	}

	/**
	 * E.g. "1920x1080"; "" while the width or height is unknown.
	 */
	public String getScreenSize() {
		if(w <= 0 || h <= 0) {
			return "";
		}
		return w + "x" + h;
	}

	/**
	 * E.g. {"v_c_n":"H264","a_c_n":"AAC","w":1920,"h":1080,"f_r":30,...}
	 */
	public String toJsonVideoInfo() {
		return new Gson().toJson(this);
	}

	@Override
	public String toString() {
		return "VideoInfoEntity [v_c_n=" + v_c_n + ", a_c_n=" + a_c_n + ", w=" + w + ", h=" + h + ", f_r=" + f_r
				+ ", b_r=" + b_r + ", v_b_r=" + v_b_r + ", a_b_r=" + a_b_r + ", s_r=" + s_r + ", a_ch=" + a_ch
				+ ", title=" + title + ", videoLengthFile=" + videoLengthFile + ", encoder=" + encoder
				+ ", filePath=" + filePath + "]";
	}
}
