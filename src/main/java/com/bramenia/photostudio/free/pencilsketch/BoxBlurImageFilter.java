package com.bramenia.photostudio.free.pencilsketch;

import android.graphics.Bitmap;

/**
 * The BoxBlurImageFilter
 * <p>
 * Averages every pixel over a box of 2*hRadius+1 by 2*vRadius+1 pixels, clamped at the edges,
 * as many times as iterations says
 */
public class BoxBlurImageFilter
        implements ImageFilter {

    private final int hRadius;
    private final int vRadius;
    private final int iterations;

    public BoxBlurImageFilter(final int hRadius, final int vRadius, final int iterations) {
        this.hRadius = hRadius;
        this.vRadius = vRadius;
        this.iterations = iterations;
    }

    @Override
    public Bitmap filter(final Bitmap src) {
        return filter(src, null);
    }

    /**
     * Writes into dest when given, else into a new ARGB_8888 bitmap; dest may be src itself, as
     * all pixels are read before any is written.
     */
    public Bitmap filter(final Bitmap src, final Bitmap dest) {
        final int w = src.getWidth();
        final int h = src.getHeight();

        final int pixels[] = new int[w * h];
        final int columns[] = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < iterations; i++) {
            // The rows go into columns transposed, so the second call blurs the columns and
            // turns the picture back.
            blur(pixels, columns, w, h, hRadius);
            // Writing back into pixels restores the picture's orientation after each pass, which
            // the next iteration and setPixels rely on.
            blur(columns, pixels, h, w, vRadius);
        }

        final Bitmap output = (dest == null)
                ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                : dest;

        output.setPixels(pixels, 0, w, 0, 0, w, h);

        return output;
    }

    /**
     * Averages each row of in over 2*radius+1 pixels with a running sum, the row's end pixels
     * standing for those beyond it, and writes row y as column y of out.
     */
    private static void blur(final int in[], final int out[], final int width, final int height,
            final int radius) {
        final int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            final int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the window for x 0; the clamp counts the first pixel radius+1 times, for
            // example three times for radius 2.
            for (int i = -radius; i <= radius; i++) {
                final int color = in[row + Math.min(Math.max(i, 0), width - 1)];
                // >>> keeps alpha unsigned; the colour channels are masked, so >> is enough for
                // them.
                a += color >>> 24;
                r += color >> 16 & 0xff;
                g += color >> 8 & 0xff;
                b += color & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Integer division truncates; radius 0 gives size 1, which makes a plain
                // transposed copy.
                out[x * height + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
                // Slides the window once x is written: adds the pixel entering at x+radius+1 and
                // drops the one at x-radius, both clamped to the row.
                final int next = in[row + Math.min(x + radius + 1, width - 1)];
                final int last = in[row + Math.max(x - radius, 0)];
                a += (next >>> 24) - (last >>> 24);
                r += (next >> 16 & 0xff) - (last >> 16 & 0xff);
                g += (next >> 8 & 0xff) - (last >> 8 & 0xff);
                b += (next & 0xff) - (last & 0xff);
            }
        }
    }
}
