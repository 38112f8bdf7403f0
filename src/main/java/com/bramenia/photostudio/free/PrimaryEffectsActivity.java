/*
 * Lets the user pick a texture or frame overlay for the current photo and preview it before
 * keeping it. onCreate builds a small desert-filtered thumbnail base from the app's current
 * bitmap, then starts LoadEffects, which multiplies each overlay drawable onto that base in the
 * background and feeds the results one by one into ImageAdapter for the Gallery. Tapping a gallery
 * item renders the same overlay at full size into the main ImageView, and apply (or Yes in the
 * back dialog) runs WriteBitmap to store it as the app's selected bitmap. allowTodo, allowToStop
 * and a lock on the activity coordinate teardown with the still-running task, while each creation
 * also alternates between an interstitial ad and a promo dialog using a persisted counter.
 */
package com.bramenia.photostudio.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import java.util.ArrayList;

public class PrimaryEffectsActivity extends Activity implements OnClickListener {

   

	MatrixSet matrixSet;

	ImageView img;
	/**
	 * Thumbnail target size in pixels, raised per screen density in onCreate;
	 * ThumbnailEffectWidth/Height are the sizes actually used after the photo's aspect ratio is
	 * applied.
	 */
	int THUMBNAIL_HEIGHT = 68, THUMBNAIL_WIDTH = 86, ThumbnailEffectWidth,
			ThumbnailEffectHeight;
	/**
	 * Set by a gallery tap; WriteBitmap writes nothing unless it is true, so leaving without
	 * tapping keeps the selected bitmap as it was.
	 */
	boolean processedFlag = false;
	/**
	 * Shared with LoadEffects: reads and recycling happen under the activity's lock, and whichever
	 * of LoadEffects or onDestroy gets there first recycles it and nulls the field.
	 */
	Bitmap thumbnailBitmap;
	PhotoBooth app;
	private StartAppAd startAppAd;
	int numberOfAdsShown ;
    private SharedPreferences prefs;
	private ImageAdapter imageAdapter;
	/**
	 * True while LoadEffects may keep building thumbnails; onStop or onDestroy turns it off.
	 */
	private boolean allowTodo = false;
	/**
	 * Set only when leaving through apply, cancel or the back dialog, so onStop clears the gallery
	 * only then and keeps it for a plain switch away and back.
	 */
	private boolean allowToStop = false;

	/**
	 * Index into mThumbIds of the last tapped effect; -1 means none has been picked.
	 */
	private int effectId = -1;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); 
        
		setContentView(R.layout.effect);
		startAppAd = new StartAppAd(PrimaryEffectsActivity.this);
		app = (PhotoBooth) getApplication();
		allowTodo = true;
		allowToStop = false;
		numberOfAdsShown = 0;
		System.gc();
		img = (ImageView) findViewById(R.id.image_view);
		// The thumbnail base comes from the selected bitmap when one exists, else from the
		// original, copied as mutable ARGB_8888.
		try {
			if (app.getSelectedBitmap() == null) {

				img.setImageBitmap(app.getSelectedOrigBitmap());
				thumbnailBitmap = app.getSelectedOrigBitmap().copy(
						Bitmap.Config.ARGB_8888, true);
			} else {
				img.setImageBitmap(app.getSelectedBitmap());
				thumbnailBitmap = app.getSelectedBitmap().copy(
						Bitmap.Config.ARGB_8888, true);
			}

		} catch (Exception e) {
			// Any failure here, for example a missing original bitmap, sends the user back to the
			// main screen instead of showing an empty editor.
			Toast.makeText(this, "Exception occurred", Toast.LENGTH_SHORT).show();

			Intent launchHome = new Intent(this, MainScreenActivity.class);
			startActivity(launchHome);

			finish();
			// The rest of onCreate needs the thumbnail base.
			return;

		}

		LinearLayout ll_group_parent = (LinearLayout) findViewById(R.id.ll_group_parent);

		// Dynamically select the view and set it on this activity.
		LayoutInflater layoutinf = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View new_view = layoutinf.inflate(R.layout.sub_ll_auto_effects, null);
		// The sub-layouts are added only if not already present in the parent, so they are not
		// added twice.
		if (ll_group_parent.findViewById(R.id.ll_group1_detail) == null) {
			Utils cs = new Utils();
			cs.SetLayoutAnimation(this, new_view, 3);
			ll_group_parent.addView(new_view);
		}

		new_view = layoutinf.inflate(R.layout.sub_ll_apply_cancel, null);
		if (ll_group_parent.findViewById(R.id.ll_apply_cancel) == null) {

			// Index 0 puts the apply/cancel row above the other children of the parent.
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
		text_view.setText(R.string.effect_tool);
		text_view.setText(R.string.advanced_effect_tool);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Only medium and high density change the size; for example medium gives 106x88, while any
		// other density keeps 86x68.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			THUMBNAIL_HEIGHT = 88;
			THUMBNAIL_WIDTH = 106;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			THUMBNAIL_HEIGHT = 108;
			THUMBNAIL_WIDTH = 126;
			break;
		default:
			break;
		};

		matrixSet = new MatrixSet();
		// calculating the ratio to create the thumbnail according to the
		// desired size
		float width = thumbnailBitmap.getWidth();
		float height = thumbnailBitmap.getHeight();
		float ratio = width / height;
		// Width follows the photo's aspect ratio at a fixed height; an 800x600 photo gives ratio
		// 1.333, so on medium density the base is 141x88.
		ThumbnailEffectWidth = (int) (THUMBNAIL_WIDTH * ratio);
		ThumbnailEffectHeight = THUMBNAIL_HEIGHT;
		thumbnailBitmap = Bitmap.createScaledBitmap(thumbnailBitmap,
				ThumbnailEffectWidth, ThumbnailEffectHeight, true);

		// creating the thumbnail of same used bitmap which is selected
		// by the user
		float ratioX = THUMBNAIL_WIDTH * ratio
				/ app.getCurrentBitmap().getWidth();
		// These scale factors map the current bitmap onto the thumbnail size; a 1600x1200 current
		// bitmap at 141x88 gives about 0.088 and 0.073.
		float ratioY = THUMBNAIL_HEIGHT
				/ (float) app.getCurrentBitmap().getHeight();
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY);
		Canvas canvas = new Canvas(thumbnailBitmap);
		canvas.setMatrix(scaleMatrix);
		// The current bitmap is drawn scaled over the whole base, so the thumbnail shows the
		// current bitmap's content at the size computed above.
		canvas.drawBitmap(app.getCurrentBitmap(), 0, 0, new Paint(
				Paint.FILTER_BITMAP_FLAG));
		// The same desert matrix is applied before every overlay in onItemClick and WriteBitmap,
		// so the previews match the full-size result.
		thumbnailBitmap = MatrixSet.ApplyEffects(thumbnailBitmap, MatrixSet.DesertMatrix());
		Gallery gallery = (Gallery) findViewById(R.id.effect_gallery);

		// onProgressUpdate is delivered on the UI thread, which stays busy until onCreate returns,
		// so imageAdapter is assigned before any thumbnail is added.
		new LoadEffects().execute();

		imageAdapter = new ImageAdapter(getApplicationContext());
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				System.gc();
				// The overlay is decoded at full resolution and stretched over the whole filtered
				// current bitmap; position indexes mThumbIds because the adapter is filled in that
				// order.
				img.setImageBitmap(applyEffectToTheImage(
						BitmapFactory.decodeResource(getResources(), mThumbIds[position]),
						MatrixSet.ApplyEffects(app.getCurrentBitmap(),
								MatrixSet.DesertMatrix())));
				processedFlag = true;
				effectId = position;

			}

		});

		
		
		startAdLaunch();
	}
	
	/**
	 * first_launch is written only once, while launch_counter goes up on every creation of this
	 * screen: count 1 shows the promo dialog, count 2 the interstitial, and so on alternately.
	 */
	public void startAdLaunch(){

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long firstLaunch = prefs.getLong("first_launch", -1);
		if (firstLaunch == -1) {
			firstLaunch = System.currentTimeMillis();
			prefs.edit().putLong("first_launch", firstLaunch).commit();
		}

		int launchCounter = prefs.getInt("launch_counter", 0) + 1;
		prefs.edit().putInt("launch_counter", launchCounter).commit();

		// alternate between the interstitial ad and the promo dialog
		if (launchCounter % 2 == 0) {
			showStartAppInterstitials();
		} else {
			showAppPromoDialog();

		}
	}

	private void showStartAppInterstitials() {
		// Shows the ad, then loads the next one.
		startAppAd.showAd();
		startAppAd.loadAd();
	}

	/**
	 * Draws the effect stretched to src's full size with MULTIPLY straight onto src and returns
	 * that same object: white overlay pixels leave src unchanged, black ones turn it black.
	 */
	private Bitmap applyEffectToTheImage(Bitmap effect, Bitmap src){
	Canvas canvas = new Canvas();
	Paint paint = new Paint();
	paint.setAntiAlias(true);
	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	canvas.setBitmap(src);
	Rect destRect = new Rect();
	destRect.top = 0;
	destRect.left = 0;
	destRect.right = src.getWidth();
	destRect.bottom = src.getHeight();
	canvas.drawBitmap(effect, null, destRect, paint);
	return src;
	}

	/**
	 * Unlike applyEffectToTheImage, this copies src into a new bitmap before multiplying the
	 * effect on, so the shared thumbnail base stays untouched and can serve every effect in turn.
	 */
	private Bitmap applyEffectToThumbnails(Bitmap effect, Bitmap src){
		Bitmap thumb = null;
		try {
		 thumb = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	} catch (NullPointerException e) {
	}
		Canvas canvas = new Canvas();
	 Paint paint = new Paint();
	 paint.setAntiAlias(true);
	 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	 canvas.setBitmap(thumb);
	 canvas.drawBitmap(src, 0, 0, null);
	 Rect destRect = new Rect();
	 destRect.top = 0;
	 destRect.left = 0;
	 destRect.right = src.getWidth();
	 destRect.bottom = src.getHeight();
	 canvas.drawBitmap(effect, null, destRect, paint);
	 return thumb;
	 }
	
	private Bitmap LoadEffectImage(int imageID) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// A sample size of 4 decodes at a quarter of each side, for example 1024x768 as 256x192,
		// which is then scaled to the thumbnail size.
		options.inSampleSize = 4;
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), mThumbIds[imageID], options), ThumbnailEffectWidth,
				ThumbnailEffectHeight, true);
	}

	/**
	 * Paired by index with effectName; both hold 34 entries, the last three being frames, and
	 * LoadEffects walks effectName.length while indexing this array, so the two must stay the same
	 * length and order.
	 */
	private Integer[] mThumbIds = { R.drawable.effect_aqueous,
			R.drawable.effect_board, R.drawable.effect_burn_paper,
			R.drawable.effect_carpet, R.drawable.effect_charcoal,
			R.drawable.effect_focus, R.drawable.effect_grunge3,
			R.drawable.effect_leather_paper, R.drawable.effect_lighting2,
			R.drawable.effect_lighting3, R.drawable.effect_lighting4,
			R.drawable.effect_lomoart, R.drawable.effect_louis_daguerre,
			R.drawable.effect_old_cover, R.drawable.effect_old_paper2,
			R.drawable.effect_old_photo1, R.drawable.effect_old_photo2, 
			R.drawable.effect_old_photo3, R.drawable.effect_old_style,
			R.drawable.effect_oldphoto1, R.drawable.effect_peel,
			R.drawable.effect_scrape, R.drawable.effect_sketch1,
			R.drawable.effect_sketch2, R.drawable.effect_sun_rays,
			R.drawable.effect_viewfinder, R.drawable.effect_vintage,
			R.drawable.effect_vintage2, R.drawable.effect_wall1,
			R.drawable.effect_wall2, R.drawable.effect_wallpaper,
			R.drawable.border_1, R.drawable.border_2, R.drawable.border_3 };


	public String effectName[] = { "Aqueous", "Board", "Burn", "Carpet",
			"Charcoal", "Focus", "Grunge", "Leather", "Lighting", "Omni",
			"2 O'clock", "Lomoart", "Louis", "Cover", "Paper", "1980",
			"1970", "1960", "Style", "Foto", "Peel", "Scrape", "Sketch",
			"Sketch 1", "SunRays","ViewFinder", "Vintage", "vintage 1", "Wall",
			"Wall 1", "Wallpaper","Gold frame ","Wooden frame"," Feather frame" };

	@Override
	protected void onStop() {

		// The gallery bitmaps and preview are dropped only when the user has actually left through
		// a button.
		if (allowToStop) {
			if (img != null)
				img.setImageBitmap(null);
			if (imageAdapter != null) {
				imageAdapter.effects.clear();
				imageAdapter.notifyDataSetChanged();
			}
			// Clearing allowTodo makes a still-running LoadEffects stop building thumbnails and
			// recycle thumbnailBitmap instead.
			allowTodo = false;
		}
		System.gc();
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Releases the thumbnail base's pixel memory when the activity ends, unless LoadEffects
		// already did. LoadEffects holds the same lock while it draws from it, and finds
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

	/**
	 * Cancel leaves without writing; apply stores the picked effect first, then both return to the
	 * editor screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			allowToStop = true;
			Intent cancelLaunch = new Intent(this, PhotoEditActivity.class);
			startActivity(cancelLaunch);
			finish();
			break;
		case R.id.apply_button:

			WriteBitmap();
			processedFlag = false;

			allowToStop = true;
			Intent EffectLaunch = new Intent(this, PhotoEditActivity.class);
			startActivity(EffectLaunch);
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCustomAlertDialog();
			// Back is not passed on, which would finish this screen behind the dialog. The
			// dialog is not cancelable, so only its buttons close it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showCustomAlertDialog() {
		// custom dialog
		final Dialog myDialog = new Dialog(this);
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
		// if accept button is clicked, save the changes and go back
		buttonYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				try {
					// On failure the message is shown and this screen stays open.
					myDialog.cancel();
					WriteBitmap();
					processedFlag = false;
					allowToStop = true;
					Intent cancelLaunch = new Intent(PrimaryEffectsActivity.this,
							PhotoEditActivity.class);
					startActivity(cancelLaunch);
					finish();
				} catch (Exception e) {

					Toast.makeText(PrimaryEffectsActivity.this, "" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button buttonNo = (Button) myDialog.findViewById(R.id.btn_no);
		// if decline button is clicked, close the custom dialog
		buttonNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.cancel();
				allowToStop = true;

				Intent cancelLaunch = new Intent(PrimaryEffectsActivity.this,
						PhotoEditActivity.class);
				startActivity(cancelLaunch);
				finish();
			}
		});

		myDialog.show();

	}

	/**
	 * Needs both a tap (processedFlag) and a valid index; the result becomes the selected bitmap,
	 * which the next opening of this screen uses as its thumbnail base.
	 */
	private void WriteBitmap() {
		if (processedFlag) {
			if (effectId != -1) {
				app.setSelectedBitmap(applyEffectToTheImage(
						BitmapFactory.decodeResource(getResources(),
								mThumbIds[effectId]), MatrixSet.ApplyEffects(
								app.getCurrentBitmap(),
								MatrixSet.DesertMatrix())));
			}
		}
	}

	/**
	 * Starts empty and grows as LoadEffects publishes thumbnails, so the Gallery fills in while
	 * loading runs.
	 */
	private class ImageAdapter extends BaseAdapter {
		int			mGalleryItemBackground;
		public ArrayList<PerformedEffect>	effects	= new ArrayList<PerformedEffect>();

		public ImageAdapter(Context c) {
			mContext = c;
			TypedArray attr = mContext
					.obtainStyledAttributes(R.styleable.HelloGallery);
			attr.recycle();
		}

		public void addEffect(PerformedEffect effect) {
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

		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// Name and image are set only when a view is first built; a recycled convertView is
			// returned with the content it already has.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item, null);
				view.setLayoutParams(new Gallery.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				TextView tv = (TextView) view.findViewById(R.id.item_name);
				// effects is filled in index order, so position matches the effectName entry.
				tv.setText(effectName[position]);
				tv.setTextSize(10);
				tv.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));
				ImageView iv = (ImageView) view.findViewById(R.id.item_image);
				iv.setImageBitmap(effects.get(position).getBitmap());
				iv.setBackgroundResource(R.drawable.black_button);
				iv.setPadding(10, 10, 10, 10);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				view = convertView;
			}

			return view;
		}

		Context	mContext;

	}

	

	/**
	 * Builds one thumbnail per effect in order and publishes each as soon as it is ready.
	 */
	class LoadEffects extends AsyncTask<Object, PerformedEffect, Object> {
		@Override
		protected Object doInBackground(Object... params) {

			for (int position = 0; position < effectName.length; position++) {
				// This flag is checked again on every pass, so a stop in the middle of loading
				// takes effect at the next effect. onDestroy takes the same lock.
				synchronized (PrimaryEffectsActivity.this) {
					if (allowTodo) {

						publishProgress(new PerformedEffect(applyEffectToThumbnails(LoadEffectImage(position),thumbnailBitmap)));
					} else {
						// Once stopped, the first pass recycles the base and later passes find it
						// null and skip.
						if (thumbnailBitmap != null) {
							thumbnailBitmap.recycle();
							thumbnailBitmap = null;

						}

					}
				}
			}

			return null;
		}

		@Override
		public void onProgressUpdate(PerformedEffect... value) {
			addImage(value);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Hides the window's indeterminate progress indicator when loading ends.
			setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Runs on the UI thread; the gallery is refreshed after each single image is added.
	 */
	private void addImage(PerformedEffect... value) {
		for (PerformedEffect image : value) {
			imageAdapter.addEffect(image);
			imageAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Holds one finished thumbnail bitmap for the adapter.
	 */
	private static class PerformedEffect {

		Bitmap	mBitmap;

		PerformedEffect(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}
	}


	/**
	 * The negative button is labelled Yes and opens the store listing; the positive one, labelled
	 * No, just dismisses.
	 */
	private void showAppPromoDialog() {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					// Yes button clicked
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.promoapp"));
					startActivity(intent);
					break;

				case DialogInterface.BUTTON_POSITIVE:
					// No button clicked
					dialog.dismiss();

					break;

				default:
					break;
				}
			}
		};

		AlertDialog.Builder customBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Dialog));

		customBuilder.setTitle("MONSTER TRUCK DRIVER");
		customBuilder.setIcon(R.drawable.truck);
		customBuilder
				.setMessage(
						"Check out this addictive 3D monster truck driver with unlimited levels."
								+ "Download now!! Its FREE!")
				.setPositiveButton("No", dialogClickListener)
				.setNegativeButton("Yes", dialogClickListener);

		AlertDialog dialog = customBuilder.create();
		dialog.show();
		// Buttons are fetched after show(), since AlertDialog creates them only when shown.
		Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

		// setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			b.setBackground(getResources().getDrawable(R.drawable.custom_button));

		}else{
			b.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
		}

	}

}
