package com.bramenia.photostudio.free.pencilsketch;

import android.graphics.Bitmap;

/**
 * ImageFilter interface
 * <p>
 * Represents an image filter
 */
public interface ImageFilter {

    /**
     * Runs a filter
     *
     * @param src The base image to filter
     * @return The filtered image
     */
    Bitmap filter(Bitmap src);
}
