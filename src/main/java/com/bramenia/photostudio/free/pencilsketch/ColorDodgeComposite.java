package com.bramenia.photostudio.free.pencilsketch;

import android.graphics.Bitmap;

/**
 * The ColorDodgeComposite
 * <p>
 * Brightens the base image (dst) by the blend image (src), channel by channel, keeping the
 * base's alpha
 */
public class ColorDodgeComposite {

    // 1.0 gives the whole effect, 0.0 leaves the base as it was
    private final float alpha;

    public ColorDodgeComposite(final float alpha) {
        this.alpha = alpha;
    }

    public Bitmap compose(final Bitmap src, final Bitmap dst) {
        return compose(src, dst, null);
    }

    /**
     * Writes into dest when given, else into a new ARGB_8888 bitmap; dest may be src or dst.
     */
    public Bitmap compose(final Bitmap src, final Bitmap dst, final Bitmap dest) {
        // The size comes from dst; src must be at least as wide and as high, or getPixels throws.
        final int w = dst.getWidth();
        final int h = dst.getHeight();

        final int blendPixels[] = new int[w * h];
        final int basePixels[] = new int[w * h];
        src.getPixels(blendPixels, 0, w, 0, 0, w, h);
        dst.getPixels(basePixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < basePixels.length; i++) {
            final int base = basePixels[i];
            final int blend = blendPixels[i];
            // Only the base's alpha is kept; the blend's alpha is ignored.
            basePixels[i] = base & 0xff000000
                    | dodge(base >> 16 & 0xff, blend >> 16 & 0xff) << 16
                    | dodge(base >> 8 & 0xff, blend >> 8 & 0xff) << 8
                    | dodge(base & 0xff, blend & 0xff);
        }

        final Bitmap output = (dest == null)
                ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                : dest;

        output.setPixels(basePixels, 0, w, 0, 0, w, h);

        return output;
    }

    /**
     * base*255/(255-blend), 255 where that passes 255 or blend is 255, mixed with base by alpha;
     * a base of 100 under a blend of 155 gives 255, under a blend of 55 gives 127.
     */
    private int dodge(final int base, final int blend) {
        // A blend of 255 is handled first, since 255 - blend would be 0.
        final int dodged = (blend == 255) ? 255 : Math.min(255, base * 255 / (255 - blend));
        // With alpha 0.5, a base of 100 dodged to 255 gives round(177.5) = 178.
        return Math.round(base + (dodged - base) * alpha);
    }
}
