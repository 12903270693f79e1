package com.brametix.javacv.operator;

import com.brametix.entity.MovieFileEntity;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.javacv.type.FaceDetectType;
import com.brametix.javacv.type.TimelineType;

import java.util.List;

/**
 * Takes timeline images of movie files.
 */
public class ImageExtractor {

	/**
	 * count images of w x h spread evenly over the movie, each with the movie file's values.
	 */
	public static List<TimelineEntity> getTimelineImage(MovieFileEntity mFile, long count, int w, int h) {
		List<TimelineEntity> list = new FaceGenderOperator().getThumbImage(FaceDetectType.None, mFile.getFilePath(), (int) count, w, h);
		for(TimelineEntity entity : list) {
			entity.injectInfo(mFile, TimelineType.Auto);
		}
		return list;
	}
}
