package com.privolia.faceswitch.faceswap;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Region;

/**
 * Feathers a face crop so that the pasted face blends into the picture.
 */
public final class EdgeFeather {

    /**
     * Returns a copy of the face whose alpha falls from full to 0 across the last radius pixels
     * towards the edge of the selection (and of the crop). What lies outside it stays clear.
     */
    public static Bitmap feather(Bitmap face, Path selection, int radius) {
        int width = face.getWidth();
        int height = face.getHeight();
        Region region = new Region();
        region.setPath(selection, new Region(0, 0, width, height));

        // Chamfer distance, in pixels, from each pixel to the nearest one outside the selection.
        int[] distance = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int d = 0;
                if (region.contains(x, y)) {
                    d = Math.min(x, y) == 0 ? 1 : 1 + Math.min(distance[(y - 1) * width + x],
                            distance[y * width + x - 1]);
                }
                distance[y * width + x] = d;
            }
        }
        for (int y = height - 1; y >= 0; y--) {
            for (int x = width - 1; x >= 0; x--) {
                int i = y * width + x;
                int next = (x == width - 1 || y == height - 1) ? 1
                        : 1 + Math.min(distance[i + width], distance[i + 1]);
                distance[i] = Math.min(distance[i], next);
            }
        }

        int[] pixels = new int[width * height];
        face.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            Pixel pixel = new Pixel(pixels[i]);
            if (distance[i] < radius) {
                pixel.setAlpha(pixel.alpha() * distance[i] / radius);
            }
            pixels[i] = pixel.argb;
        }
        Bitmap feathered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        feathered.setPixels(pixels, 0, width, 0, 0, width, height);
        return feathered;
    }
}
