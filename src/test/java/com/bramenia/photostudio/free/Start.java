package com.bramenia.photostudio.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=Start` starts the launcher activity under Robolectric, prints
 * the title of the dialog it opens and saves screenshots of the window and the dialog under
 * target/. With -Dphoto=FILE it answers the gallery chooser with that file, follows the intent
 * the home screen starts and saves a screenshot of that screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent resolves to the app's launcher activity.
		Activity home = TestHelper.launch(context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName()));
		// The launcher is expected to show an alert dialog on start; without one, the next line
		// throws.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(shadowOf(dialog).getTitle());
		screenshot(home.getWindow().getDecorView(), "target/home.png");
		screenshot(dialog.getWindow().getDecorView(), "target/dialog.png");

		String photo = System.getProperty("photo");
		if (photo != null) {
			// Closed first so the gallery button is pressed on the home window.
			dialog.dismiss();
			Activity screen = TestHelper.pickFromGallery(home,
					Uri.fromFile(new File(photo).getAbsoluteFile()));
			screenshot(screen.getWindow().getDecorView(), "target/screen.png");
		}
	}

	static void screenshot(View view, String path) throws Exception {
		// The path is relative to the working directory; a missing target folder makes this throw.
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality value has no effect.
		TestHelper.draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + path);
	}
}
