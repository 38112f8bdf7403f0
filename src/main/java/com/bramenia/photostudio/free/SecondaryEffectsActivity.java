/*
 * Shows the current picture with a scrolling strip of effect previews, and writes the chosen
 * effect back to the application object before returning to PhotoEditActivity. onCreate copies the
 * selected bitmap, or the original when none is selected, into a small thumbnail. LoadColorFilters
 * then renders one preview per colorName entry through generateEffects off the UI thread and hands
 * each one to ImageAdapter. A tap applies that effect index to the full current bitmap and records
 * it, and WriteBitmap reapplies it when the user confirms. allowTodo and the activity's lock
 * coordinate the background loop with onStop and onDestroy.
 */
package com.bramenia.photostudio.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SecondaryEffectsActivity extends Activity implements OnClickListener {

	PhotoBooth app;
	ImageView img;
	List<ColorMatrix> ColorMatrixList;
	MatrixSet matrixSet;
	Method method;
	ProgressDialog progress;
	Bitmap thumbnailBitmap;
	/**
	 * These are the default thumbnail sizes in pixels (86 wide, 68 high). onCreate enlarges both
	 * on medium and high density screens, and then scales the width by the picture's aspect ratio.
	 */
	int THUMBNAIL_HEIGHT = 68;
	int THUMBNAIL_WIDTH = 86;
	/**
	 * This is set by a gallery tap that applied an effect to the full image. WriteBitmap stores a
	 * result only while it is true, and the leave paths clear it afterwards.
	 */
	boolean processedFlag = false;
	/**
	 * Read by the background preview loop; once false, each remaining pass recycles thumbnailBitmap
	 * instead of rendering a preview.
	 */
	private boolean allowTodo = false;
	/**
	 * This is set just before leaving through apply, cancel or either button of the back dialog.
	 * Any other stop leaves the gallery, the image and the preview loop untouched.
	 */
	private boolean allowToStop = false;
	/**
	 * Holds the gallery position of the last applied effect, or -1 before any tap. It is passed
	 * straight to generateEffects as the effect index.
	 */
	private int effectId = -1;
	private ImageAdapter imageAdapter;

	private SharedPreferences prefs;
	private StartAppAd startAppAd;

	// List of Effects Name
	public String[] colorName = { "Autumn", "Contrast", "BlackCloud",
			"Blackout", "Desaturate", "Desert", "Displace", "Fade", "G & B",
			"Ghost", "Overlay", "Pencil Sketch", "RoundCorners", "R & B",
			"R & G", "Saturation", "Scaling", "Shade", "Sunless", "ThePast",
			"Tint", "Engrave", "Wax Sketch", "Emboss", "Neon" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A 32-bit window format with dithering lets the effect results keep their full colour
		// depth on screen.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.effect);

		// Startapp
		startAppAd = new StartAppAd(this);

		app = (PhotoBooth) getApplication();
		img = (ImageView) findViewById(R.id.image_view);

		// These are reset on each creation, so a new instance renders previews and is not cleared
		// by onStop until the user leaves.
		allowTodo = true;
		allowToStop = false;
		System.gc();

		try {

			// When no edited bitmap exists yet, the unedited original is used. The mutable
			// ARGB_8888 copy can be scaled and drawn into below without touching the application's
			// bitmap.
			if (app.getSelectedBitmap() == null) {

				img.setImageBitmap(app.getSelectedOrigBitmap());
				thumbnailBitmap = app.getSelectedOrigBitmap().copy(
						Bitmap.Config.ARGB_8888, true);

			} else {

				img.setImageBitmap(app.getSelectedBitmap());
				thumbnailBitmap = app.getSelectedBitmap().copy(
						Bitmap.Config.ARGB_8888, true);
			}
		} catch (Exception ex) {
			// On failure the user is sent back to MainScreenActivity, and the rest of onCreate,
			// which needs the thumbnail, is skipped.
			Toast.makeText(SecondaryEffectsActivity.this, "Exception occurred",
					Toast.LENGTH_SHORT).show();
			Intent launchHome = new Intent(this, MainScreenActivity.class);
			startActivity(launchHome);
			finish();
			return;
		}

		// Filter layout apply
		LinearLayout ll_group_parent = (LinearLayout) findViewById(R.id.ll_group_parent);

		LayoutInflater layoutinf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View new_view = layoutinf.inflate(R.layout.sub_ll_auto_effects, null);
		// The effects strip is added only if the parent does not already contain it. Direction 3
		// is not Utils.TOP_IN_PARENT, so the strip slides in from the bottom.
		if (ll_group_parent.findViewById(R.id.ll_group1_detail) == null) {

			Utils cs = new Utils();
			cs.SetLayoutAnimation(this, new_view, 3);

			ll_group_parent.addView(new_view);

		}

		// Apply cancel apply layout

		new_view = layoutinf.inflate(R.layout.sub_ll_apply_cancel, null);
		if (ll_group_parent.findViewById(R.id.ll_apply_cancel) == null) {

			// Index 0 places the apply/cancel bar before the effects strip inside the parent.
			ll_group_parent.addView(new_view, 0);

		}

		ImageButton apply_button = (ImageButton) findViewById(R.id.apply_button);
		apply_button.setOnClickListener(this);

		ImageButton cancel_button = (ImageButton) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);

		TextView text_view = (TextView) findViewById(R.id.title_textview);
		text_view.setTextSize(24);
		text_view.setTypeface(Typeface.createFromAsset(getAssets(),
				"sketchy.ttf"));

		// Setting Effects Title
		text_view.setText(R.string.effect_tool);

		// Thumbnail image
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Other densities keep 86x68. The high density case runs on into default, which only
		// breaks.
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_MEDIUM:
			THUMBNAIL_HEIGHT = 88;
			THUMBNAIL_WIDTH = 106;
			break;

		case DisplayMetrics.DENSITY_HIGH:
			THUMBNAIL_HEIGHT = 108;
			THUMBNAIL_WIDTH = 126;

		default:
			break;
		}

		// When no selected bitmap exists, getSelectedBitmap() returns null at ratioX. The
		// NullPointerException is swallowed, leaving the thumbnail as the scaled copy of the
		// original.
		try {

			float width = thumbnailBitmap.getWidth();
			float height = thumbnailBitmap.getHeight();
			float ratio = width / height;
			// The height is fixed and the width follows the source aspect ratio. For example, a
			// 1600x1200 picture on a medium density screen gives a ratio of 1.333 and a width of
			// (int)(106*1.333) = 141, so the thumbnail is 141x88.
			thumbnailBitmap = Bitmap.createScaledBitmap(thumbnailBitmap,
					(int) (THUMBNAIL_WIDTH * ratio), THUMBNAIL_HEIGHT, true);

			// The selected bitmap is redrawn over the scaled copy, filtered and shrunk by the
			// thumbnail-to-source ratio on each axis. With the example above, ratioX = 141.33/1600
			// and ratioY = 88/1200.
			float ratioX = THUMBNAIL_WIDTH * ratio
					/ app.getSelectedBitmap().getWidth();
			float ratioY = (float) THUMBNAIL_HEIGHT
					/ app.getSelectedBitmap().getHeight();

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(ratioX, ratioY);
			Canvas canvas = new Canvas(thumbnailBitmap);
			canvas.setMatrix(scaleMatrix);
			canvas.drawBitmap(app.getSelectedBitmap(), 0, 0, new Paint(
					Paint.FILTER_BITMAP_FLAG));

		} catch (NullPointerException e) {
		}

		Gallery gallery = (Gallery) findViewById(R.id.effect_gallery);
		// Previews are rendered from thumbnailBitmap off the UI thread and added to imageAdapter as
		// they arrive. The adapter is created on the next line, before any progress update can be
		// delivered.
		new LoadColorFilters().execute();
		imageAdapter = new ImageAdapter(getApplicationContext());
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				try {

					System.gc();
					// Each tap renders from app.getCurrentBitmap(), not from the previously
					// displayed result. The image stays unchanged if the effect throws
					// IllegalArgumentException.
					img.setImageBitmap(generateEffects(
							app.getCurrentBitmap(), pos));
					processedFlag = true;
					effectId = pos;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();

				}

			}

		});

		// Ad start app
		startAdLaunch();

	}

	/**
	 * This counts visits to this screen in the default shared preferences and alternates between
	 * two ads. Because a missing counter reads as 0, the first visit stores 1 and gets the promo
	 * dialog, and the second gets the interstitial.
	 */
	public void startAdLaunch() {

		// Start app Ad here...
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Get the app's first launch timestamp. This will be the timestamp of
		// the first time the user opens the app, unless the user deleted the
		// app or cleared the app data.
		long firstLaunch = prefs.getLong("first_launch", -1);
		if (firstLaunch == -1) {

			// If it's the first launch, we need to record it.
			firstLaunch = System.currentTimeMillis();

			prefs.edit().putLong("first_launch", firstLaunch).commit();
		}

		int launchCounter = prefs.getInt("launch_counter", 0) + 1;

		// commit() writes synchronously, so the next visit reads the incremented count even if
		// this screen closes at once.
		prefs.edit().putInt("launch_counter", launchCounter).commit();

		// Every second launch shows the StartApp interstitial, the others
		// show the app promo dialog
		if ((launchCounter % 2) == 0) {

			showStartAppInterstitials();

		} else {

			showAppPromoDialog();

		}

	}

	// Start app ad...
	private void showStartAppInterstitials() {
		// showAd is called before loadAd, so this call shows whatever the StartAppAd instance
		// already holds and then requests another ad.
		startAppAd.showAd();
		startAppAd.loadAd();

	}

	@Override
	protected void onStop() {
		// Only a deliberate exit empties the gallery list, drops the displayed image and switches
		// the preview loop to freeing the thumbnail. Opening the promo store page, for example,
		// stops the screen without clearing it.
		if (allowToStop) {
			if (img != null) {
				img.setImageBitmap(null);
			}
			if (imageAdapter != null) {
				imageAdapter.effects.clear();
				imageAdapter.notifyDataSetChanged();
			}
			allowTodo = false;
		}
		System.gc();

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Only the thumbnail is recycled; the application's bitmaps stay alive for other screens.
		// The preview task holds the same lock while it renders from the thumbnail, and finds
		// allowTodo off afterwards.
		synchronized (this) {
			allowTodo = false;
			if (thumbnailBitmap != null) {
				thumbnailBitmap.recycle();
				thumbnailBitmap = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_button:

			// Cancel leaves without WriteBitmap, so the application's selected bitmap keeps the
			// state it had before this screen.
			allowToStop = true;
			Intent cancelLaunch = new Intent(this, PhotoEditActivity.class);
			startActivity(cancelLaunch);// launching activity
			finish();
			break;
		case R.id.apply_button:

			// WriteBitmap must run before processedFlag is cleared, because it writes only while
			// the flag is set.
			WriteBitmap();
			processedFlag = false;

			allowToStop = true;

			Intent EffectLaunch = new Intent(this, PhotoEditActivity.class);
			startActivity(EffectLaunch);// launching activity
			finish();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Only the dialog's buttons leave; the default back handling would finish this
			// screen behind it.
			showCustomAlertDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	// Show custom Alert Dialog method....
	public void showCustomAlertDialog() {

		// The dialog cannot be cancelled, so the user must choose. Yes saves like apply, and No
		// discards like cancel.
		final Dialog myDialog = new Dialog(SecondaryEffectsActivity.this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.custom_alert_dialog);
		myDialog.setCancelable(false);

		((TextView) myDialog.findViewById(R.id.dialog_title))
				.setText("PHOTO BOOTH EFFECTS");
		((TextView) myDialog.findViewById(R.id.dialog_title)).setTextSize(16);
		((TextView) myDialog.findViewById(R.id.dialog_title))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));
		((TextView) myDialog.findViewById(R.id.save_changes))
				.setText("Do you want to save the changes you made?");
		((TextView) myDialog.findViewById(R.id.save_changes)).setTextSize(15);
		((TextView) myDialog.findViewById(R.id.save_changes))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));

		Button buttonYes = (Button) myDialog.findViewById(R.id.btn_yes);
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// If saving or launching fails, the error message is shown as a toast and the
				// dialog stays open.
				try {

					WriteBitmap();
					processedFlag = false;
					allowToStop = true;

					Intent cancelLaunch = new Intent(
							SecondaryEffectsActivity.this,
							PhotoEditActivity.class);
					startActivity(cancelLaunch);// launching activity

					finish();

				} catch (Exception e) {

					Toast.makeText(SecondaryEffectsActivity.this,
							e.getMessage() + "", Toast.LENGTH_SHORT).show();

				}

			}
		});

		Button buttonNo = (Button) myDialog.findViewById(R.id.btn_no);
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				myDialog.cancel();

				allowToStop = true;
				Intent cancelLaunch = new Intent(SecondaryEffectsActivity.this,
						PhotoEditActivity.class);
				startActivity(cancelLaunch);// launching activity
				finish();

			}
		});

		myDialog.show();

	}

	// Show App Promo Dialog
	private void showAppPromoDialog() {

		// BUTTON_POSITIVE is labelled No and only dismisses the dialog. BUTTON_NEGATIVE is
		// labelled Yes and opens a store page through an ACTION_VIEW market: URI.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.mobitap.extreemetruck"));
					startActivity(intent);
					break;
				}
			}
		};

		AlertDialog.Builder customBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(SecondaryEffectsActivity.this,
						android.R.style.Theme_Dialog));

		customBuilder.setTitle("MONSTER TRUCK DRIVER");
		customBuilder.setIcon(R.drawable.truck);
		customBuilder
				.setMessage(
						"Check out this addictive 3D monster truck driver with unlimited levels.Download now!! Its FREE!")
				.setPositiveButton("No", dialogClickListener)
				.setNegativeButton("Yes", dialogClickListener);

		AlertDialog dialog = customBuilder.create();
		dialog.show();

		// The dialog's buttons exist only after show(), so the styling comes afterwards.
		// setBackground needs API 16, and older releases use setBackgroundDrawable.
		Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			b.setBackground(getResources().getDrawable(R.drawable.custom_button));
		else
			b.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.custom_button));

	}

	/**
	 * The chosen effect is re-rendered on the full current bitmap and stored as the selected
	 * bitmap. Nothing is written unless a tap set both processedFlag and effectId, and an
	 * IllegalArgumentException leaves the selection unchanged.
	 */
	private void WriteBitmap() {

		if (processedFlag) {

			if (effectId != -1) {
				try {
					app.setSelectedBitmap(generateEffects(
							app.getCurrentBitmap(), effectId));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();

				}
			}
		}

	}

	/** Holds the bitmap of one generated effect preview **/
	private static class PerformedColor {
		Bitmap mBitmap;

		PerformedColor(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

	}

	/*****************************************************************************************************/
	/**
	 * The adapter class of the Gallery view
	 **/
	private class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		Context mContext;

		ImageView iv;

		/**
		 * The arrayList to store the generated effect previews
		 **/
		public ArrayList<PerformedColor> effects = new ArrayList<PerformedColor>();

		public ImageAdapter(Context c) {
			mContext = c;
			TypedArray attr = mContext
					.obtainStyledAttributes(R.styleable.HelloGallery);
			attr.recycle();
		}

		public void addEffect(PerformedColor effect) {
			effects.add(effect);
		}

		public int getCount() {
			return effects.size();
		}

		public Object getItem(int position) {

			return effects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item, null);
				view.setLayoutParams(new Gallery.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				TextView tv = (TextView) view.findViewById(R.id.item_name);
				// The label is taken from colorName at the same position as the preview in
				// effects.
				tv.setText(colorName[position]);
				tv.setTextSize(10);
				tv.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));
				iv = (ImageView) view.findViewById(R.id.item_image);
				iv.setImageBitmap(effects.get(position).getBitmap());
				iv.setBackgroundResource(R.drawable.black_button);
				iv.setPadding(10, 10, 10, 10);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);

			} else {
				view = convertView;
			}
			return view;
		}

	}

	/************************************************************************************************/

	/** Asynctask class to run the loop generating the effect previews **/
	class LoadColorFilters extends
			AsyncTask<Object, PerformedColor, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			Bitmap bmp;

			// There is one pass per colorName entry, so its 25 names set how many previews are
			// attempted. generateEffects handles positions 0 to 24.
			for (int i = 0; i < colorName.length; i++) {
				// When allowTodo is off, the loop keeps going but only frees the thumbnail, and
				// only once because it is then set to null. onDestroy takes the same lock.
				synchronized (SecondaryEffectsActivity.this) {
					if (allowTodo) {
						try {
							bmp = generateEffects(thumbnailBitmap, i);
							// publishProgress queues the preview for onProgressUpdate on the UI
							// thread. An IllegalArgumentException skips only that effect, and the
							// loop continues.
							publishProgress(new PerformedColor(bmp));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					} else {
						if (thumbnailBitmap != null) {
							thumbnailBitmap.recycle();
							thumbnailBitmap = null;
						}
					}
				}

			}

			return null;
		}

		/**
		 * This runs on the UI thread, so the adapter list and the gallery are changed only where
		 * views may be touched.
		 */
		public void onProgressUpdate(PerformedColor... value) {

			addImage(value);

		}

		protected void onPostExecute(Object result) {
			// Hides the indeterminate progress indicator once every pass has finished.
			setProgressBarIndeterminateVisibility(false);
		}
	}

	/** This is the switch case contains the effects Structure **/
	public Bitmap generateEffects(Bitmap src, int position) {

		Bitmap bitmap;

		// The indexes follow colorName order. Seventeen of the 25 cases apply a colour matrix
		// through MatrixSet.ApplyEffects, and the rest call their own MatrixSet routines. Any
		// index outside 0 to 24 returns null.
		switch (position) {
		case 0:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.AutumnMatrix());
			break;
		case 1:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.AutoContrastMatrix());
			break;
		case 2:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.BlackCloudMatrix());
			break;
		case 3:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.BlackoutMatrix());
			break;
		case 4:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.DesaturateMatrix());
			break;
		case 5:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.DesertMatrix());
			break;
		case 6:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.DisplaceMatrix());
			break;
		case 7:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.FadeMatrix());
			break;
		case 8:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.GandBMatrix());
			break;
		case 9:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.GhostMatrix());
			break;
		case 10:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.OverlayMatrix());
			break;
		case 11:
			bitmap = MatrixSet.pencilSketch(src);
			break;
		case 12:
			// The third argument grows with the source width; for example, a 1000-pixel-wide
			// source passes 50.
			bitmap = MatrixSet.Oval(src, 50, src.getWidth() / 20, 0xebebe1e1);

			break;
		case 13:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.RandBMatrix());
			break;
		case 14:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.RandGMatrix());
			break;
		case 15:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.AutoSaturationMatrix());
			break;
		case 16:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.ScalingMatrix());
			break;
		case 17:
			// Both arguments are a seventh of the matching side; for example, a 700x350 source
			// passes 100 and 50.
			bitmap = MatrixSet.Shadow(src, src.getWidth() / 7,
					src.getHeight() / 7);
			break;
		case 18:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.SunlessMatrix());
			break;
		case 19:
			bitmap = MatrixSet.ApplyEffects(src, MatrixSet.ThePastMatrix());
			break;
		case 20:
			bitmap = MatrixSet.tint(src);
			break;
		case 21:
			bitmap = MatrixSet.engrave(src);
			break;
		case 22:
			bitmap = MatrixSet.pencilSketchColoured(src);
			break;
		case 23:
			bitmap = MatrixSet.emboss(src);
			break;
		case 24:
			bitmap = MatrixSet.classicEmboss(src);
			break;
		default:
			bitmap = null;
			break;
		}
		return bitmap;

	}

	// Adds each published effect preview to the gallery adapter
	private void addImage(PerformedColor... value) {
		// notifyDataSetChanged runs after each add, so every preview appears as soon as it
		// arrives.
		for (PerformedColor image : value) {
			imageAdapter.addEffect(image);
			imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a progress dialog that a Handler on the calling thread dismisses after 3000 ms,
	 * whatever work is or isn't running.
	 */
	public void showDummyDialog() {

		progress = ProgressDialog.show(this, "", "Processing, Please Wait....");
		progress.show();

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
			}
		}, 3000);
	}
}
