/*
 * Probes a media file through AMRCPProbe and flattens the first video stream, the first audio
 * stream and the container format into a VideoInfoEntity. settingVideoInfo then copies those
 * values onto a MovieFileEntity field by field. A field is written only when the probed value
 * differs and is non-empty or non-zero, so a weak probe never clears stored metadata. The method
 * returns whether anything was written. getMetaTag reads container tags and substitutes "" for
 * missing ones.
 */
package com.brametix.javacv.ffmpeg.operator;

import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.VideoInfoEntity;
import com.brametix.ffmpeg.entity.FFMpegFormat;
import com.brametix.ffmpeg.entity.FFMpegStream;
import com.brametix.ffmpeg.entity.ProbeResult;
import com.brametix.javacv.ffmpeg.FFMpegInstance;
import com.brametix.util.StringUtils;
import com.brametix.util.Utils;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.google.common.base.Objects;

import java.io.File;
import java.io.IOException;

import net.bramp.ffmpeg.AMRCPProbe;

public class VideoInfoManager {

	public static VideoInfoEntity getVideoInfo(String filePath) throws IOException {
		VideoInfoEntity entity = new VideoInfoEntity();
		AMRCPProbe ffprobe = FFMpegInstance.getAMRCPprobe();
		ProbeResult probeResult = ffprobe.probe(filePath);
		// Run a ffprobe command, and capture the output
		for (FFMpegStream stream : probeResult.streams) {
			if(!stream.isVideo()) continue;

			String codecName = StringUtils.toUpperCase(stream.codec_name);
			int frame_rate = stream.getAvgFrameRate();

			entity.setV_c_n(codecName);
			entity.setF_r(frame_rate);
			entity.setW(stream.width);
			entity.setH(stream.height);
			entity.setV_b_r(stream.bit_rate);
			break;
		}
		// A separate pass, so the audio stream is found regardless of where it sits relative to
		// the video stream.
		for (FFMpegStream stream : probeResult.streams) {
			if(!stream.isAudio()) continue;

			String codecName = StringUtils.toUpperCase(stream.codec_name);
			entity.setA_c_n(codecName);
			entity.setA_b_r(stream.bit_rate);
			entity.setS_r(stream.sample_rate);
			entity.setA_ch(stream.channels);
			break;
		}
		FFMpegFormat format = probeResult.format;
		if(format != null) {
			// The cast truncates: 123.9 s is stored as 123.
			int duration = (int) format.duration;
			entity.setVideoLengthFile(duration);
			// Container-wide rate, normally video plus audio.
			long bit_rate = format.bit_rate; //전채 비트레이트 vbit_rate + abit_rate
			entity.setB_r(bit_rate);
			String title = getMetaTag(format, "title");
			entity.setTitle(title);
		}
		return entity;
	}
	/**
	 * Returns "" when format or its tags are null. A tag value that Utils.isEmpty rejects is also
	 * replaced by "".
	 */
	private static String getMetaTag(FFMpegFormat format, String key) {
		if(format == null) return "";
		String tagValue = "";
		if(format != null) {
			if(format.tags != null) {
				tagValue = format.tags.get(key);
				if(Utils.isEmpty(tagValue)) {
					tagValue = "";
				}
			}
		}
		return tagValue;
	}
	/**
	 * Returns false at once for a null videoInfo. Otherwise returns true if any field of entity
	 * was overwritten, which tells the caller whether it needs saving.
	 */
	public static boolean settingVideoInfo(MovieFileEntity entity, VideoInfoEntity videoInfo) {
		if(videoInfo == null) return false;

		boolean isChange = false;
		if(!Objects.equal(videoInfo.getV_c_n(), entity.getMetaVideoCodec())) {
			if(Utils.isNotEmpty(videoInfo.getV_c_n())) {
				entity.setMetaVideoCodec(videoInfo.getV_c_n());
				isChange = true;
			}
		}
		if(!Objects.equal(videoInfo.getA_c_n(), entity.getMetaAudioCodec())) {
			if(Utils.isNotEmpty(videoInfo.getA_c_n())) {
				entity.setMetaAudioCodec(videoInfo.getA_c_n());
				isChange = true;
			}
		}
		if(!Objects.equal(videoInfo.getScreenSize(), entity.getMetaScreenSize())) {
			if(Utils.isNotEmpty(videoInfo.getScreenSize())) {
				entity.setMetaScreenSize(videoInfo.getScreenSize());
				isChange = true;
			}
		}
		if(!Objects.equal(videoInfo.getVideoLengthFile(), entity.getVideoLengthFile())) {
			// A length of zero counts as unknown and is not copied.
			if(videoInfo.getVideoLengthFile() != 0) {
				entity.setVideoLengthFile(videoInfo.getVideoLengthFile());
				isChange = true;
			}
		}
		if(!Objects.equal(videoInfo.getTitle(), entity.getMetaTitle())) {
			if(Utils.isNotEmpty(videoInfo.getTitle())) {
				entity.setMetaTitle(videoInfo.getTitle());
				isChange = true;
			}
		}
		// The encoder JSON is rebuilt only when a bit rate or frame rate was probed, and stored
		// only when it differs.
		if(videoInfo.getB_r() > 0 || videoInfo.getF_r() > 0) {
			String jsonVideoInfo = videoInfo.toJsonVideoInfo();
			if(!Objects.equal(jsonVideoInfo, entity.getMetaEncoder())) {
				entity.setMetaEncoder(jsonVideoInfo);
				isChange = true;
			}
		}
		// Stamps the fixed marker string "8.0.5". An entity that lacks it reports a change even if
		// nothing else differed.
		if(!"8.0.5".equals(entity.getMetaComment())) {
			entity.setMetaComment("8.0.5");
			isChange = true;
		}
		return isChange;
	}
	public static void main(String[] args) {

		String filePath = "F:\\TestFFMpeg\\AVC1 (1280x720) 30 AAC.mp4";
		filePath = "E:\\[Movie]\\[한국영화2]\\Alienoid.The.Return.To.The.Future.2024.1080p.BluRay.x264.AAC5.1-[YTS.MX].mp4";
		try {
			// Probes every entry in the directory, printing each result as JSON and then the total
			// elapsed time.
			File dir = new File("F:\\[A_BT]\\BT1");
			BenchmarkTimer bm = new BenchmarkTimer();
			bm.start();
			for(File file : dir.listFiles()) {
				VideoInfoEntity entity = getVideoInfo(file.getAbsolutePath());
				System.out.println(entity.toJsonVideoInfo());
			}
			bm.stop();
			System.out.println(bm.getMilliseconds());


		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
