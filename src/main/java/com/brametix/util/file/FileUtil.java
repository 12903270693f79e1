package com.brametix.util.file;

import org.apache.commons.io.FilenameUtils;

/**
 * File name helpers.
 */
public class FileUtil {

	/**
	 * The extension without the dot, e.g. "mp4" for "C:\\a\\b.mp4"; "" when there is none.
	 */
	public static String getFileExt(String path) {
		return FilenameUtils.getExtension(path);
	}

	/**
	 * The path without its extension, e.g. "C:\\a\\b" for "C:\\a\\b.mp4".
	 */
	public static String getExceptExt(String path) {
		return FilenameUtils.removeExtension(path);
	}
}
