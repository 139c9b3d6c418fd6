/*
 * Opens an asset by name, decodes it as a bitmap and wraps it in a drawable scaled for the app's
 * resources. loadDrawable is the same call returned under the wider Drawable type.
 */
package com.talrelor.ad.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images the library ships in the app's assets folder. A missing file gives null.
 */
public final class AssetLoader {

	public static BitmapDrawable loadBitmapDrawable(final Context context, final String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			// If decodeStream returns null because the data is not an image, the drawable is still
			// built around that null bitmap and no null is returned.
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on both the success and the failure path. A failure while
			// closing is ignored because the result is already decided.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Drawable loadDrawable(final Context context, final String name) {
		return loadBitmapDrawable(context, name);
	}

}
