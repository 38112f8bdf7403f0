/*
 * Per-pixel filter base: the source's pixels are read into an array, each is replaced by the
 * subclass's filterRGB result, and the array is written to a new ARGB_8888 bitmap or a supplied
 * one.
 */
package com.bramenia.photostudio.free.pencilsketch;

import android.graphics.Bitmap;

/**
 * The point filter
 * <p>
 * Applies filterRGB to every pixel independently
 */
public abstract class PointImageFilter
        implements ImageFilter {
    @Override
    public Bitmap filter(final Bitmap src) {
        return filter(src, null);
    }

    public Bitmap filter(final Bitmap src, final Bitmap dest) {
        final int w = src.getWidth();
        final int h = src.getHeight();

        // Rows are packed with stride w, so pixel (x, y) sits at index y * w + x.
        final int inputPixels[] = new int[w * h];
        src.getPixels(inputPixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int i = y * w + x;
                inputPixels[i] = filterRGB(x, y, inputPixels[i]);
            }
        }

        // A supplied dest must be mutable and at least w by h. It may be src itself, since every
        // pixel was read before writing.
        final Bitmap output = (dest == null)
                ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                : dest;

        output.setPixels(inputPixels, 0, w, 0, 0, w, h);

        return output;
    }

    protected abstract int filterRGB(final int x, final int y, final int rgb);
}
