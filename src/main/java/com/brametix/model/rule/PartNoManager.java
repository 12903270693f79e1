package com.brametix.model.rule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads part numbers from file names.
 */
public class PartNoManager {
	private static PartNoManager instance = null;

	/**
	 * Letters, an optional dash and digits standing alone, e.g. "abp123" or "ABP-123".
	 */
	static final Pattern ADULT_PART_NO_REGEX = Pattern.compile("(?<![A-Za-z])([A-Za-z]{2,6})-?([0-9]{2,6})(?![0-9])");

	public static synchronized PartNoManager getInstance() {
		if(instance == null) {
			instance = new PartNoManager();
		}
		return instance;
	}

	/**
	 * The part number in the file's base name, upper-cased with a dash, e.g. "ABP-123" for
	 * "D:\\abp123 title.mp4"; "" where there is none.
	 */
	public String getAdultPartNo(String filePath) {
		Matcher matcher = ADULT_PART_NO_REGEX.matcher(FilenameUtils.getBaseName(filePath));
		if(!matcher.find()) {
			return "";
		}
		return (matcher.group(1) + "-" + matcher.group(2)).toUpperCase();
	}
}
