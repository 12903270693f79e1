package com.brametix.javacv.operator;

import com.brametix.javacv.entity.FaceEntity;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.javacv.type.FaceDetectType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.OpenCVFrameConverter;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.dnn.Dnn;
import org.opencv.dnn.Net;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds faces and their gender in images and movie frames, and takes thumbnails of movies. Every
 * call reads through its own grabber, detector and classifier, so one operator serves many
 * threads.
 */
public class FaceGenderOperator {
	private static final Logger logger = LoggerFactory.getLogger(FaceGenderOperator.class);

	/** org.bytedeco opencv jar 안의 얼굴 검출 cascade */
	static final String FACE_CASCADE = "/share/opencv4/haarcascades/haarcascade_frontalface_alt.xml";
	/** 성별 분류 Caffe 모델 (classpath) */
	static final String GENDER_PROTO = "/model/gender_deploy.prototxt";
	static final String GENDER_MODEL = "/model/gender_net.caffemodel";
	/** The gender model takes 227x227 BGR less this mean, and gives [male, female]. */
	static final Size GENDER_INPUT = new Size(227, 227);
	static final Scalar GENDER_MEAN = new Scalar(78.4263377603, 87.7689143744, 114.895847746);

	static {
		Loader.load(opencv_java.class);
	}

	/**
	 * The faces in an encoded image. An image that cannot be read gives an empty list.
	 */
	public List<FaceEntity> getFaceList(byte[] imageData) {
		try {
			Mat image = Imgcodecs.imdecode(new MatOfByte(imageData), Imgcodecs.IMREAD_COLOR);
			if(image.empty()) {
				throw new IOException("not an image");
			}
			return detectFaces(image, 0, createFaceDetector(), createGenderNet());
		} catch (Exception e) {
			logger.error("getFaceList error : " + e.getMessage());
			return new ArrayList<>();
		}
	}

	/**
	 * The faces on cnt random frames of a movie. A movie that cannot be read gives an empty list.
	 */
	public List<FaceEntity> getFaceRandomImage(String movieFilePath, int cnt) {
		List<FaceEntity> list = new ArrayList<>();
		Random random = new Random();
		try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(movieFilePath);
				OpenCVFrameConverter.ToOrgOpenCvCoreMat converter = new OpenCVFrameConverter.ToOrgOpenCvCoreMat()) {
			grabber.start();
			CascadeClassifier faceDetector = createFaceDetector();
			Net genderNet = createGenderNet();
			for(int i = 0; i < cnt; i++) {
				Frame frame = grabImage(grabber, (long) (random.nextDouble() * grabber.getLengthInTime()));
				if(frame != null) {
					list.addAll(detectFaces(converter.convert(frame), frame.timestamp / 1000, faceDetector, genderNet));
				}
			}
		} catch (Exception e) {
			logger.error("getFaceRandomImage error : " + movieFilePath, e);
		}
		return list;
	}

	/**
	 * cnt thumbnails of w x h, spread evenly over the movie in time order. For FaceDetectType.Face
	 * only frames that show a face are taken, out of three times as many places. A movie that
	 * cannot be read gives an empty list.
	 */
	public List<TimelineEntity> getThumbImage(FaceDetectType detectType, String movieFilePath, int cnt, int w, int h) {
		List<TimelineEntity> list = new ArrayList<>();
		boolean isFace = detectType == FaceDetectType.Face;
		try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(movieFilePath);
				OpenCVFrameConverter.ToOrgOpenCvCoreMat converter = new OpenCVFrameConverter.ToOrgOpenCvCoreMat()) {
			grabber.start();
			CascadeClassifier faceDetector = isFace ? createFaceDetector() : null;
			Net genderNet = isFace ? createGenderNet() : null;
			int places = isFace ? cnt * 3 : cnt;
			for(int i = 0; i < places && list.size() < cnt; i++) {
				Frame frame = grabImage(grabber, grabber.getLengthInTime() * (i + 1) / (places + 1));
				if(frame == null) {
					continue;
				}
				Mat image = converter.convert(frame);
				List<FaceEntity> faces = isFace ? detectFaces(image, frame.timestamp / 1000, faceDetector, genderNet) : new ArrayList<>();
				if(isFace && faces.isEmpty()) {
					continue;
				}
				Mat thumb = new Mat();
				Imgproc.resize(image, thumb, new Size(w, h));

				TimelineEntity entity = new TimelineEntity();
				entity.setImageData(toJpeg(thumb));
				entity.setWidth(w);
				entity.setHeight(h);
				entity.setFps(grabber.getFrameRate());
				entity.setTotalFrame(grabber.getLengthInFrames());
				entity.setThumbFrame(grabber.getFrameNumber());
				entity.setTimeMs(frame.timestamp / 1000);
				entity.setThumbSeq(list.size() + 1);
				entity.setFilePath(movieFilePath);
				entity.setHasMale(faces.stream().anyMatch(face -> FaceEntity.MALE.equals(face.getGender())));
				entity.setHasFemale(faces.stream().anyMatch(face -> FaceEntity.FEMALE.equals(face.getGender())));
				list.add(entity);
			}
		} catch (Exception e) {
			logger.error("getThumbImage error : " + movieFilePath, e);
		}
		return list;
	}

	/**
	 * The first video frame at or after the timestamp (microseconds); null past the end.
	 */
	private Frame grabImage(FFmpegFrameGrabber grabber, long timestamp) throws IOException {
		grabber.setTimestamp(timestamp);
		return grabber.grabImage();
	}

	private List<FaceEntity> detectFaces(Mat image, long timeMs, CascadeClassifier faceDetector, Net genderNet) {
		Mat gray = new Mat();
		Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);
		Imgproc.equalizeHist(gray, gray);
		MatOfRect faceRects = new MatOfRect();
		faceDetector.detectMultiScale(gray, faceRects);

		List<FaceEntity> faces = new ArrayList<>();
		for(Rect rect : faceRects.toArray()) {
			Mat face = new Mat(image, rect);
			genderNet.setInput(Dnn.blobFromImage(face, 1.0, GENDER_INPUT, GENDER_MEAN, false, false));
			Mat prob = genderNet.forward();

			FaceEntity entity = new FaceEntity();
			entity.setImageData(toJpeg(face));
			entity.setWidth(rect.width);
			entity.setHeight(rect.height);
			entity.setX(rect.x);
			entity.setY(rect.y);
			entity.setTimeMs(timeMs);
			entity.setGender(prob.get(0, 0)[0] >= prob.get(0, 1)[0] ? FaceEntity.MALE : FaceEntity.FEMALE);
			faces.add(entity);
		}
		return faces;
	}

	private static byte[] toJpeg(Mat image) {
		MatOfByte jpeg = new MatOfByte();
		Imgcodecs.imencode(".jpg", image, jpeg);
		return jpeg.toArray();
	}

	private static CascadeClassifier createFaceDetector() throws IOException {
		return new CascadeClassifier(Loader.cacheResource(opencv_java.class, Loader.getPlatform() + FACE_CASCADE).getAbsolutePath());
	}

	private static Net createGenderNet() throws IOException {
		return Dnn.readNetFromCaffe(Loader.cacheResource(FaceGenderOperator.class, GENDER_PROTO).getAbsolutePath(),
				Loader.cacheResource(FaceGenderOperator.class, GENDER_MODEL).getAbsolutePath());
	}
}
