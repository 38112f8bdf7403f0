/*
 * Checks the colour effects, the frame and shadow, and the relief effects of MatrixSet. Each
 * colour effect is checked on a single pixel of known colour, and the rest on the test photo,
 * which is flat apart from its edges. The expected numbers follow from the matrices worked on red
 * 200, green 120, blue 60.
 */
package com.bramenia.photostudio.free;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;
import static com.bramenia.photostudio.free.TestHelper.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixSetTest {

	/** A known colour: red 200, green 120, blue 60. */
	private static final int KNOWN = Color.rgb(200, 120, 60);

	private static int through(ColorMatrix colorMatrix) {
		// A 1x1 bitmap, so the matrix is read off a single pixel.
		Bitmap known = Bitmap.createBitmap(new int[] { KNOWN }, 1, 1, Bitmap.Config.ARGB_8888);
		return MatrixSet.ApplyEffects(known, colorMatrix).getPixel(0, 0);
	}

	private static boolean grey(int color) {
		return red(color) == green(color) && green(color) == blue(color);
	}

	@Test
	public void colourEffectsMoveAKnownColourAsTheirNamesSay() {
		int autumn = through(MatrixSet.AutumnMatrix());
		assertTrue(red(autumn) > 200 && green(autumn) > 120 && blue(autumn) < 60);
		int contrast = through(MatrixSet.AutoContrastMatrix());
		// A 1.5 stretch about 128: red 128 + 72 * 1.5 = 236, green 128 - 8 * 1.5 = 116, blue 128 -
		// 68 * 1.5 = 26.
		assertColor(Color.rgb(236, 116, 26), contrast, 1);
		int cloud = through(MatrixSet.BlackCloudMatrix());
		assertTrue(red(cloud) < green(cloud) && green(cloud) < blue(cloud) && blue(cloud) < 110);
		// The grey of the known colour lies above mid-grey and comes out white, while the darker
		// colour below comes out black.
		assertEquals(Color.WHITE, through(MatrixSet.BlackoutMatrix()));
		assertEquals(Color.BLACK, MatrixSet.ApplyEffects(Bitmap.createBitmap(new int[] {
				Color.rgb(90, 110, 40) }, 1, 1, Bitmap.Config.ARGB_8888),
				MatrixSet.BlackoutMatrix()).getPixel(0, 0));
		assertTrue(grey(through(MatrixSet.DesaturateMatrix())));
		int desert = through(MatrixSet.DesertMatrix());
		assertTrue(red(desert) > green(desert) && green(desert) > blue(desert));
		// The spread between red and blue stays under the source's 200 - 60 = 140, even though red
		// is raised and blue lowered.
		assertTrue(red(desert) - blue(desert) < 140);
		// Red takes green's 120, green takes blue's 60 and blue takes red's 200.
		assertColor(Color.rgb(120, 60, 200), through(MatrixSet.DisplaceMatrix()), 0);
		int fade = through(MatrixSet.FadeMatrix());
		assertTrue(red(fade) < 200 && blue(fade) > 60);
		assertColor(Color.rgb(0, 120, 60), through(MatrixSet.GandBMatrix()), 0);
		// 255 minus each channel: 55, 135, 195.
		assertColor(Color.rgb(55, 135, 195), through(MatrixSet.GhostMatrix()), 0);
		int overlay = through(MatrixSet.OverlayMatrix());
		assertTrue(red(overlay) < 200 && blue(overlay) > 60);
		assertColor(Color.rgb(200, 0, 60), through(MatrixSet.RandBMatrix()), 0);
		assertColor(Color.rgb(200, 120, 0), through(MatrixSet.RandGMatrix()), 0);
		int saturation = through(MatrixSet.AutoSaturationMatrix());
		assertTrue(red(saturation) > 200 && blue(saturation) < 60);
		// 200 * 1.3 = 260, clamped to 255; 120 * 1.3 = 156 and 60 * 1.3 = 78.
		assertColor(Color.rgb(255, 156, 78), through(MatrixSet.ScalingMatrix()), 1);
		int sunless = through(MatrixSet.SunlessMatrix());
		assertTrue(red(sunless) < 200 && green(sunless) < 120 && blue(sunless) < 60);
		// Blue keeps a larger share than red, 0.8 against 0.6: blue/60 > red/200.
		assertTrue(blue(sunless) * 200 > red(sunless) * 60);
		// Red 0.393*200 + 0.769*120 + 0.189*60 = 182.2, green 162.2, blue 126.3.
		assertColor(Color.rgb(182, 162, 126), through(MatrixSet.ThePastMatrix()), 1);
	}

	@Test
	public void noTwoColourEffectsGiveTheSamePictureAndNoneChangesTheSource() {
		// Built without setup, so no preview task runs; only generateEffects is used.
		SecondaryEffectsActivity screen = Robolectric.buildActivity(SecondaryEffectsActivity.class)
				.get();
		Bitmap photo = TestHelper.photo();
		Bitmap[] effects = new Bitmap[screen.colorName.length];
		for (int i = 0; i < effects.length; i++) {
			effects[i] = screen.generateEffects(photo, i);
			assertEquals(photo.getWidth(), effects[i].getWidth());
			assertEquals(photo.getHeight(), effects[i].getHeight());
			// Every pair is compared, and the message names the two effects that match.
			for (int j = 0; j < i; j++)
				assertFalse(screen.colorName[j] + " = " + screen.colorName[i],
						effects[i].sameAs(effects[j]));
		}
		// Shows that no effect drew into the source.
		assertTrue(photo.sameAs(TestHelper.photo()));
	}

	@Test
	public void ovalCornersAndShadowEdgesAgainstTheMiddle() {
		Bitmap photo = TestHelper.photo();
		Bitmap oval = MatrixSet.Oval(photo, 20, 4, 0xFF102030);
		// (2,30) lies inside the 4 px border, and (6,6) inside the inset rectangle but outside its
		// corner of radius 20.
		assertEquals(0xFF102030, oval.getPixel(2, 30));
		assertEquals(0xFF102030, oval.getPixel(6, 6));
		assertColor(TestHelper.TOP_LEFT, oval.getPixel(20, 15), 0);
		assertColor(TestHelper.BOTTOM_RIGHT, oval.getPixel(70, 40), 0);

		Bitmap shadow = MatrixSet.Shadow(photo, 10, 8);
		// The pixel centre lies half a pixel into the gradient, so a little of the photo still
		// shows; hence the tolerance of 16.
		assertColor(Color.BLACK, shadow.getPixel(0, 15), 16);
		assertColor(Color.BLACK, shadow.getPixel(79, 45), 16);
		assertColor(Color.BLACK, shadow.getPixel(20, 0), 16);
		assertColor(Color.BLACK, shadow.getPixel(60, 59), 16);
		// Halfway into the 10 px band the photo is only partly darkened.
		assertTrue(red(shadow.getPixel(5, 15)) < red(TestHelper.TOP_LEFT));
		// Beyond the band the picture is left untouched.
		assertColor(TestHelper.TOP_LEFT, shadow.getPixel(20, 15), 0);
		assertColor(TestHelper.BOTTOM_RIGHT, shadow.getPixel(60, 45), 0);
	}

	@Test
	public void reliefIsFlatWhereThePictureIsAndMarksItsEdges() {
		Bitmap photo = TestHelper.photo();
		for (Bitmap relief : new Bitmap[] { MatrixSet.engrave(photo), MatrixSet.emboss(photo) }) {
			// Kernels that sum to 0 turn flat areas into the offset of 128.
			assertEquals(Color.rgb(128, 128, 128), relief.getPixel(20, 15));
			assertEquals(Color.rgb(128, 128, 128), relief.getPixel(60, 45));
			assertTrue(grey(relief.getPixel(40, 15)));
			// At the edge between the top quadrants the relief leaves mid-grey but stays grey.
			assertFalse(relief.getPixel(40, 15) == Color.rgb(128, 128, 128));
		}
		assertFalse(MatrixSet.engrave(photo).sameAs(MatrixSet.emboss(photo)));

		Bitmap neon = MatrixSet.classicEmboss(photo);
		// The classic kernel sums to 1, so flat areas keep their colour exactly.
		assertEquals(TestHelper.TOP_LEFT, neon.getPixel(20, 15));
		assertFalse(neon.getPixel(40, 15) == TestHelper.TOP_RIGHT);
		assertFalse(grey(neon.getPixel(40, 15)));
	}
}
