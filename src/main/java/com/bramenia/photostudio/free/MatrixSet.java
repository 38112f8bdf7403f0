package com.bramenia.photostudio.free;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bramenia.photostudio.free.pencilsketch.GrayScaleImageFilter;
import com.bramenia.photostudio.free.pencilsketch.PencilSketchEffect;

/**
 * The effects of both effect screens: colour matrices that ApplyEffects draws a photo through,
 * and effects that build the new picture themselves. Every effect returns a new bitmap of the
 * source's size and leaves the source as it was.
 */
public class MatrixSet {

	/**
	 * 3x3 kernels, read row by row. Engrave and emboss sum to 0, so flat areas come out as the
	 * offset; the classic emboss sums to 1, so flat areas keep their colour.
	 */
	private static final int[] ENGRAVE = { -2, 0, 0, 0, 2, 0, 0, 0, 0 };
	/**
	 * Negative weights sit up and to the left and positive weights down and to the right, so edges
	 * facing one diagonal brighten and edges facing the other darken.
	 */
	private static final int[] EMBOSS = { -1, -1, 0, -1, 0, 1, 0, 1, 1 };
	private static final int[] CLASSIC_EMBOSS = { -2, -1, 0, -1, 1, 1, 0, 1, 2 };

	/**
	 * Draws src through the colour matrix into a new mutable ARGB_8888 bitmap, as
	 * PhotoEditActivity.ApplyEffects does for the preview.
	 */
	public static Bitmap ApplyEffects(Bitmap src, ColorMatrix colorMatrix) {
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// The output is always ARGB_8888 whatever src's config, and src is drawn unscaled at 0,0,
		// so every pixel keeps its place.
		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Config.ARGB_8888);
		new Canvas(bitmap).drawBitmap(src, 0, 0, paint);
		return bitmap;
	}

	// Warm: red and green up, blue down
	public static ColorMatrix AutumnMatrix() {
		return PhotoEditActivity.RGBMatrix(1.25f, 1.1f, 0.7f);
	}

	// More contrast about mid-grey
	public static ColorMatrix AutoContrastMatrix() {
		return PhotoEditActivity.ContrastMatrix(50);
	}

	// Dark, cold grey
	public static ColorMatrix BlackCloudMatrix() {
		ColorMatrix colorMatrix = DesaturateMatrix();
		// postConcat runs the RGB step after the greying, so the tint lands on a grey picture
		// instead of being greyed away; red stays below green, and green below blue.
		colorMatrix.postConcat(PhotoEditActivity.RGBMatrix(0.5f, 0.55f, 0.7f));
		return colorMatrix;
	}

	// Hard black and white: grey, then a contrast of 255 that splits it at mid-grey
	public static ColorMatrix BlackoutMatrix() {
		ColorMatrix colorMatrix = DesaturateMatrix();
		// Greying first makes all three channels cross the split together, so the result is pure
		// black or white: rgb(200,120,60) goes white and rgb(90,110,40) goes black.
		colorMatrix.postConcat(PhotoEditActivity.ContrastMatrix(25400));
		return colorMatrix;
	}

	public static ColorMatrix DesaturateMatrix() {
		return PhotoEditActivity.SaturationMatrix(-100);
	}

	// Warm sand tone: most colour taken out, then red up and blue down
	public static ColorMatrix DesertMatrix() {
		ColorMatrix colorMatrix = PhotoEditActivity.SaturationMatrix(-70);
		colorMatrix.postConcat(PhotoEditActivity.RGBMatrix(1.15f, 1.0f, 0.75f));
		return colorMatrix;
	}

	// The channels moved round: red from green, green from blue, blue from red
	public static ColorMatrix DisplaceMatrix() {
		// Rows are red, green, blue and alpha, each five wide with the offset last:
		// rgb(200,120,60) becomes rgb(120,60,200).
		return new ColorMatrix(new float[] { 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0,
				0, 0, 0, 0, 0, 1, 0 });
	}

	// Washed out: less contrast, which lifts the blacks
	public static ColorMatrix FadeMatrix() {
		return PhotoEditActivity.ContrastMatrix(-40);
	}

	// Red removed
	public static ColorMatrix GandBMatrix() {
		return PhotoEditActivity.RGBMatrix(0, 1, 1);
	}

	// The negative
	public static ColorMatrix GhostMatrix() {
		// Each channel becomes 255 minus itself and alpha is kept: rgb(200,120,60) gives
		// rgb(55,135,195), and applying it twice gives the picture back.
		return new ColorMatrix(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0,
				0, -1, 0, 255, 0, 0, 0, 1, 0 });
	}

	// Blended toward sky blue
	public static ColorMatrix OverlayMatrix() {
		// Red 200 becomes 0.6*200 + 0.4*48 = 139.2, 48 being the colour's red.
		return BlendMatrix(0xFF3090FF, 0.4f);
	}

	// Green removed
	public static ColorMatrix RandBMatrix() {
		return PhotoEditActivity.RGBMatrix(1, 0, 1);
	}

	// Blue removed
	public static ColorMatrix RandGMatrix() {
		return PhotoEditActivity.RGBMatrix(1, 1, 0);
	}

	// Stronger colours
	public static ColorMatrix AutoSaturationMatrix() {
		return PhotoEditActivity.SaturationMatrix(60);
	}

	// Every channel scaled up
	public static ColorMatrix ScalingMatrix() {
		// rgb(200,120,60) becomes rgb(255,156,78), with 260 clamped to 255.
		return PhotoEditActivity.BrightnessMatrix(1.3f);
	}

	// Dim and cool
	public static ColorMatrix SunlessMatrix() {
		return PhotoEditActivity.RGBMatrix(0.6f, 0.65f, 0.8f);
	}

	// Sepia
	public static ColorMatrix ThePastMatrix() {
		// For rgb(200,120,60), red is 0.393*200 + 0.769*120 + 0.189*60 = 182; the red and green
		// rows sum above 1, so light colours clip.
		return new ColorMatrix(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f,
				0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 });
	}

	/**
	 * Keeps 1 - amount of every channel and adds amount of color's, so amount 1 gives flat color.
	 */
	private static ColorMatrix BlendMatrix(int color, float amount) {
		float keep = 1 - amount;
		// Offsets are in 0..255 units, so amount 0.4 adds at most 102 to a channel; the alpha row
		// keeps alpha as it was.
		return new ColorMatrix(new float[] { keep, 0, 0, 0, amount * Color.red(color),
				0, keep, 0, 0, amount * Color.green(color), 0, 0, keep, 0,
				amount * Color.blue(color), 0, 0, 0, 1, 0 });
	}

	/**
	 * A grey pencil drawing of the full-size photo, with the sketch engine's default radius.
	 */
	public static Bitmap pencilSketch(Bitmap src) {
		return new PencilSketchEffect(src, src.getWidth(), src.getHeight())
				.getSketchBitmapFromOriginal();
	}

	/**
	 * The pencil drawing multiplied by the photo: white paper takes the photo's colours and the
	 * lines stay dark.
	 */
	public static Bitmap pencilSketchColoured(Bitmap src) {
		// Drawn onto the sketch, never onto src, so the source stays untouched; multiply gives
		// sketch*photo/255 per channel.
		Bitmap bitmap = pencilSketch(src);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		new Canvas(bitmap).drawBitmap(src, 0, 0, paint);
		return bitmap;
	}

	/**
	 * src, where it lies inside a rectangle inset by border px with corners of radius round, on
	 * color.
	 */
	public static Bitmap Oval(Bitmap src, float round, int border, int color) {
		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader is neither offset nor scaled, so each pixel inside the rectangle takes src's
		// pixel at the same place; the border hides part of src instead of shrinking it.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(border, border, src.getWidth() - border,
				src.getHeight() - border), round, round, paint);
		return bitmap;
	}

	/**
	 * Shades the edges toward black: from black at the left and right edges to none x px in, and
	 * likewise over y px at the top and bottom.
	 */
	public static Bitmap Shadow(Bitmap src, int x, int y) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap bitmap = src.copy(Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// Each gradient runs from an edge inward; the four passes overlap at the corners, which
		// are darkened twice.
		float[][] edges = { { 0, 0, x, 0 }, { w, 0, w - x, 0 }, { 0, 0, 0, y },
				{ 0, h, 0, h - y } };
		for (float[] edge : edges) {
			// CLAMP leaves the rest of the picture past the gradient's end untouched
			paint.setShader(new LinearGradient(edge[0], edge[1], edge[2], edge[3],
					Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
			canvas.drawPaint(paint);
		}
		return bitmap;
	}

	/**
	 * Every pixel blended a third of the way toward coral.
	 */
	public static Bitmap tint(Bitmap src) {
		return ApplyEffects(src, BlendMatrix(0xFFFF7F50, 0.33f));
	}

	// Grey relief about mid-grey, lit from one corner
	public static Bitmap engrave(Bitmap src) {
		// Grey first, so all three sums match and the relief comes out grey; flat areas give 0 +
		// 128.
		return convolve(new GrayScaleImageFilter().filter(src), ENGRAVE, 128);
	}

	// Grey relief about mid-grey, lit from one side and corner
	public static Bitmap emboss(Bitmap src) {
		return convolve(new GrayScaleImageFilter().filter(src), EMBOSS, 128);
	}

	// Relief on each colour channel
	public static Bitmap classicEmboss(Bitmap src) {
		return convolve(src, CLASSIC_EMBOSS, 0);
	}

	/**
	 * Sums each colour channel over the 3x3 kernel, edge pixels standing for those beyond the
	 * picture, adds offset and clamps to 0..255; alpha is kept.
	 */
	private static Bitmap convolve(Bitmap src, int[] kernel, int offset) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		int[] result = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = offset, g = offset, b = offset;
				for (int k = 0; k < 9; k++) {
					// k/3-1 and k%3-1 each run from -1 to 1: k 0 is up-left, 4 is the pixel itself
					// and 8 is down-right; at a corner the clamp reads the corner pixel instead.
					int color = pixels[Math.min(Math.max(y + k / 3 - 1, 0), h - 1) * w
							+ Math.min(Math.max(x + k % 3 - 1, 0), w - 1)];
					r += kernel[k] * Color.red(color);
					g += kernel[k] * Color.green(color);
					b += kernel[k] * Color.blue(color);
				}
				// Clamping before the shift keeps a sum above 255 or below 0 from spilling into
				// the next channel or the alpha bits.
				result[y * w + x] = pixels[y * w + x] & 0xff000000
						| Math.min(Math.max(r, 0), 255) << 16
						| Math.min(Math.max(g, 0), 255) << 8 | Math.min(Math.max(b, 0), 255);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		bitmap.setPixels(result, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
