/*
 * Drives both effects screens from the editor under Robolectric and checks what each leaves in the
 * application's selected bitmap. open presses an editor button, launches the activity that press
 * started and waits until the gallery holds the expected number of previews. tap and item then
 * work through that gallery. Cancel, apply and back each end with an intent back to the editor.
 * The last two tests hold the screens' preview tasks in a list, so that recreation and the
 * no-photo case can be run before those tasks do.
 */
package com.bramenia.photostudio.free;

import static com.bramenia.photostudio.free.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivitiesTest {

	private PhotoEditActivity editor;
	private PhotoBooth app;
	private Bitmap photo;

	@Before
	public void setUp() throws Exception {
		// Every test starts from an open editor; photo is the bitmap it committed, kept to compare
		// against after each screen returns.
		editor = TestHelper.openEditor();
		app = (PhotoBooth) editor.getApplication();
		photo = app.getSelectedBitmap();
	}

	/** Presses the editor's button and opens the effects screen it starts, previews loaded. */
	private Activity open(int button, int previews) throws Exception {
		click(editor.findViewById(button));
		// The press only records an intent, so the screen has to be launched from it here.
		Activity effects = TestHelper.launch(shadowOf(editor).getNextStartedActivity());
		final Gallery gallery = (Gallery) effects.findViewById(R.id.effect_gallery);
		// Previews are rendered off the main thread, so the count is polled; 25 for the colour
		// screen and 34 for the texture screen.
		TestHelper.idleUntil(() -> gallery.getAdapter().getCount() == previews);
		return effects;
	}

	private static void tap(Activity effects, int position) {
		Gallery gallery = (Gallery) effects.findViewById(R.id.effect_gallery);
		// Passes position as the id too; there is no clicked view, so the listener must work from
		// the position alone.
		gallery.performItemClick(null, position, position);
	}

	/** The preview at the position, as the gallery shows it, with its name. */
	private static View item(Activity effects, int position) {
		Gallery gallery = (Gallery) effects.findViewById(R.id.effect_gallery);
		// A null convertView makes the adapter build a fresh view, so name and thumbnail are read
		// as first bound.
		return gallery.getAdapter().getView(position, null, gallery);
	}

	private static void assertReturnsToTheEditor(Activity effects) {
		Intent next = shadowOf(effects).getNextStartedActivity();
		assertEquals(PhotoEditActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void colourEffectsPreviewTapApplyCancelAndBack() throws Exception {
		SecondaryEffectsActivity effects = (SecondaryEffectsActivity) open(R.id.effect_button, 25);
		// Opening the screen also shows the promo dialog.
		assertEquals("MONSTER TRUCK DRIVER",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		View ghostItem = item(effects, 9);
		assertEquals("Ghost", ((TextView) ghostItem.findViewById(R.id.item_name)).getText());
		Bitmap preview = ((BitmapDrawable) ((ImageView) ghostItem.findViewById(R.id.item_image))
				.getDrawable()).getBitmap();
		// The thumbnail is checked against twice the photo's width.
		assertTrue(preview.getWidth() < photo.getWidth() * 2);
		// The corner pixel must be 255 minus each channel, the negative that GhostMatrix gives.
		assertEquals(Color.rgb(255 - 0xF0, 255 - 0x8C, 255 - 0x28), preview.getPixel(2, 2));

		tap(effects, 9);
		Bitmap ghost = MatrixSet.ApplyEffects(photo, MatrixSet.GhostMatrix());
		// Tapping renders the full-size photo, not the thumbnail, through the same matrix.
		assertTrue(TestHelper.shown(effects).sameAs(ghost));
		click(effects.findViewById(R.id.cancel_button));
		assertReturnsToTheEditor(effects);
		assertTrue(effects.isFinishing());
		// Cancel must hand back the very same bitmap object, not a copy.
		assertSame(photo, app.getSelectedBitmap());

		SecondaryEffectsActivity second = (SecondaryEffectsActivity) open(R.id.effect_button, 25);
		// Counted across both openings, so the ad has been shown once in all.
		assertEquals(1, TestHelper.logged("showAd"));
		tap(second, 9);
		click(second.findViewById(R.id.apply_button));
		assertReturnsToTheEditor(second);
		assertTrue(second.isFinishing());
		assertTrue(app.getSelectedBitmap().sameAs(ghost));

		// Back asks to save; "Yes" stores the tapped effect, the negative of the negative.
		SecondaryEffectsActivity third = (SecondaryEffectsActivity) open(R.id.effect_button, 25);
		tap(third, 9);
		TestHelper.pressBack(third);
		// Back only asks; the screen stays until the dialog is answered.
		assertFalse(third.isFinishing());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
		assertReturnsToTheEditor(third);
		assertTrue(third.isFinishing());
		assertTrue(app.getSelectedBitmap().sameAs(photo));

		third.showDummyDialog();
		// The progress dialog is expected to close by itself once three seconds of main-looper
		// time have passed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(progress.isShowing());
	}

	@Test
	public void textureEffectsPreviewTapApplyCancelAndBack() throws Exception {
		// The texture screen, 34 previews.
		PrimaryEffectsActivity effects = (PrimaryEffectsActivity) open(R.id.advanced_effect_button, 34);
		assertEquals("MONSTER TRUCK DRIVER",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The last item's name begins with a space, and the test keeps it.
		assertEquals(" Feather frame", ((TextView) item(effects, 33)
				.findViewById(R.id.item_name)).getText());

		// The desert tone of the photo times the texture's own colour.
		int desert = MatrixSet.ApplyEffects(photo, MatrixSet.DesertMatrix()).getPixel(10, 10);
		int texture = BitmapFactory.decodeResource(effects.getResources(),
				R.drawable.effect_board).getPixel(0, 0);
		// Integer multiply per channel, as in a multiply blend: a channel of 200 under a texture
		// channel of 128 gives 25600 / 255 = 100.
		int expected = Color.rgb(Color.red(desert) * Color.red(texture) / 255,
				Color.green(desert) * Color.green(texture) / 255,
				Color.blue(desert) * Color.blue(texture) / 255);
		tap(effects, 1);
		int board = TestHelper.shown(effects).getPixel(10, 10);
		// The tolerance of 2 allows for rounding in the blend.
		TestHelper.assertColor(expected, board, 2);
		tap(effects, 2);
		// A second texture must change the same pixel.
		assertFalse(board == TestHelper.shown(effects).getPixel(10, 10));
		click(effects.findViewById(R.id.cancel_button));
		assertReturnsToTheEditor(effects);
		assertTrue(effects.isFinishing());
		assertSame(photo, app.getSelectedBitmap());

		PrimaryEffectsActivity second = (PrimaryEffectsActivity) open(R.id.advanced_effect_button, 34);
		assertEquals(1, TestHelper.logged("showAd"));
		tap(second, 1);
		click(second.findViewById(R.id.apply_button));
		TestHelper.assertColor(expected, app.getSelectedBitmap().getPixel(10, 10), 2);

		// Back asks to save; "No" returns with the photo as it was.
		Bitmap applied = app.getSelectedBitmap();
		PrimaryEffectsActivity third = (PrimaryEffectsActivity) open(R.id.advanced_effect_button, 34);
		tap(third, 5);
		TestHelper.pressBack(third);
		assertFalse(third.isFinishing());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
		assertReturnsToTheEditor(third);
		// No keeps the bitmap object that the earlier apply stored.
		assertSame(applied, app.getSelectedBitmap());
	}

	/** After a save the editor holds no committed photo: the effects work on the one it shows. */
	@Test
	public void effectsAfterASaveWorkOnTheShownPhoto() throws Exception {
		click(editor.findViewById(R.id.save_button));
		// The saved dialog's button returns to the editor after the save.
		click(TestHelper.awaitSaved().findViewById(R.id.btn_top_apps));
		Activity textures = open(R.id.advanced_effect_button, 34);
		tap(textures, 1);
		click(textures.findViewById(R.id.cancel_button));

		Activity colours = open(R.id.effect_button, 25);
		tap(colours, 9);
		click(colours.findViewById(R.id.apply_button));
		// Shows that the colour screen worked on the photo as shown, not on a committed bitmap.
		assertTrue(app.getSelectedBitmap().sameAs(
				MatrixSet.ApplyEffects(TestHelper.photo(), MatrixSet.GhostMatrix())));
	}

	/** Both effects screens and the number of previews each renders. */
	private static final Class<?>[] SCREENS = { SecondaryEffectsActivity.class,
			PrimaryEffectsActivity.class };
	/**
	 * Paired with SCREENS by index.
	 */
	private static final int[] PREVIEWS = { 25, 34 };

	/**
	 * Preview tasks caught by the overridden executor, kept until runHeldTasks.
	 */
	private final List<Runnable> heldTasks = new ArrayList<Runnable>();

	/** Builds the screen with its preview task held back until runHeldTasks. */
	private ActivityController<? extends Activity> buildHoldingTasks(Class<?> screen) {
		// Every task submitted from now on is stored instead of run.
		ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
		return Robolectric.buildActivity(screen.asSubclass(Activity.class));
	}

	private void runHeldTasks() {
		for (Runnable task : heldTasks)
			task.run();
		heldTasks.clear();
		// Idling the main looper delivers whatever the tasks posted back to it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Turning the device rebuilds each effects screen before its previews are rendered: the old
	 * screen's task must leave the thumbnail that it released alone, and the new one fills the
	 * gallery.
	 */
	@Test
	public void aScreenRebuiltBeforeItsPreviewsRenderLeavesThemToTheNewOne() {
		for (int i = 0; i < SCREENS.length; i++) {
			// Recreating before any task runs leaves two held tasks, the old screen's and the new
			// one's.
			Activity screen = buildHoldingTasks(SCREENS[i]).setup().recreate().get();
			runHeldTasks();
			Gallery gallery = (Gallery) screen.findViewById(R.id.effect_gallery);
			assertEquals(PREVIEWS[i], gallery.getAdapter().getCount());
		}
	}

	/** With no photo at all, as after the app was restarted, each effects screen goes home. */
	@Test
	public void effectsScreensWithNoPhotoGoHome() {
		app.setSelectedBitmap(null);
		app.setSelectedOrigBitmap(null);
		for (Class<?> type : SCREENS) {
			Activity screen = buildHoldingTasks(type).setup().get();
			assertTrue(screen.isFinishing());
			assertEquals(MainScreenActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			// The held tasks still run, so those of a screen that has finished are exercised too.
			runHeldTasks();
		}
	}
}
