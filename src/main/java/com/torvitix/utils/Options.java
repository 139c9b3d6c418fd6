/*
 * Returns a freshly built DisplayImageOptions on each call. The four sets differ only in exact
 * scaling and in clearing the view before loading.
 */
package com.torvitix.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options for the image loader. All of them cache in memory and on disc.
 */
public class Options {

	/**
	 * The loader's default options.
	 */
	public static DisplayImageOptions getOptions() {
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, which halves bitmap
		// memory but drops alpha.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Carousel pictures, stretched to the pager's width.
	 */
	public static DisplayImageOptions getOtherOptions() {
		// EXACTLY decodes the image scaled down to match the target size exactly.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * List thumbnails. A recycled row is cleared before its new picture loads.
	 */
	public static DisplayImageOptions getSmallImageOptions() {
		// Without the reset, a reused row would show the previous item's picture until the new one
		// arrives.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	/**
	 * Wide list pictures. A recycled row is cleared before its new picture loads.
	 */
	public static DisplayImageOptions getBigimageOptions() {
		// Combines the view reset of getSmallImageOptions with the exact scaling of
		// getOtherOptions.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}
}
