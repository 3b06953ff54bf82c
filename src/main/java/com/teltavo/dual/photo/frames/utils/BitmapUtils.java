/*
 * Loads a picture from a content uri at reduced size in two passes: first only its dimensions,
 * then its pixels with a power-of-two sample size.
 */
package com.teltavo.dual.photo.frames.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    private static final int MAX_SIZE = 1024;

    /** Decodes the picture at the uri, sampled down by powers of two until its longer side is at most MAX_SIZE. */
    public static Bitmap handleSamplingGalleryBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, options);
        }
        // outWidth stays at or below 0 when the stream holds no decodable image.
        if (options.outWidth <= 0) {
            throw new IOException("No picture at " + uri);
        }
        options.inSampleSize = 1;
        // Trace: a 4000 × 3000 picture gives 4000, then 2000, then 1000 ≤ 1024, so inSampleSize is
        // 4 and about 1000 × 750 is decoded.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Opened again because the bounds pass consumed the first stream.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }
}
