/*
 * Robolectric tests of the photo editor, each starting from an editor that the home screen opened
 * on an 80x60 photo of four coloured quarters picked from the gallery. Tests press buttons by id
 * and then compare two bitmaps the application holds: the committed photo and a working preview
 * that the image view shows. Tools and saving run on the app's own threads behind a progress
 * dialog, so each press that starts one is followed by a wait before any assertion. Saves record
 * their MediaStore row in a provider registered before the editor opens, which later checks read
 * back.
 */
package com.bramenia.photostudio.free;

import static com.bramenia.photostudio.free.TestHelper.BOTTOM_RIGHT;
import static com.bramenia.photostudio.free.TestHelper.TOP_LEFT;
import static com.bramenia.photostudio.free.TestHelper.TOP_RIGHT;
import static com.bramenia.photostudio.free.TestHelper.assertColor;
import static com.bramenia.photostudio.free.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {

	private PhotoEditActivity editor;
	private PhotoBooth app;
	private TestHelper.LegacyMediaProvider media;

	@Before
	public void setUp() throws Exception {
		// Registered first so that any insert a save makes during the test lands in
		// media.inserted, which savedFile reads.
		media = Robolectric.setupContentProvider(TestHelper.LegacyMediaProvider.class,
				MediaStore.AUTHORITY);
		editor = TestHelper.openEditor();
		app = (PhotoBooth) editor.getApplication();
	}

	/**
	 * click also idles the main looper, so work the click posts has run before the next assertion.
	 */
	private void press(int id) {
		click(editor.findViewById(id));
	}

	/** Waits for the progress dialog that a tool shows while it works. */
	private static void awaitTool() throws InterruptedException {
		// Captures the dialog shown by the press just made, so call this straight after that
		// press; idleUntil polls up to 1000 times at 10 ms and fails with "timed out".
		final Dialog progress = ShadowDialog.getLatestDialog();
		TestHelper.idleUntil(() -> !progress.isShowing());
	}

	private Bitmap preview() {
		// The working copy that tools draw into, as opposed to the committed getSelectedBitmap.
		return app.getSelectedOrigBitmap();
	}

	private void assertStartedHome() {
		// getNextStartedActivity consumes the intent, so a second call would see a later one.
		Intent home = shadowOf(editor).getNextStartedActivity();
		assertEquals(MainScreenActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void opensWithThePhotoAndItsBars() {
		assertTrue(app.getSelectedBitmap().sameAs(TestHelper.photo()));
		// The preview is a separate object holding the same pixels, and it is the one on screen.
		assertNotSame(app.getSelectedBitmap(), preview());
		assertTrue(preview().sameAs(app.getSelectedBitmap()));
		assertSame(preview(), TestHelper.shown(editor));
		LinearLayout parent = (LinearLayout) editor.findViewById(R.id.ll_edit_parent);
		// The done bar sits first in the parent and the tools bar last.
		assertEquals(R.id.ll_done, parent.getChildAt(0).getId());
		assertEquals(R.id.ll_tools, parent.getChildAt(parent.getChildCount() - 1).getId());
		for (int id : new int[] { R.id.effect_button, R.id.advanced_effect_button,
				R.id.rotate_button, R.id.flip_button, R.id.brightness_button,
				R.id.contrast_button, R.id.saturation_button, R.id.save_button,
				R.id.discard_button })
			assertTrue(editor.findViewById(id).hasOnClickListeners());
	}

	@Test
	public void closesWithNoPhotoOrAnUnreadableOne() {
		// With neither a committed nor an original bitmap, a freshly built editor finishes at
		// once.
		app.recycleBitmap();
		app.setSelectedOrigBitmap(null);
		assertTrue(Robolectric.buildActivity(PhotoEditActivity.class).setup().get().isFinishing());

		// A Uri to a file that does not exist, with the flag set and the DISPLAY action, also ends
		// in finishing.
		app.setSelectedUri(Uri.fromFile(new File("/missing.png")));
		app.setFlag(true);
		Intent display = new Intent("android.intent.action.DISPLAY_FIRST_LIKEPICS");
		assertTrue(Robolectric.buildActivity(PhotoEditActivity.class, display).setup().get()
				.isFinishing());
	}

	@Test
	public void rotateTurnsAddUpApplyCommitsCancelRestores() throws Exception {
		press(R.id.rotate_button);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_detail_rotate).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.ll_tools).getVisibility());
		assertEquals("Rotate", ((TextView) editor.findViewById(R.id.title_textview)).getText());
		press(R.id.rotate90_button);
		awaitTool();
		// One quarter turn of the 80x60 photo gives width 60, and the top-left colour moving to
		// (59,0) shows the turn is clockwise.
		assertEquals(60, preview().getWidth());
		assertColor(TOP_LEFT, preview().getPixel(59, 0), 0);
		press(R.id.rotate90_button);
		awaitTool();
		// A second turn makes 180 degrees, putting the top-left colour at the far corner (79,59).
		assertColor(TOP_LEFT, TestHelper.shown(editor).getPixel(79, 59), 0);
		press(R.id.cancel_button);
		assertColor(TOP_LEFT, preview().getPixel(0, 0), 0);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_tools).getVisibility());

		press(R.id.rotate_button);
		// A different id from rotate90_button: after apply, the top-left colour is at (0,79), the
		// bottom-left of the 60x80 result, so this turns the other way.
		press(R.id.rotate_90_button);
		awaitTool();
		press(R.id.apply_button);
		assertEquals(60, app.getSelectedBitmap().getWidth());
		assertColor(TOP_LEFT, app.getSelectedBitmap().getPixel(0, 79), 0);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_done).getVisibility());
	}

	@Test
	public void flipMirrorsApplyCommitsCancelRestores() throws Exception {
		press(R.id.flip_button);
		press(R.id.flip_horizontal_button);
		awaitTool();
		// A horizontal flip brings the top-right quarter to (0,0).
		assertColor(TOP_RIGHT, TestHelper.shown(editor).getPixel(0, 0), 0);
		press(R.id.cancel_button);
		assertColor(TOP_LEFT, TestHelper.shown(editor).getPixel(0, 0), 0);

		press(R.id.flip_button);
		press(R.id.flip_horizontal_button);
		awaitTool();
		press(R.id.flip_vertical_button);
		awaitTool();
		press(R.id.apply_button);
		// Horizontal then vertical flip together bring the bottom-right quarter to (0,0).
		assertColor(BOTTOM_RIGHT, app.getSelectedBitmap().getPixel(0, 0), 0);
	}

	@Test
	public void slidersRedrawTheCommittedPhotoThroughTheirMatrix() throws Exception {
		Bitmap committed = app.getSelectedBitmap();
		// Each row holds the tool button, its seek bar and the progress to set.
		int[][] sliders = { { R.id.brightness_button, R.id.brightness_seekbar, 50 },
				{ R.id.contrast_button, R.id.contrast_seekbar, 60 },
				{ R.id.saturation_button, R.id.saturation_seekbar, 70 } };
		// Brightness progress 50 maps to a factor of 0.5, while contrast and saturation take the
		// progress value as it is.
		ColorMatrix[] matrices = { PhotoEditActivity.BrightnessMatrix(0.5f),
				PhotoEditActivity.ContrastMatrix(60), PhotoEditActivity.SaturationMatrix(70) };
		for (int i = 0; i < 3; i++) {
			press(sliders[i][0]);
			SeekBar seekBar = (SeekBar) editor.findViewById(sliders[i][1]);
			seekBar.setProgress(sliders[i][2]);
			// setProgress alone starts nothing, so the test calls the release handler itself.
			editor.onStopTrackingTouch(seekBar);
			awaitTool();
			// Computed from the committed photo, so a match shows each slider redraws from the
			// commit rather than from the previous preview.
			Bitmap expected = MatrixSet.ApplyEffects(committed, matrices[i]);
			// Ensures the matrix really changes pixels, or the match below would prove nothing.
			assertFalse(expected.sameAs(committed));
			assertTrue(preview().sameAs(expected));
			assertSame(preview(), TestHelper.shown(editor));
			press(R.id.cancel_button);
			assertTrue(preview().sameAs(committed));
		}

		// Apply without a change keeps the photo; apply after one commits it.
		press(R.id.brightness_button);
		press(R.id.apply_button);
		// Apply with no change keeps the very same committed object.
		assertSame(committed, app.getSelectedBitmap());
		press(R.id.brightness_button);
		SeekBar brightness = (SeekBar) editor.findViewById(R.id.brightness_seekbar);
		brightness.setProgress(40);
		editor.onStopTrackingTouch(brightness);
		awaitTool();
		press(R.id.apply_button);
		// Progress 40 maps to factor 0.4.
		assertTrue(app.getSelectedBitmap().sameAs(
				MatrixSet.ApplyEffects(committed, PhotoEditActivity.BrightnessMatrix(0.4f))));
	}

	/** Presses save and waits for the "saved" dialog. */
	private Dialog save() throws InterruptedException {
		press(R.id.save_button);
		return TestHelper.awaitSaved();
	}

	/** The photo file the last save wrote, checked against the MediaStore row. */
	private File savedFile() {
		// The saved Uri must point into photoStudio under external storage, with an IMG_ name of
		// digits, and the last MediaStore row must record that path and the MIME type given here.
		File file = new File(app.getSelectedUri().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "photoStudio"),
				file.getParentFile());
		assertTrue(file.getName().matches("IMG_\\d+\\.jpg"));
		ContentValues values = media.inserted.get(media.inserted.size() - 1);
		assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.Images.Media.DATA));
		assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
		return file;
	}

	/** The effects screen covers the editor, which releases its preview, and returns to it. */
	@Test
	public void comingBackFromAnEffectsScreenShowsThePhotoAgain() throws Exception {
		// A second editor built directly; it still finds the photo that setUp's editor committed
		// in the application.
		ActivityController<PhotoEditActivity> controller = Robolectric
				.buildActivity(PhotoEditActivity.class).setup();
		editor = controller.get();
		press(R.id.effect_button);
		// Takes the editor through stop and restart, as when the effects screen covers it and
		// closes.
		controller.pause().stop().restart().resume();
		assertTrue(TestHelper.shown(editor).sameAs(app.getSelectedBitmap()));
		press(R.id.rotate_button);
		press(R.id.rotate90_button);
		awaitTool();
		// Tools still draw into the preview after the return.
		assertEquals(60, TestHelper.shown(editor).getWidth());
	}

	@Test
	public void saveWritesThePhotoAndOffersRateRestartAndTopApps() throws Exception {
		Bitmap committed = app.getSelectedBitmap();
		Dialog saved = save();
		// Decoding the written file gives back the photo's exact pixels.
		Bitmap written = BitmapFactory.decodeFile(savedFile().getPath());
		assertTrue(written.sameAs(TestHelper.photo()));
		// After a save, the flag is set and the committed photo is recycled and cleared.
		assertTrue(app.getFlag());
		assertTrue(committed.isRecycled());
		assertNull(app.getSelectedBitmap());
		assertTrue(((TextView) saved.findViewById(R.id.text_result)).getText().toString()
				.startsWith("Photo Successfully Saved"));

		// Each dialog button shows one ad, so the count rises 1, 2, 3; rate also opens the store
		// page for the app's own package.
		click(saved.findViewById(R.id.btn_rate));
		assertEquals(1, TestHelper.logged("showAd"));
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.bramenia.photostudio.free"),
				shadowOf(editor).getNextStartedActivity().getData());
		click(saved.findViewById(R.id.btn_top_apps));
		assertEquals(2, TestHelper.logged("showAd"));
		click(saved.findViewById(R.id.btn_restart));
		assertEquals(3, TestHelper.logged("showAd"));
		// Restart finishes the editor and starts the home screen.
		assertStartedHome();
	}

	@Test
	public void saveAfterAToolsCancelKeepsTheEditorDrawing() throws Exception {
		press(R.id.rotate_button);
		press(R.id.cancel_button);
		click(save().findViewById(R.id.btn_top_apps));
		// Drawing the whole window after a cancelled tool and a save must not reach a recycled
		// bitmap.
		TestHelper.draw(editor.getWindow().getDecorView());
		assertFalse(TestHelper.shown(editor).isRecycled());
	}

	/** The save's progress closes, a toast tells of the failure and the photo stays unsaved. */
	private void assertNotSaved(Bitmap committed) throws InterruptedException {
		// Used by the failing saves: the progress dialog closes, a toast reports the failure, and
		// the committed photo is kept, unrecycled, with the flag still false.
		press(R.id.save_button);
		awaitTool();
		assertEquals("Photo could not be saved", ShadowToast.getTextOfLatestToast());
		assertSame(committed, app.getSelectedBitmap());
		assertFalse(committed.isRecycled());
		assertFalse(app.getFlag());
	}

	@Test
	public void saveThatCannotWriteItsFileKeepsThePhoto() throws Exception {
		Bitmap committed = app.getSelectedBitmap();
		// A file stands where the photoStudio folder belongs, so no photo file can be opened in it.
		File folder = new File(Environment.getExternalStorageDirectory(), "photoStudio");
		// createNewFile returns true only if nothing stood there before.
		assertTrue(folder.createNewFile());
		assertNotSaved(committed);
		// Storage under that file: the folder itself cannot be made.
		ShadowEnvironment.setExternalStorageDirectory(new File(folder, "card").toPath());
		assertNotSaved(committed);
	}

	@Test
	public void saveWithNoCommittedPhotoReturnsHome() throws Exception {
		// With the committed photo recycled, save goes home without any waiting.
		app.recycleBitmap();
		press(R.id.save_button);
		assertStartedHome();
	}

	@Test
	public void discardAsksToSaveAndNoDropsTheEdits() {
		Bitmap committed = app.getSelectedBitmap();
		press(R.id.discard_button);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to save the changes you made?",
				((TextView) ask.findViewById(R.id.save_changes)).getText().toString());
		// No recycles the committed photo, clears it and goes home without saving.
		click(ask.findViewById(R.id.btn_no));
		assertTrue(committed.isRecycled());
		assertNull(app.getSelectedBitmap());
		assertStartedHome();
	}

	@Test
	public void backAsksToSaveAndYesSavesThenBackWithoutAPhotoReturnsHome() throws Exception {
		// The first Back only asks, leaving the editor open.
		TestHelper.pressBack(editor);
		assertFalse(editor.isFinishing());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
		TestHelper.awaitSaved();
		assertTrue(savedFile().exists());

		// The save cleared the committed photo, so Back now goes home without asking.
		TestHelper.pressBack(editor);
		assertStartedHome();
	}
}
