package com.bramenia.photostudio.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: a photo of four coloured quarters, the home screen's way into the editor,
 * and waiting for the app's own threads.
 */
final class TestHelper {

	static final int TOP_LEFT = 0xFFF08C28;
	static final int TOP_RIGHT = 0xFF1E8CA0;
	static final int BOTTOM_LEFT = 0xFF8040C0;
	static final int BOTTOM_RIGHT = 0xFFE0E040;

	/** An 80x60 photo: each quarter a colour of its own. */
	static Bitmap photo() {
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int[] colors = { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT };
		for (int i = 0; i < 4; i++) {
			paint.setColor(colors[i]);
			// i % 2 picks the column and i / 2 the row: i = 3 fills (40, 30) to (80, 60), the
			// bottom-right quarter.
			canvas.drawRect(i % 2 * 40, i / 2 * 30, i % 2 * 40 + 40, i / 2 * 30 + 30, paint);
		}
		return bitmap;
	}

	/** Writes the photo as a PNG file, as a camera or a gallery holds it. */
	static File photoFile(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Builds and shows the activity that the intent resolves to, as the system starts it. */
	static Activity launch(Intent intent) throws ClassNotFoundException {
		// A plain activity serves only to reach a PackageManager for resolving the intent.
		Activity from = Robolectric.buildActivity(Activity.class).get();
		intent.setComponent(intent.resolveActivity(from.getPackageManager()));
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Presses the home screen's gallery button, answers the chooser with the Uri and opens the
	 * screen that the home screen then asks for.
	 */
	static Activity pickFromGallery(Activity home, Uri uri) throws ClassNotFoundException {
		home.findViewById(R.id.gallery).performClick();
		// Answers the chooser the button started; consuming it leaves the screen that home starts
		// next as the next started activity.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(uri));
		return launch(shadowOf(home).getNextStartedActivity());
	}

	/** The editor, opened from the home screen with the photo picked from the gallery. */
	static PhotoEditActivity openEditor() throws Exception {
		File file = photoFile(new File(System.getProperty("java.io.tmpdir"), "photo.png"));
		Activity home = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		return (PhotoEditActivity) pickFromGallery(home, Uri.fromFile(file));
	}

	/** Clicks the view and runs what the click posts, as a dialog's buttons do. */
	static void click(View view) {
		view.performClick();
		// Runs what the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and releases the Back key on the screen, as the device hands both to it. */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Runs the main looper until done holds, while the app's own threads work. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 seconds; each round idles the main looper so that
		// results the app's threads post there can run.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits for the "saved" dialog that the editor's save shows once its file is written. */
	static Dialog awaitSaved() throws InterruptedException {
		// Only the saved dialog has btn_rate, so the progress dialog shown before it does not end
		// the wait.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Draws the view into a new bitmap of its size, as the screen would show it. */
	static Bitmap draw(View view) {
		// A view that has not been laid out has size 0, and createBitmap throws on it.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The bitmap that the screen's image view shows. */
	static Bitmap shown(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view))
				.getDrawable()).getBitmap();
	}

	/** How many lines the ad stand-in logged that begin with the message. */
	static int logged(String message) {
		int count = 0;
		// The tag matches the one StartAppAd logs under.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartApp"))
			if (item.msg.startsWith(message))
				count++;
		return count;
	}

	/** Each channel within tolerance of the expected colour. */
	static void assertColor(int expected, int actual, int tolerance) {
		String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
		// The ints are compared as doubles with tolerance as the delta, so 0 demands an exact
		// match.
		assertEquals(message, Color.alpha(expected), Color.alpha(actual), tolerance);
		assertEquals(message, Color.red(expected), Color.red(actual), tolerance);
		assertEquals(message, Color.green(expected), Color.green(actual), tolerance);
		assertEquals(message, Color.blue(expected), Color.blue(actual), tolerance);
	}

	/**
	 * The media provider of a device that the app targets (below 30), where Robolectric's own
	 * refuses file paths: it keeps each inserted row, and answers the scan that the system asks
	 * for a camera's output file with that file's own Uri.
	 */
	public static class LegacyMediaProvider extends ContentProvider {
		final List<ContentValues> inserted = new ArrayList<ContentValues>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers with the Uri of the file named by arg, whatever the method.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			// Ids count from 1 in insertion order.
			return ContentUris.withAppendedId(uri, inserted.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
