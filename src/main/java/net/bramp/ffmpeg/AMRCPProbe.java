package net.bramp.ffmpeg;

import com.brametix.ffmpeg.entity.ProbeResult;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * The project's own probe: ffprobe's JSON read into a ProbeResult. It stands in bramp's package
 * because it extends bramp's package-private FFcommon.
 */
public class AMRCPProbe extends FFcommon {
	static final Gson gson = new Gson();

	public AMRCPProbe(String ffprobePath) {
		super(ffprobePath);
	}

	/**
	 * Throws IOException when ffprobe exits non-zero, e.g. for a missing file.
	 */
	public ProbeResult probe(String mediaPath) throws IOException {
		Process p = runFunc.run(path(ImmutableList.of("-v", "quiet", "-print_format", "json", "-show_format", "-show_streams", mediaPath)));
		try {
			ProbeResult result = gson.fromJson(wrapInReader(p), ProbeResult.class);
			throwOnError(p);
			if (result == null) {
				throw new IOException("ffprobe gave no output for " + mediaPath);
			}
			return result;
		} finally {
			p.destroy();
		}
	}
}
