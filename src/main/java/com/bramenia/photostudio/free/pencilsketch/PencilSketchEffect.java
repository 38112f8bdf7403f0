package com.bramenia.photostudio.free.pencilsketch;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * PencilSketchEffect class.
 * <p>
 * Process image
 */
public class PencilSketchEffect {

    public static final int DEFAULT_RADIUS = 4;

    private Bitmap originalBitmap ;
    private Bitmap invertedBitmap;
    private Bitmap grayScaledBitmap;

    private int lastRadius ;

    // Upper bound for the longest dimension of the working image
    private static final int MAX_LONGEST_DIMENSION = 500 ;

    private Bitmap scaledBitmap ;

    private int canvasH, canvasW ;

    /**
     * Constructor. Stores references and does pre-processing
     * @param in the source image
     * @param canvasWidth the screen width
     * @param canvasHeight the screen height
     */
    public PencilSketchEffect(Bitmap in, int canvasWidth, int canvasHeight) {
        // Canvas size must be stored before rescale, which reads it.
        canvasH = canvasHeight ;
        canvasW = canvasWidth ;
        originalBitmap = in;
        // Previews work on this scaled copy; only getSketchBitmapFromOriginal uses the full-size
        // image.
        scaledBitmap = rescale(in);
        // Lets the full-size render have a radius even if getSketchBitmap is never called.
        lastRadius = DEFAULT_RADIUS ;
    }

    /**
     * Reduces the size of the supplied image if necessary.
     * Shrinks proportionally, large dimension equal to the smaller canvas dimension or 500 pixels,
     * whichever is smaller
     * @param in the image to be processed
     * @return rescaled image
     */
    private Bitmap rescale(Bitmap in) {
        // Use whichever is smallest: canvas height, canvas width or 500 pixels
        final int maxDim = Math.min(Math.min(canvasH, canvasW), MAX_LONGEST_DIMENSION) ;

        Bitmap bitmap = in ;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        
        // Images already within maxDim are returned as they are, without a copy.
        if (w > maxDim || h > maxDim) { // If one dimension is greater than the max
            if ( w > h) { // Width is greater, so it is the one that needs to be restricted to maxDim
                int newW = maxDim ;
                // The float product avoids int overflow; e.g. 1000x600 with maxDim 500 gives
                // 500x300.
                int newH = (int)(maxDim*(float)h)/w;
                bitmap =  Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            } else { // Height is greater, so it is the one that needs to be restricted to maxDim
                int newH = maxDim ;
                int newW = (int)(maxDim*(float)w)/h;
                bitmap =  Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            }
        }
        return bitmap ;
    }

    public Bitmap getSketchBitmap(int seekBarVal) {
        // Clamp to 0..100
        if (seekBarVal < 0) {
            seekBarVal = 0 ;
        } else if (seekBarVal > 100) {
            seekBarVal = 100 ;
        }
        // The clamped slider value is used directly as the blur radius.
        final int radius = seekBarVal ;
        lastRadius = radius ;
        final ImageFilter blurFilter = new BoxBlurImageFilter(radius, radius, 2);
        final ColorDodgeComposite colorDodge = new ColorDodgeComposite(1.0f);
        Bitmap resultBitmap;
            // Grayscale and inverse depend only on scaledBitmap, so they are built on the first
            // call and reused; later slider moves rerun only the blur and the dodge.
            if (invertedBitmap == null) {
                // Grayscale filter
                final ImageFilter grayScaleFilter = new GrayScaleImageFilter();
                // Invert filter
                final ImageFilter invertFilter = new InvertColorsImageFilter();
                // Grayscale img
                grayScaledBitmap = grayScaleFilter.filter(scaledBitmap);
                // Invert
                invertedBitmap = invertFilter.filter(grayScaledBitmap);

                // Blur
                final Bitmap blurredBitmap = blurFilter.filter(invertedBitmap);

                resultBitmap = colorDodge.compose(blurredBitmap, grayScaledBitmap);
            } else {
                // Blur
                final Bitmap blurredBitmap = blurFilter.filter(invertedBitmap);

                resultBitmap = colorDodge.compose(blurredBitmap, grayScaledBitmap);
            }
        return resultBitmap;
    }

    /**
     * Runs the whole pipeline on the full-size image with the last radius, recomputing every step
     * on each call. The same pixel radius covers a smaller share of a larger image than in the
     * preview.
     */
    public Bitmap getSketchBitmapFromOriginal() {
        // Grayscale filter
        final ImageFilter grayScaleFilter = new GrayScaleImageFilter();
        // Invert filter
        final ImageFilter invertFilter = new InvertColorsImageFilter();
        // Blur filter
        final BoxBlurImageFilter blurFilter = new BoxBlurImageFilter(lastRadius, lastRadius, 2);
        final ColorDodgeComposite colorDodge = new ColorDodgeComposite(1.0f);
        // Original grayScaled
        final Bitmap grayScaledOriginalBitmap = grayScaleFilter.filter(originalBitmap);
        // Inverted reference
        final Bitmap invertedOriginalBitmap = invertFilter.filter(grayScaledOriginalBitmap);
        // Blur the image
        final Bitmap blurredBitmap = blurFilter.filter(invertedOriginalBitmap, invertedOriginalBitmap);
        // Mix the original grayscale and the inverted and blurred
        return colorDodge.compose(blurredBitmap, grayScaledOriginalBitmap, blurredBitmap);
    }

    private Bitmap blur(Bitmap src, float radius) {
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius,BlurMaskFilter.Blur.INNER);
        Paint blurPaint = new Paint();
        blurPaint.setMaskFilter(blurMaskFilter);
        blurPaint.setColor(Color.WHITE);
        Bitmap dest = src.copy(Bitmap.Config.ARGB_8888,true);
        Bitmap ret = dest.extractAlpha(blurPaint,new int[2]);
        ret = ret.copy(Bitmap.Config.ARGB_8888,true);
        new Canvas(ret).drawBitmap(dest,0,0,null);
        return dest;
    }
}
