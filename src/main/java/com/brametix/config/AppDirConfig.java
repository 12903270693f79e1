package com.brametix.config;

import java.io.File;

/**
 * The program's own folders.
 */
public class AppDirConfig {
	private static AppDirConfig instance = null;

	/** 앱별 temp 디렉토리 */
	File tempDir = new File(System.getProperty("java.io.tmpdir"), "brametix");

	public static synchronized AppDirConfig getInstance() {
		if(instance == null) {
			instance = new AppDirConfig();
		}
		return instance;
	}

	/**
	 * The temp folder, made when missing.
	 */
	public String getTempDirPath() {
		tempDir.mkdirs();
		return tempDir.getAbsolutePath();
	}
}
