/*
 * Stores response text through FileCache, keyed by URL, and hands it back only while the file's
 * modification time is recent enough. Read and write failures are printed and otherwise swallowed,
 * so callers only ever see a missing entry.
 */
package com.torvitix.utils;

import com.torvitix.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Caches a response text per URL, one file each in MyApplication's file cache. A cached text is
 * returned only while it is younger than the model's age.
 */
public class ConfigCacheUtil {

	public enum ConfigCacheModel {
		// One day.
		CONFIG_CACHE_MODEL_LONG(24 * 60 * 60 * 1000L);

		/**
		 * Maximum age in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000 for the one-day model.
		 */
		private final long maxAge;

		ConfigCacheModel(long maxAge) {
			this.maxAge = maxAge;
		}
	}

	/**
	 * The cached text for url, or null when there is none or it is older than the model allows.
	 */
	public static String getUrlCache(String url, ConfigCacheModel model) {
		File file = MyApplication.getInstance().fileCache.getFile(url);
		// A file aged exactly maxAge still counts as fresh. Only strictly older files are dropped.
		if (!file.exists()
				|| System.currentTimeMillis() - file.lastModified() > model.maxAge) {
			return null;
		}
		try {
			return FileUtils.readTextFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setUrlCache(String data, String url) {
		try {
			// Overwrites any earlier entry for the same url, which also resets its age because the
			// file's modification time changes.
			FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(url), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
