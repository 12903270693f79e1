/*
 * Lazily creates one shared instance of this service and loads the OpenCV native bindings when
 * that instance is first created. Each face or thumbnail method then builds a new
 * FaceGenderOperator for that call, so operator state is not shared between calls. Video details
 * come from an ffprobe run, which is converted into an entity that also keeps the probed path.
 */
package com.brametix.javacv.service;

import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.VideoInfoEntity;
import com.brametix.javacv.entity.FaceEntity;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.javacv.ffmpeg.FFProbe;
import com.brametix.javacv.operator.FaceGenderOperator;
import com.brametix.javacv.operator.ImageExtractor;
import com.brametix.javacv.type.FaceDetectType;
import com.brametix.model.type.MediaType;
import com.brametix.util.ImageUtil;

import java.io.IOException;
import java.util.List;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaCVService {
    private static final Logger logger = LoggerFactory.getLogger(JavaCVService.class);

    /**
     * These are public and not final, so any caller can reassign the shared defaults at runtime.
     */
    public static int THUMB_TIMELINE_WIDTH = 350;
    public static int THUMB_TIMELINE_HEIGHT = 300;

    public static long TIMELINE_EXTRACT_SEC = 120;
    public static int VIDEO_THUMB_DURATION = 30;

    private static JavaCVService instance = null;

    public static JavaCVService getInstance() {
        if(null == instance) {
            instance = new JavaCVService();
            // The native load happens in the same branch as creation, so it runs on the first call
            // and is skipped later while the instance already exists.
            Loader.load(opencv_java.class);
        }

        return instance;
    }

    @Deprecated
    public TimelineEntity getThumbnail(MovieFileEntity mFile, int width, int height) {
        // Only the first timeline entry is kept, and null is returned when the extractor yields an
        // empty list.
        List<TimelineEntity> list = ImageExtractor.getTimelineImage(mFile, 1L, width, height);
        if(list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }

    public List<FaceEntity> getFaceListByRandom(final String movieFilePath) {
        FaceGenderOperator processer = new FaceGenderOperator();

        return processer.getFaceRandomImage(movieFilePath , 15);
    }

    public List<FaceEntity> getFaceList(byte[] imageData) {
        FaceGenderOperator processer = new FaceGenderOperator();

        return processer.getFaceList(imageData);
    }

    public List<TimelineEntity> getImageThumb(MediaType mediaType, String movieFilePath, FaceDetectType detectedType, int cnt) {
        FaceGenderOperator processer = new FaceGenderOperator();

        // The output size comes from the MovieFile thumb type, while detectedType and cnt are
        // passed straight through to the operator.
        return processer.getThumbImage(detectedType, movieFilePath ,cnt, ImageUtil.ImageThumbType.MovieFile.getWidth(), ImageUtil.ImageThumbType.MovieFile.getHeight());
    }

    /**
     * Probes the file with ffprobe; the entity carries the file's path.
     */
    public VideoInfoEntity getVideoInfo(String filePath) throws IOException {
        VideoInfoEntity entity = FFProbe.toVideoInfoEntity(new FFProbe().probe(filePath));
        // The path is set after conversion, so the entity records the path exactly as the caller
        // gave it.
        entity.setFilePath(filePath);
        return entity;
    }

}
