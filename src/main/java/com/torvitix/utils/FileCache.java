/*
 * Maps string keys to files in one folder, created on construction. Callers such as
 * ConfigCacheUtil read and write those files themselves, and clear empties the folder through
 * Utils.DeleteFolder.
 */
package com.torvitix.utils;

import android.content.Context;

import java.io.File;

/**
 * Text cache kept as one file per key in a single folder.
 */
public class FileCache {

	private File cacheDir;

	/**
	 * dir is the full path of the cache folder; it is created when missing.
	 */
	public FileCache(Context context, String dir) {
		cacheDir = new File(dir);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The file for a key, named after the key's hash so any string can be a key. It may not exist
	 * yet.
	 */
	public File getFile(String key) {
		// Different keys with equal hashCode share one file, so a later write replaces the earlier
		// entry.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public File getFile() {
		return cacheDir;
	}

	/**
	 * Total size in bytes of the files under dir.
	 */
	public long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a folder or cannot be read, and the size then
		// counts as 0.
		if (files != null) {
			for (File f : files) {
				// Recurses into subfolders and sums the byte lengths of plain files.
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * Deletes everything in the cache folder; the folder itself stays.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				Utils.DeleteFolder(f.getAbsolutePath());
			}
		}
	}
}
