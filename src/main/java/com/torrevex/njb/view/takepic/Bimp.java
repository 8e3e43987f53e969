/*
 * Loads an image file at reduced size, choosing a power-of-two sample from its bounds before
 * decoding the pixels.
 */
package com.torrevex.njb.view.takepic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * 图片压缩
 */
public class Bimp {
	/** Longest side that an upload keeps, in pixels. */
	private static final int MAX_SIDE = 1000;

	/**
	 * Reads the image at path, halving it until neither side is over MAX_SIDE. Throws when the
	 * file is missing or no image.
	 */
	public static Bitmap compressImage(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A bounds-only decode returns no bitmap but fills outWidth and outHeight; these are not
		// positive when the file is missing or is not an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("cannot read image " + path);
		}
		int sample = 1;
		// Example: 4000 x 3000 needs a sample of 4, giving 1000 x 750. Powers of two match what
		// the decoder applies for inSampleSize.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Without resetting this flag, the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot read image " + path);
		}
		return bitmap;
	}
}
