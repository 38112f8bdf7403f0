package com.bramenia.photostudio.free.pencilsketch;

/**
 * The InvertColorsImageFilter
 * <p>
 * Inverts the RGB channels, keeping the alpha
 */
public class InvertColorsImageFilter
        extends PointImageFilter {

    @Override
    protected int filterRGB(final int x, final int y, final int rgb) {
        final int a = rgb & 0xff000000;
        // The mask drops the inverted alpha so the original is kept; 0xFF102030 becomes
        // 0xFFEFDFCF.
        return a | ~rgb & 0x00ffffff;
    }
}
