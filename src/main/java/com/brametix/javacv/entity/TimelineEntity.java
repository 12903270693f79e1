/*
 * Represents one marked position in a media file, optionally with an end position and an end
 * image, and turns its timing and file data into display strings. Media and codec fields are
 * copied in from a MovieFileEntity or VideoInfoEntity by injectInfo or setMoreInfo. The start time
 * is either set directly or derived on first read from thumbFrame and fps. That start time, joined
 * with mediaId, forms the document id that equals and hashCode rely on, while compareTo sorts by
 * file path and then start time. The duration helpers give nonzero results only once both start
 * and end times are at least 1 ms.
 */
package com.brametix.javacv.entity;

import com.brametix.entity.ImageEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.VideoInfoEntity;
import com.brametix.javacv.type.TimelineType;
import com.brametix.model.rule.PartNoManager;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;

import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

public class TimelineEntity extends ImageEntity implements Comparable<TimelineEntity> {
	public static final long VERSION = 20230103L;
	
	/**
	 * Auto is the default; injectInfo with a MovieFileEntity replaces only Auto or Unknown, so
	 * other types survive later injections.
	 */
	TimelineType timelineType = TimelineType.Auto;
	String mediaId = "";
	String mediaType = "";
	String groupName = "";
	/**
	 * -1 marks an unset start time, which getTimeMs then derives from thumbFrame and fps.
	 */
	long timeMs = -1L;
	double fps = 0;
    long totalFrame = 0;
    long thumbFrame = 0;
    int thumbSeq = 1;
    boolean hasMale = false;
    boolean hasFemale = false;
    String label = "";
    /**
     * Stamped when the instance is constructed unless overwritten by setCreateDate.
     */
    long createDate = System.currentTimeMillis();
	int myRate = 0;
	byte[] imageDataEnd = null;
    /**
     * -1 marks no end; the duration helpers require both times to be at least 1.
     */
    long timeMsEnd = -1;
    boolean endPlay = false;
    String filePath = "";
    String audioCodec = "";
    String videoCodec = "";
    String screenSize = "";
    long videoLengthFile = 0;
    long bitRate = 0;
    int frameRate = 0;
    int versionNo = 1;
    
    public void injectInfo(MovieFileEntity mFile, TimelineType timelineType) {
    	// Only a default or unknown type is replaced, so an already chosen type such as User is
    	// kept.
    	if(getTimelineType() == TimelineType.Auto
    	|| getTimelineType() == TimelineType.Unknown) {
    		setTimelineType(timelineType);
    	}
    	
    	this.setFilePath(mFile.getFilePath());
    	this.setMediaId(mFile.getFileUUID());
    	this.setMediaType(mFile.getMediaType());
    	this.setMyRate(mFile.getMyRate());
    	this.setVideoCodec(mFile.getMetaVideoCodec());
    	this.setAudioCodec(mFile.getMetaAudioCodec());
    	this.setScreenSize(mFile.getMetaScreenSize());
    	// The file length is narrowed through intValue() before being stored in the long field.
    	this.setVideoLengthFile(mFile.getVideoLengthFile().intValue());
    }
    
    /**
     * Copies the same media and codec fields from a VideoInfoEntity but, unlike the other
     * overload, leaves the timeline type untouched.
     */
    public void injectInfo(VideoInfoEntity vInfo) {
    	this.setFilePath(vInfo.getFilePath());
    	this.setMediaId(vInfo.getFileUUID());
    	this.setMediaType(vInfo.getMediaType());
    	this.setMyRate(vInfo.getMyRate());
    	this.setVideoCodec(vInfo.getV_c_n());
    	this.setAudioCodec(vInfo.getA_c_n());
    	this.setScreenSize(vInfo.getScreenSize());
    	this.setVideoLengthFile(vInfo.getVideoLengthFile());
    }

    public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
    
    public boolean isUserType() {
    	if(getTimelineType() == TimelineType.User) {
    		return true;
    	}else {
    		return false;
    	}
    }

	public void setUserType(boolean userType) {
		// false resets to Auto, not to whatever non-User type was set before.
		if(userType == true) {
			this.timelineType = TimelineType.User;
		}else {
			this.timelineType = TimelineType.Auto;
		}
	}

	public String getDocId() {
    	// Key used by equals and hashCode; reading it may fill in timeMs through getTimeMs, so a
    	// start of 1500 ms gives mediaId followed by _1500.
    	return mediaId + "_" + getTimeMs();
    }
    
	public TimelineType getTimelineType() {
		return timelineType;
	}
	
	public void setTimelineType(TimelineType timelineType) {
		this.timelineType = timelineType;
	}
	
	public void setTimelineType(String timelineTypeStr) {
		try {
			// valueOf throws for null or for any name that is not a TimelineType constant; both
			// cases fall back to Auto.
			this.timelineType = TimelineType.valueOf(timelineTypeStr);
		}catch (Exception e) {
			this.timelineType = TimelineType.Auto;
		}
	}
	
	public String getMediaId() {
		return mediaId;
	}
	
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	
	public String getMediaType() {
		return mediaType;
	}
	
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public long getTimeMs() {
		if(timeMs > 0) {
			return timeMs;
		}else {
			// Double division, so frame 150 at 30 fps gives 5000 ms, which is then cached. With
			// fps 0 the quotient is NaN for frame 0, rounding to 0, or Infinity otherwise,
			// rounding to Long.MAX_VALUE. A result of 0 is not cached, because only values above 0
			// are returned from the field, so it is recomputed on each call.
			timeMs = Math.round(thumbFrame / fps * 1000);
			return timeMs;
		}
	}

	public void setTimeMs(long timeMs) {
		this.timeMs = timeMs;
	}

	public long getTimeMsEnd() {
		return timeMsEnd;
	}
	
	public void setTimeMsEnd(long timeMsEnd) {
		this.timeMsEnd = timeMsEnd;
	}
	
	public double getFps() {
		return fps;
	}

	public void setFps(double fps) {
		this.fps = fps;
	}

	public long getTotalFrame() {
		return totalFrame;
	}

	public void setTotalFrame(long totalFrame) {
		this.totalFrame = totalFrame;
	}

	public long getThumbFrame() {
		return thumbFrame;
	}

	public void setThumbFrame(long thumbFrame) {
		this.thumbFrame = thumbFrame;
	}

	public int getThumbSeq() {
		return thumbSeq;
	}

	public void setThumbSeq(int thumbSeq) {
		this.thumbSeq = thumbSeq;
	}
	
	public String getTimeStr() {
		return _getTimeStr(getTimeMs());
	}

	public String getTimeEndStr() {
		return _getTimeStr(getTimeMsEnd());
	}

	/**
	 * Splits whole seconds into hours, minutes and seconds: 3725000 ms is 3725 s, giving 01:02:05.
	 * Values under 1000 ms, including the -1 default of timeMsEnd, truncate to 00:00:00, and hours
	 * are not capped at 24.
	 */
	private String _getTimeStr(long _timeMs) {
		long h,m,s;

		if(_timeMs == 0) {
			return "00:00:00";
		}else {
			//Hour
			h = _timeMs / 1000;
			h = h / 3600;

			//Minutes
			m = _timeMs / 1000;
			m = m % 3600;
			m = m / 60;

			//Second
			s = _timeMs / 1000;
			s = s % 3600;
			s = s % 60;

			return String.format("%02d:%02d:%02d", h,m,s);
		}
	}


	public String getDurationStr(){
		// Reads the raw fields, so an unset timeMs is not derived here and the result stays
		// 00:00:00.
		if(timeMs >= 1 
		&& timeMsEnd >= 1) {
			long h,m,s;
			long duration = timeMsEnd - timeMs;

			//Hour
			h = duration / 1000;
			h = h / 3600;

			//Minutes
			m = duration / 1000;
			m = m % 3600;
			m = m / 60;

			//Second
			s = duration / 1000;
			s = s % 3600;
			s = s % 60;

			return String.format("%02d:%02d:%02d", h,m,s);
		}else{
			return "00:00:00";
		}
	}

	public String getDurationMinStr(){
		if(timeMs >= 1 
		&& timeMsEnd >= 1) {
			long m,s;
			long duration = timeMsEnd - timeMs;

			//Hour + Minutes
			m = duration / 1000;
			m = m / 3600;
			// Hours are folded into the minute count: 7384 s is 2 h plus 184 s, so 120 + 3 = 123
			// minutes.
			m = (m * 60) + ((duration / 1000) % 3600 / 60);

			//Second
			s = duration / 1000;
			s = s % 3600;
			s = s % 60;

			// Three-digit minute counts get a wider pad, so the example above prints 123:04.
			if(m > 99) {
				return String.format("%03d:%02d", m,s);
			}else {
				return String.format("%02d:%02d", m,s);
			}
		}else{
			return "00:00:00";
		}
	}

	public int getDurationMin(){
		if(timeMs >= 1 
		&& timeMsEnd >= 1) {
			long h,m;
			long duration = timeMsEnd - timeMs;

			//Hour
			h = duration / 1000;
			h = h / 3600;

			//Minutes
			m = duration / 1000;
			m = m % 3600;
			m = m / 60;

			// Whole minutes with seconds dropped; 7384 s gives 123.
			return (int) (h * 60) + (int) m;
		}else{
			return 0;
		}
	}


	public int getDurationSec(){
		if(timeMs >= 1 
		&& timeMsEnd >= 1) {
			long s;
			long duration = timeMsEnd - timeMs;

			//Second
			s = duration / 1000;

			// Integer division truncates, so 1999 ms counts as 1 second.
			return (int) s;
		}else{
			return 0;
		}
	}

	
	public byte[] getImageDataEnd() {
		return imageDataEnd;
	}
	
	public void setImageDataEnd(byte[] imageDataEnd) {
		this.imageDataEnd = imageDataEnd;
	}

	public boolean hasMale() {
		return hasMale;
	}

	public void setHasMale(boolean hasMale) {
		this.hasMale = hasMale;
	}

	public boolean hasFemale() {
		return hasFemale;
	}

	public void setHasFemale(boolean hasFemale) {
		this.hasFemale = hasFemale;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getFileName() {
		if(Utils.isNotEmpty(filePath)) {
			return FilenameUtils.getBaseName(filePath);
		}else {
			return "";
		}
	}
	
	public String getPartNo() {
		if(Utils.isNotEmpty(filePath)) {
			// The part number is looked up from the full path by the shared PartNoManager
			// instance; an empty path skips the lookup.
			return PartNoManager.getInstance().getAdultPartNo(filePath);
		}else {
			return "";
		}
	}
	
	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getMyRate() {
		if(myRate == 0 
		&& getTimelineType() == TimelineType.User) {
			return 2;
		}else {
			return myRate;
		}
	}

	public void setMyRate(int myRate) {
		this.myRate = myRate;
	}

	public float getPercentPos() {
		if(thumbFrame != 0
		&& totalFrame != 0) {
			// Casting to float before dividing keeps the fraction: frame 250 of 1000 gives 25.0.
			return (float) thumbFrame / totalFrame * 100;
		}else {
			return 0;
		}
	}
	
	public String getDisplayName() {
		String displayName = "";
		if(Utils.isNotEmpty(label)) {
			// A label replaces the file-based detail, giving for example [00:01:05] intro.
			displayName = "[" + getTimeStr() + "] " + label;
		}else {
			displayName = "[" + getTimeStr() + "]";
			String detailName = getDisplayDetailName();
			if(Utils.isNotEmpty(detailName)) {
				displayName += " " + detailName;
			}
		}
		
		// Applied to the whole string, so asterisks in the label, part number or file name all
		// become spaces.
		displayName = displayName.replace("*", " ");
		
		return displayName;
	}
	
	private String getDisplayDetailName() {
		String displayBaseName = "";
		String partNo = getPartNo();
		String fileName = getFileName();
		
		// For Adult media a part number found in the path is preferred; otherwise, and for every
		// other media type, the base file name without extension is used.
		if(MediaType.Adult.name().equals(mediaType)) {
			if(Utils.isNotEmpty(partNo)) {
				displayBaseName = partNo;
			}else {
				displayBaseName = fileName;
			}
		}else {
			displayBaseName = fileName;
		}
		
		return displayBaseName;
	}
	
	public boolean isEndPlay() {
		return endPlay;
	}

	public void setEndPlay(boolean endPlay) {
		this.endPlay = endPlay;
	}

	public String getAudioCodec() {
		return audioCodec;
	}

	public void setAudioCodec(String audioCodec) {
		this.audioCodec = audioCodec;
	}

	public String getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(String videoCodec) {
		this.videoCodec = videoCodec;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public long getVideoLengthFile() {
		return videoLengthFile;
	}

	public void setVideoLengthFile(long videoLengthFile) {
		this.videoLengthFile = videoLengthFile;
	}

	/**
	 * Copies only path and codec data; id, media type, rating and timeline type are left as they
	 * are.
	 */
	public void setMoreInfo(MovieFileEntity mFile) {
		this.filePath = mFile.getFilePath();
		this.videoCodec = mFile.getMetaVideoCodec();
		this.audioCodec = mFile.getMetaAudioCodec();
		this.screenSize = mFile.getMetaScreenSize();
		this.videoLengthFile = mFile.getVideoLengthFile().intValue();
	}

	public int getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}
	
	@Override
	public int compareTo(TimelineEntity o) {
		// Orders by file path first, then by start time, which may itself be derived through
		// getTimeMs.
		if(this.getFilePath().compareTo(o.getFilePath()) > 0){
			return 1;
		}else if(this.getFilePath().compareTo(o.getFilePath()) < 0){
			return -1;
		}else if(this.getTimeMs() > o.getTimeMs()) {
			return 1;
		}else if(this.getTimeMs() < o.getTimeMs()) {
			return -1;
		}else {
			return 0;
		}
	}

	@Override
	public boolean equals(Object obj) {
		//1. Checking Instance
	    if (obj == this) {
            return true;
        }

	    //2. Checking Object Type
	    if(!(obj instanceof TimelineEntity)) {
	        return false;
	    }
		
		//3. Cast and compare data
	    if (obj instanceof TimelineEntity && this.getDocId().equals(((TimelineEntity) obj).getDocId())) {
        	return true;
        }        
        return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same document id as equals, so equal entries share a hash.
		return Objects.hash(getDocId());
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCodecInfo() {
		// Joins the three values with commas in fixed order: video codec, audio codec, screen
		// size.
		return videoCodec + "," + audioCodec + "," + screenSize;
	}

	public String getFileExt() {
		// Extension and directory are both taken from filePath by FilenameUtils.
		return FilenameUtils.getExtension(filePath);
	}

	public String getDirPath() {
		return FilenameUtils.getFullPathNoEndSeparator(filePath);
	}
}
