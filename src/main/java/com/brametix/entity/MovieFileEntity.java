/*
 * Holds one library movie file's path, id, media type, rating and stored meta values, each field
 * starting at "" or 0 rather than null, with setters that store values as given.
 * ImageExtractor.getTimelineImage reads the file path from it to take thumbnails and passes the
 * whole entity to each timeline image.
 */
package com.brametix.entity;

/**
 * A movie file of the library with its stored meta values.
 */
public class MovieFileEntity {
	String filePath = "";
	String fileUUID = "";
	String mediaType = "";
	int myRate = 0;
	String metaVideoCodec = "";
	String metaAudioCodec = "";
	/**
	 * Kept as one string, while VideoInfoEntity keeps width and height as ints and builds "WxH"
	 * only when both are positive.
	 */
	String metaScreenSize = "";
	String metaTitle = "";
	String metaEncoder = "";
	String metaComment = "";
	/**
	 * Boxed, so unlike the other numbers this one can be set to null, which getVideoLengthFile
	 * then returns as it is.
	 */
	Integer videoLengthFile = 0;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileUUID() {
		return fileUUID;
	}

	public void setFileUUID(String fileUUID) {
		this.fileUUID = fileUUID;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public int getMyRate() {
		return myRate;
	}

	public void setMyRate(int myRate) {
		this.myRate = myRate;
	}

	public String getMetaVideoCodec() {
		return metaVideoCodec;
	}

	public void setMetaVideoCodec(String metaVideoCodec) {
		this.metaVideoCodec = metaVideoCodec;
	}

	public String getMetaAudioCodec() {
		return metaAudioCodec;
	}

	public void setMetaAudioCodec(String metaAudioCodec) {
		this.metaAudioCodec = metaAudioCodec;
	}

	public String getMetaScreenSize() {
		return metaScreenSize;
	}

	public void setMetaScreenSize(String metaScreenSize) {
		this.metaScreenSize = metaScreenSize;
	}

	public String getMetaTitle() {
		return metaTitle;
	}

	public void setMetaTitle(String metaTitle) {
		this.metaTitle = metaTitle;
	}

	public String getMetaEncoder() {
		return metaEncoder;
	}

	public void setMetaEncoder(String metaEncoder) {
		this.metaEncoder = metaEncoder;
	}

	public String getMetaComment() {
		return metaComment;
	}

	public void setMetaComment(String metaComment) {
		this.metaComment = metaComment;
	}

	public Integer getVideoLengthFile() {
		return videoLengthFile;
	}

	public void setVideoLengthFile(Integer videoLengthFile) {
		this.videoLengthFile = videoLengthFile;
	}
}
