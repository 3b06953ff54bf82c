/*
 * Crops a bitmap to the smallest rectangle holding all its pixels with non-zero alpha, found in
 * one pass over every pixel.
 */
package com.teltavo.dual.photo.frames.editor;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtil {

    /** Returns the part of the bitmap inside the bounding box of its non-transparent pixels. */
    public static Bitmap removeTransparency(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Start values that any visible pixel overrides; right stays -1 when none is found.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // A fully transparent bitmap comes back as the input itself, not a copy.
        if (right < 0) {
            return bitmap;
        }
        // Bounds are inclusive, hence the +1: visible pixels from x 3 to x 7 give width 5.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
