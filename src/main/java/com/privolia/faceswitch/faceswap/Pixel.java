/*
 * Wraps one packed 32-bit ARGB int, with alpha in bits 24-31, red 16-23, green 8-15 and blue 0-7,
 * and reads or rewrites channels by shift and mask.
 */
package com.privolia.faceswitch.faceswap;

public final class Pixel {
    int argb;

    public Pixel(int pixelValue) {
        argb = pixelValue;
    }

    public final int alpha() {
        return argb >> 24 & 0xFF;
    }

    private int blue() {
        return argb & 0xFF;
    }

    private int green() {
        return argb >> 8 & 0xFF;
    }

    private int red() {
        return argb >> 16 & 0xFF;
    }

    public final void setAlpha(int alpha) {
        // Clamping to 0..255 keeps alpha within its byte, so repacking cannot spill into or
        // sign-affect the other channels.
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;

        argb = ((alpha << 24) + (red() << 16) + (green() << 8) + blue());
    }

    @Override
    public final String toString() {
        return "Pixel red=" + red() +
                " green=" + green() +
                " blue=" + blue();
    }
}
