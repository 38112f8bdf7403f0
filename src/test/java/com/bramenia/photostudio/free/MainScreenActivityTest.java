/*
 * Drives the home screen under Robolectric, built and resumed before each test. The tests cover
 * start-up logging, the launch counter kept in shared preferences and the promo dialog. They also
 * follow a gallery pick and a camera capture into the editor, and check the rate dialogs, ad
 * clicks and the remaining dialogs. State shared between screens lives in the application: the
 * selected URI, the camera flag and the committed bitmap.
 */
package com.bramenia.photostudio.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bramenia.photostudio.free.TestHelper.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

	private ActivityController<MainScreenActivity> controller;
	private MainScreenActivity home;
	private PhotoBooth app;

	@Before
	public void setUp() {
		// setup runs the whole start-up sequence, so the promo dialog and the launch count are
		// already there.
		controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
		home = controller.get();
		app = (PhotoBooth) home.getApplication();
	}

	private static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private Intent nextStarted() {
		return shadowOf(home).getNextStartedActivity();
	}

	private int runTimes() {
		// Mode 0 is MODE_PRIVATE; the count reads 0 when the key is missing.
		return home.getSharedPreferences("LIKEPICS_APP", 0).getInt("RUN_TIMES", 0);
	}

	private static void assertMarket(String id, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Store pages are checked by exact market URI.
		assertEquals(Uri.parse("market://details?id=" + id), intent.getData());
	}

	@Test
	public void startShowsTheHomeScreenAndThePromoDialogAndCountsLaunches() {
		// Start-up logs one init and one splash call.
		assertEquals(1, TestHelper.logged("init"));
		assertEquals(1, TestHelper.logged("showSplash"));
		Typeface sketchy = ((TextView) home.findViewById(R.id.textView1)).getTypeface();
		assertNotNull(sketchy);
		// The title's typeface must be loaded and must differ from the default one.
		assertNotSame(Typeface.DEFAULT, sketchy);
		for (int id : new int[] { R.id.textView2, R.id.textView3, R.id.textView4 })
			assertNotNull(((TextView) home.findViewById(id)).getTypeface());
		for (int id : new int[] { R.id.gallery, R.id.camera, R.id.rate_app, R.id.top_apps })
			assertTrue(home.findViewById(id).hasOnClickListeners());
		// The banner has an animation attached at start-up.
		assertNotNull(home.findViewById(R.id.banner_ad).getAnimation());

		AlertDialog promo = latestAlert();
		assertTrue(promo.isShowing());
		assertEquals("MONSTER TRUCK DRIVER", title(promo));
		// The negative button carries the label Yes and opens the store page.
		assertEquals("Yes", promo.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(promo.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertMarket("com.mobitap.extreemetruck", nextStarted());

		// Every build of the screen adds one to RUN_TIMES, so a second launch reads 2.
		assertEquals(1, runTimes());
		MainScreenActivity second = Robolectric.buildActivity(MainScreenActivity.class).setup()
				.get();
		assertEquals(2, runTimes());
		AlertDialog secondPromo = latestAlert();
		click(secondPromo.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(secondPromo.isShowing());
		// The positive button only closes the dialog and starts nothing.
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void galleryPickOpensTheEditorWithThatPhoto() throws Exception {
		File file = TestHelper.photoFile(new File(home.getCacheDir(), "picked.png"));
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked URI is served from the file, so the editor can decode it.
		shadowOf(home.getContentResolver()).registerInputStream(picked, new FileInputStream(file));

		click(home.findViewById(R.id.gallery));
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The pick intent sits inside the chooser as EXTRA_INTENT.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		shadowOf(home).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		// A cancelled pick starts nothing and selects nothing.
		assertNull(nextStarted());
		assertNull(app.getSelectedUri());

		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, app.getSelectedUri());
		// The flag is false for a gallery pick and true for a camera capture.
		assertFalse(app.getFlag());
		Intent display = nextStarted();
		assertEquals("android.intent.action.DISPLAY_FIRST_LIKEPICS", display.getAction());
		Activity editor = TestHelper.launch(display);
		assertTrue(editor instanceof PhotoEditActivity);
		assertFalse(editor.isFinishing());
		Bitmap first = TestHelper.shown(editor);
		// The editor shows the picture at 80 px wide.
		assertEquals(80, first.getWidth());
		TestHelper.assertColor(TestHelper.TOP_LEFT, first.getPixel(0, 0), 0);
		Bitmap committed = app.getSelectedBitmap();
		assertTrue(committed.sameAs(first));

		// A second pick replaces the first photo and drops its committed bitmap.
		Bitmap small = Bitmap.createScaledBitmap(TestHelper.photo(), 40, 30, false);
		File second = new File(home.getCacheDir(), "second.png");
		small.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(second));
		Activity secondEditor = TestHelper.pickFromGallery(home, Uri.fromFile(second));
		// The first committed bitmap is recycled once a second pick replaces it.
		assertTrue(committed.isRecycled());
		assertEquals(40, TestHelper.shown(secondEditor).getWidth());
		assertEquals(40, app.getSelectedBitmap().getWidth());
	}

	@Test
	public void cameraCaptureOpensTheEditorWithItsFileAcrossRecreation() throws Exception {
		Robolectric.setupContentProvider(TestHelper.LegacyMediaProvider.class, MediaStore.AUTHORITY);
		click(home.findViewById(R.id.camera));
		Intent capture = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to the file named by EXTRA_OUTPUT.
		File target = new File(output.getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "photobooth"),
				target.getParentFile());
		// The file goes in a photobooth folder on external storage, named IMG_, digits and .jpg.
		assertTrue(target.getName().matches("IMG_\\d+\\.jpg"));

		// The activity is recreated while the camera runs; the target survives.
		controller.recreate();
		home = controller.get();
		// The picture is put at the target only after recreation, as a camera would do it.
		TestHelper.photoFile(target);
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		// The URI handed to the camera survives recreation and is the one selected.
		assertEquals(output, app.getSelectedUri());
		assertTrue(app.getFlag());
		Activity editor = TestHelper.launch(nextStarted());
		// The bottom-right pixel is checked, to see that the whole picture was read.
		TestHelper.assertColor(TestHelper.BOTTOM_RIGHT, TestHelper.shown(editor).getPixel(79, 59), 0);
	}

	@Test
	public void rateDialogOpensTheStorePageAndBackCanFinish() {
		click(home.findViewById(R.id.rate_app));
		AlertDialog rate = latestAlert();
		assertEquals("Rate Photo Booth Effects", title(rate));
		// In the rate dialog the negative button opens the store page and the positive one only
		// closes it.
		click(rate.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertMarket("com.bramenia.photostudio.free", nextStarted());

		click(home.findViewById(R.id.rate_app));
		click(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(home.isFinishing());

		// Back shows the same rate dialog, but its positive button then finishes the screen.
		home.onBackPressed();
		AlertDialog back = latestAlert();
		assertEquals("Rate Photo Booth Effects", title(back));
		click(back.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(home.isFinishing());
	}

	@Test
	public void topAppsBannerAndPromoClicksShowAnInterstitialAndLoadTheNext() {
		click(home.findViewById(R.id.top_apps));
		click(home.findViewById(R.id.banner_ad));
		home.promoAppClick(null);
		home.promoApp2Click(null);
		home.promoApp3Click(null);
		// Each of the five clicks shows one ad and loads one.
		assertEquals(5, TestHelper.logged("showAd"));
		assertEquals(5, TestHelper.logged("loadAd"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StartApp");
		// The last StartApp entry is a load, so each load comes after its show.
		assertEquals("loadAd", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void spyCameraAndRateUsDialogs() {
		home.showDialog();
		AlertDialog spy = latestAlert();
		assertEquals("Transparent Spy Camera", title(spy));
		click(spy.getButton(DialogInterface.BUTTON_POSITIVE));
		assertMarket("com.creativelabs.transparent.screen", nextStarted());
		home.showDialog();
		click(latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE));
		// Negative closes the spy camera dialog and starts nothing.
		assertFalse(latestAlert().isShowing());
		assertNull(nextStarted());

		home.showRateDialog();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
		// Yes in the rate-us dialog shows an ad.
		assertEquals(1, TestHelper.logged("showAd"));

		Bitmap committed = TestHelper.photo();
		app.setSelectedBitmap(committed);
		home.showRateDialog();
		Dialog rateUs = ShadowDialog.getLatestDialog();
		click(rateUs.findViewById(R.id.btn_no));
		assertFalse(rateUs.isShowing());
		// No recycles the committed bitmap, clears it and goes to the home launcher.
		assertTrue(committed.isRecycled());
		assertNull(app.getSelectedBitmap());
		Intent launcher = nextStarted();
		assertEquals(Intent.ACTION_MAIN, launcher.getAction());
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
	}
}
