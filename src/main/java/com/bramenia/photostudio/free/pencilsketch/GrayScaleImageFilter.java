package com.bramenia.photostudio.free.pencilsketch;

/**
 * GrayScaleImageFilter
 * <p>
 * Converts each pixel to its weighted luminance, keeping the alpha
 */
public class GrayScaleImageFilter
        extends PointImageFilter {
    @Override
    protected int filterRGB(final int x, final int y, final int color) {
        final int a = color & 0xff000000;
        final int r = color >> 16 & 0xff;
        final int g = color >> 8 & 0xff;
        final int b = color & 0xff;
        // Weights 77, 151 and 28 sum to 256, so the shift by 8 keeps lum within 0..255; white
        // stays 255.
        final int lum = (r * 77 + g * 151 + b * 28) >> 8;
        return a | lum << 16 | lum << 8 | lum;
    }
}
