package com.privolia.faceswitch.faceswap;

import android.graphics.Bitmap;

/**
 * Filter for the mirror swap: each face crop is mirrored left to right.
 */
public final class BitmapFilter {

    /**
     * Returns a new, mutable bitmap holding the source mirrored left to right.
     */
    public static Bitmap filter(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int left = y * width, right = left + width - 1; left < right; left++, right--) {
                int pixel = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = pixel;
            }
        }
        Bitmap mirrored = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mirrored.setPixels(pixels, 0, width, 0, 0, width, height);
        return mirrored;
    }
}
