package com.bramenia.photostudio.free.pencilsketch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PencilSketchEffectTest {

    /** A picture of width w and height h: light grey on the left half, dark grey on the right. */
    private static Bitmap halves(final int w, final int h) {
        final int pixels[] = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // i % w is the column: the left w / 2 columns are light, the rest dark.
            pixels[i] = (i % w < w / 2) ? 0xFFC8C8C8 : 0xFF323232;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A bitmap holding the given pixels, width by pixels.length / width. */
    private static Bitmap pixels(final int width, final int... colors) {
        // Copied because a bitmap made from an int array is immutable and the filters write into
        // their destination.
        return Bitmap.createBitmap(colors, width, colors.length / width, Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int[] row(final Bitmap bitmap, final int y) {
        final int out[] = new int[bitmap.getWidth()];
        bitmap.getPixels(out, 0, bitmap.getWidth(), 0, y, bitmap.getWidth(), 1);
        return out;
    }

    private static int darkest(final int[] colors) {
        int min = 255;
        for (int color : colors) {
            // The pixels are grey, so the red channel stands for all three.
            min = Math.min(min, Color.red(color));
        }
        return min;
    }

    @Test
    public void sketchesFlatAreasWhiteAndEdgesAsDarkLines() {
        final Bitmap picture = halves(200, 100);
        // Fitted to the 80x120 canvas: 200x100 scales by 0.4 to 80x40. Below, 300x600 is capped at
        // 500 high, giving 250x500.
        final PencilSketchEffect effect = new PencilSketchEffect(picture, 80, 120);

        final Bitmap preview = effect.getSketchBitmap(6);
        assertEquals(80, preview.getWidth());
        assertEquals(40, preview.getHeight());
        final int middle[] = row(preview, 20);
        assertEquals(Color.WHITE, middle[5]);
        assertEquals(Color.WHITE, middle[75]);
        assertTrue(darkest(middle) < 150);
        final int grey = Color.red(middle[41]);
        assertEquals(Color.rgb(grey, grey, grey), middle[41]);

        // Out of range values are clamped: 150 acts as 100, -5 as 0, which leaves no line.
        assertTrue(effect.getSketchBitmap(150).sameAs(effect.getSketchBitmap(100)));
        assertEquals(255, darkest(row(effect.getSketchBitmap(-5), 20)));

        // The full-size sketch takes the last radius, here 6.
        effect.getSketchBitmap(6);
        final Bitmap full = effect.getSketchBitmapFromOriginal();
        assertEquals(200, full.getWidth());
        assertEquals(100, full.getHeight());
        assertEquals(Color.WHITE, row(full, 50)[10]);
        assertTrue(darkest(row(full, 50)) < 150);
        assertTrue(picture.sameAs(halves(200, 100)));

        // The preview is no larger than 500 px, however large the canvas.
        final Bitmap large = new PencilSketchEffect(halves(300, 600), 2000, 2000)
                .getSketchBitmap(1);
        assertEquals(250, large.getWidth());
        assertEquals(500, large.getHeight());
    }

    @Test
    public void boxBlurSpreadsAStepOver2rPlus1PixelsClampedAtTheEdges() {
        final int step[] = new int[20];
        for (int i = 0; i < 20; i++) {
            step[i] = (i < 10) ? Color.BLACK : Color.WHITE;
        }
        // A window of 5 pixels over a step at 10: pixel 8 sees one white (255 / 5 = 51), pixel 12
        // all white.
        final int expected[] = { 0, 0, 51, 102, 153, 204, 255, 255 };
        // Across with hRadius, then down with vRadius on the same step stood upright.
        final Bitmap across = new BoxBlurImageFilter(2, 0, 1).filter(pixels(20, step));
        final Bitmap down = new BoxBlurImageFilter(0, 2, 1).filter(pixels(1, step));
        for (int i = 0; i < 8; i++) {
            assertEquals(expected[i], Color.red(across.getPixel(i + 6, 0)));
            assertEquals(expected[i], Color.blue(down.getPixel(0, i + 6)));
        }
        // Edges are clamped: pixel 0 sees only black, pixel 19 only white.
        assertEquals(Color.BLACK, across.getPixel(0, 0));
        assertEquals(Color.WHITE, down.getPixel(0, 19));

        // A second pass spreads it further.
        final Bitmap twice = new BoxBlurImageFilter(2, 0, 2).filter(pixels(20, step));
        assertTrue(Color.red(twice.getPixel(6, 0)) > 0);

        // Radius 0 leaves the picture as it was.
        final Bitmap picture = halves(40, 20);
        assertTrue(new BoxBlurImageFilter(0, 0, 2).filter(picture).sameAs(picture));

        // In place: src is both read and written.
        final Bitmap source = pixels(20, step);
        assertSame(source, new BoxBlurImageFilter(2, 0, 1).filter(source, source));
        assertTrue(source.sameAs(across));
    }

    @Test
    public void colorDodgeBrightensTheBaseByTheBlend() {
        final Bitmap base = pixels(4, Color.rgb(100, 100, 0), Color.rgb(100, 0, 200),
                0xFF646464, 0xFF646464);
        final Bitmap blend = pixels(4, Color.rgb(55, 155, 255), Color.rgb(0, 255, 100),
                0x00000000, 0xFF373737);
        // The divisor is 255 minus the blend: 100*255/(255-55) = 127.
        final int whole[] = row(new ColorDodgeComposite(1.0f).compose(blend, base), 0);
        // 100*255/200 = 127; 100*255/100 = 255; 255 from a blend of 255, even on 0.
        assertArrayEquals(new int[] { Color.rgb(127, 255, 255), Color.rgb(100, 255, 255),
                0xFF646464, 0xFF7F7F7F }, whole);

        // Half the effect lies halfway between the base and the dodge.
        final Bitmap dest = pixels(4, new int[4]);
        assertSame(dest, new ColorDodgeComposite(0.5f).compose(blend, base, dest));
        // Halfway, rounded: red (100+127)/2 = 113.5 gives 114, green (100+255)/2 gives 178, blue
        // (0+255)/2 gives 128.
        assertEquals(Color.rgb(114, 178, 128), dest.getPixel(0, 0));
        assertTrue(new ColorDodgeComposite(0f).compose(blend, base).sameAs(base));
    }
}
