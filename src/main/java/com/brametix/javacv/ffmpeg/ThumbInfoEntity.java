/*
 * Holds one thumbnail's sequence number, its time in whole seconds and its saved file path, with a
 * formatter that renders the time as a clock string.
 */
package com.brametix.javacv.ffmpeg;

public class ThumbInfoEntity {

    /** 썸네일 시퀀스 번호 */
    int thumbSeq = 1;
    /** 썸네일 초 단위 */
    int	thumbTime = 0;
    /** 썸네일 저장 경로 */
    String thumbFilePath = "";

    public int getThumbSeq() {
        return thumbSeq;
    }

    public void setThumbSeq(int thumbSeq) {
        this.thumbSeq = thumbSeq;
    }

    public int getThumbTime() {
        return thumbTime;
    }

    public void setThumbTime(int thumbTime) {
        this.thumbTime = thumbTime;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public String getThumbTimeStr() {
        
        // A time of 0 yields an empty string rather than 00:00:00.
        if (thumbTime == 0) return "";
        
        // Splits the seconds into clock fields, e.g. 3725 gives 01:02:05; hours are not wrapped,
        // so 90000 gives 25:00:00.
        int s = thumbTime % 60;
        int m = (thumbTime % 3600) / 60;
        int h = (thumbTime / 3600);
        
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    @Override
    public String toString() {
        return "ThumbInfoEntity [thumbSeq=" + thumbSeq + ", thumbTime=" + thumbTime + ", thumbFilePath="
                + thumbFilePath + "]";
    }

}
