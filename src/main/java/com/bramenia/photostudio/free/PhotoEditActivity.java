/*
 * Runs the photo editing screen around two bitmaps held by the PhotoBooth application object: a
 * committed bitmap and a working preview shown in the ImageView. Each tool button swaps the bottom
 * tool row for a detail panel, and the top done bar for an apply/cancel bar, through
 * InflateLayout. A tool's actions rebuild the preview and set processedFlag; Apply copies the
 * preview into the committed bitmap through WriteBitmap, and Cancel rebuilds the preview from the
 * committed bitmap through CancelAction. Rotate and flip transform the current preview, so they
 * add up, while brightness, contrast and saturation redraw the committed bitmap through a colour
 * matrix, so each slider release replaces the last one. Saving writes the committed bitmap as a
 * PNG and then offers a dialog for moving on, and allowToStop marks deliberate departures so that
 * onStop frees the preview and onRestart rebuilds it.
 */
package com.bramenia.photostudio.free;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Handles the tool buttons and the three sliders itself, telling them apart by view id.
 */
public class PhotoEditActivity extends Activity implements OnClickListener, OnSeekBarChangeListener {

	/**
	 * Application object shared with the other screens; it holds the committed bitmap, the preview
	 * bitmap, the selected Uri and the file flag.
	 */
	PhotoBooth app;

	/**
	 * Preview view; every tool sets its newly built preview bitmap on it.
	 */
	ImageView img;

	/**
	 * Codes passed to FlipAction and flip; any other value leaves the flip matrix as identity.
	 */
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;

	/**
	 * Child indices for InflateLayout: 0 puts a bar first in the parent, and 3 is the index used
	 * for the bottom tool rows.
	 */
	private static final int TOP_IN_PARENT = 0;
	private static final int BOTTOM_IN_PARENT = 3;

	/**
	 * Set once a tool has rebuilt the preview, and reset each time a tool panel opens; WriteBitmap
	 * only commits while it is true, so Apply with no change keeps the committed bitmap as it was.
	 */
	boolean processedFlag = false;

	/**
	 * True only when this screen is being left on purpose, for an effect screen or the main
	 * screen; onStop then frees the preview and onRestart rebuilds it.
	 */
	private boolean allowToStop = false;

	/**
	 * Helper instance used here for the layout animations of the bars.
	 */
	Utils cs = new Utils();
	
	
	// Interstitial
	private StartAppAd startAppAd;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The photo is loaded and shown before the tool and done bars are added, so a load failure
		// reaches finish before any buttons are wired.
		super.onCreate(savedInstanceState);
		
		// Asks for a 32-bit window surface with dithering, so the preview is shown with full
		// colour depth.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.edit);

		// interstitial instantiation
		startAppAd = new StartAppAd(this);
		
		// All bitmap state lives on the application object, not on this activity, so another
		// instance of this screen sees the same bitmaps.
		app = (PhotoBooth) getApplication();
		allowToStop = false;
		// Only a hint to collect garbage before a large photo may be decoded.
		System.gc();

		img = (ImageView) findViewById(R.id.image_view);

		// CancelAction runs on every launch; when the intent is not the first-display action, it
		// shows whatever bitmaps the application object already holds.
		try {

			// The home screen opens the editor with a newly picked or captured photo.
			if ("android.intent.action.DISPLAY_FIRST_LIKEPICS".equals(getIntent().getAction())) {
				LoadSelectedUri();
			}
			CancelAction();

		} catch (NullPointerException ex) {
			// finish only schedules the close; the rest of onCreate still runs and wires the bars
			// and buttons.
			finish();
		}

		// Add ll tools layout
		LinearLayout ll_edit_parent = (LinearLayout) findViewById(R.id.ll_edit_parent);
		// The same inflater is used for both bars; each inflated view is only added when its id is
		// not already in the parent.
		LayoutInflater layoutinf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View new_view = layoutinf.inflate(R.layout.sub_ll_tools, null);
		// BOTTOM Position in Parent LinearLayout
		if (ll_edit_parent.findViewById(R.id.ll_tools) == null) {
			cs.SetLayoutAnimation(PhotoEditActivity.this, new_view,
					BOTTOM_IN_PARENT);
			ll_edit_parent.addView(new_view);
		}

		// Add ll done layout
		new_view = layoutinf.inflate(R.layout.sub_ll_done, null);
		// TOP Position in Parent LinearLayout
		if (ll_edit_parent.findViewById(R.id.ll_done) == null) {
			// The done bar goes in at index 0, so it sits above the image.
			ll_edit_parent.addView(new_view, TOP_IN_PARENT);
		}

		((ImageButton) findViewById(R.id.save_button)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.discard_button))
				.setOnClickListener(this);
		((Button) findViewById(R.id.advanced_effect_button))
				.setOnClickListener(this);
		((Button) findViewById(R.id.effect_button)).setOnClickListener(this);
		((Button) findViewById(R.id.rotate_button)).setOnClickListener(this);
		((Button) findViewById(R.id.flip_button)).setOnClickListener(this);
		((Button) findViewById(R.id.brightness_button)).setOnClickListener(this);
		((Button) findViewById(R.id.contrast_button)).setOnClickListener(this);
		((Button) findViewById(R.id.saturation_button)).setOnClickListener(this);

	}

	/**
	 * Decodes PhotoBooth's Uri into the preview, a camera file from its path and a gallery pick
	 * through the ContentResolver, and drops the committed bitmap of an earlier photo. A photo
	 * that cannot be read leaves no preview, so CancelAction closes the screen.
	 */
	private void LoadSelectedUri() {
		if (app.getSelectedBitmap() != null)
			app.recycleBitmap();
		Uri uri = app.getSelectedUri();
		// Cleared first, so a failed decode leaves the preview null instead of the earlier photo.
		app.setSelectedOrigBitmap(null);
		try {
			// getFlag true means the Uri is a file Uri, as BuildBitmapToFile stores after a save,
			// so it is read by its path; otherwise it is opened as a content stream.
			app.setSelectedOrigBitmap(app.getFlag() ? BitmapFactory.decodeFile(uri.getPath())
					: BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Create first copy of bitmap
	private void LoadBitmap() {
		// The committed bitmap is a separate mutable ARGB_8888 copy, so later changes to the
		// preview do not reach it until WriteBitmap copies again; a null preview throws
		// NullPointerException here, which onCreate catches.
		app.setSelectedBitmap(app
				.getSelectedOrigBitmap()
				.copy(Config.ARGB_8888, true));
	}

	private void Effect() {
		// Marks a deliberate departure, so onStop frees the preview and onRestart rebuilds it from
		// the committed bitmap when the user comes back.
		allowToStop = true;
		Intent Group1Launch = new Intent(PhotoEditActivity.this,
				SecondaryEffectsActivity.class);
		startActivity(Group1Launch);
	}

	private void AdvancedEffect() {
		// Same departure handling as Effect, for the other effect screen.
		allowToStop = true;
		Intent Group1Launch = new Intent(PhotoEditActivity.this,
				PrimaryEffectsActivity.class);
		startActivity(Group1Launch);
	}

	/**
	 * Opens the rotate panel: the apply/cancel bar replaces the done bar at the top, and the
	 * rotate row replaces the tool row at the bottom.
	 */
	private void Rotate() {
		// Inflate apply - cancel
		InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent,
				R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);

		// Inflate detail tool
		InflateLayout(R.layout.sub_ll_detail_rotate, R.id.ll_edit_parent,
				R.id.ll_tools, R.id.ll_detail_rotate, BOTTOM_IN_PARENT);

		// Starts the panel with nothing to commit, so Apply before any rotation leaves the
		// committed bitmap unchanged.
		processedFlag = false;

		((ImageButton) findViewById(R.id.apply_button))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Apply and Cancel both undo the two opening swaps first, so the tool row
						// and done bar come back whichever is pressed.
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_rotate,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);
						// Commits only if a rotation ran since the panel opened.
						WriteBitmap();
					}
				});

		((ImageButton) findViewById(R.id.cancel_button))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_rotate,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);

						// Drops every rotation made in this panel by copying the committed bitmap
						// back into the preview.
						CancelAction();
					}
				});

		((TextView) findViewById(R.id.title_textview))
				.setText(R.string.rotate_tool);
		((TextView) findViewById(R.id.title_textview)).setTextSize(24);
		((TextView) findViewById(R.id.title_textview))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));

		((ImageButton) findViewById(R.id.rotate90_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Each press rotates the current preview again, so two presses of 90 give
						// 180, and 90 followed by -90 gives the starting orientation.
						RotateAction(90);
					}
				});
		((ImageButton) findViewById(R.id.rotate_90_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RotateAction(-90);
					}
				});
		((ImageButton) findViewById(R.id.rotate180_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RotateAction(180);
					}
				});

	}

	/**
	 * Builds a new bitmap from src through the rotation matrix with filtering on; a 90 degree turn
	 * swaps width and height, so 800x600 becomes 600x800, and the result replaces the preview in
	 * the application object.
	 */
	public void rotate(Bitmap src, float degree) {
		Matrix matrix = new Matrix();

		matrix.postRotate(degree);
		// Drawing is switched off while the preview object is replaced, then switched back on,
		// with a posted invalidate to redraw it.
		img.setWillNotDraw(true);
		app.setSelectedOrigBitmap(Bitmap.createBitmap(src, 0,
				0, src.getWidth(), src.getHeight(),
				matrix, true));

		img.setImageBitmap(app.getSelectedOrigBitmap());
		img.setWillNotDraw(false);
		img.postInvalidate();//invalidate

	}

	public void RotateAction(final float degrees) {

		// The spinner cannot be cancelled by the user; only the posted work dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(PhotoEditActivity.this, "", "Please wait...",true);
 
        // The new thread posts the work back with runOnUiThread, so rotate, the flag and the
        // dismiss all run on the UI thread, in that order.
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                    	// The current preview is the source, which is why rotations add up until
                    	// Cancel.
                    	rotate(app.getSelectedOrigBitmap(), degrees);
						processedFlag = true;

                        dialog.dismiss();
                    }
                });
            }
        });
        backgroundThread.start();
	}

	/**
	 * Same panel swap as Rotate, with the flip row as the detail panel.
	 */
	private void Flip() {
		// Inflate apply - cancel
		InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent,
				R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);

		// Inflate detail tool
		InflateLayout(R.layout.sub_ll_detail_flip, R.id.ll_edit_parent,
				R.id.ll_tools, R.id.ll_detail_flip, BOTTOM_IN_PARENT);

		// Starts the panel with nothing to commit, so Apply before any flip leaves the committed
		// bitmap unchanged.
		processedFlag = false;

		((ImageButton) findViewById(R.id.apply_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_flip,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);
						// Commits only if a flip ran since the panel opened.
						WriteBitmap();
					}
				});

		((ImageButton) findViewById(R.id.cancel_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_flip,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);

						// Drops every flip made in this panel by restoring the preview from the
						// committed bitmap.
						CancelAction();
					}
				});

		((TextView) findViewById(R.id.title_textview))
				.setText(R.string.flip_tool);
		((TextView) findViewById(R.id.title_textview)).setTextSize(24);
		((TextView) findViewById(R.id.title_textview))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));

		((ImageButton) findViewById(R.id.flip_horizontal_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Flips also work on the current preview, so pressing the same flip twice
						// gives back the starting image.
						FlipAction(FLIP_HORIZONTAL);
					}
				});
		((ImageButton) findViewById(R.id.flip_vertical_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						FlipAction(FLIP_VERTICAL);
					}
				});

	}

	/**
	 * preScale with -1 on one axis mirrors the image without changing its size; (1, -1) swaps top
	 * and bottom, and (-1, 1) swaps left and right.
	 */
	public void flip(Bitmap src, int type) {
		Matrix matrix = new Matrix();

		if (type == FLIP_VERTICAL) {
			matrix.preScale(1.0f, -1.0f);
		} else if (type == FLIP_HORIZONTAL) {
			matrix.preScale(-1.0f, 1.0f);
		}

		// Same redraw sequence as rotate: drawing is off while the preview is replaced, then an
		// invalidate is posted.
		img.setWillNotDraw(true);
		app.setSelectedOrigBitmap(Bitmap.createBitmap(src, 0,
				0, src.getWidth(), src.getHeight(),
				matrix, true));

		img.setImageBitmap(app.getSelectedOrigBitmap());
		img.setWillNotDraw(false);
		img.postInvalidate();//invalidate
	}

	private void FlipAction(final int operation) {
		// Same pattern as RotateAction: the spinner stays until the posted flip has run on the UI
		// thread.
		final ProgressDialog dialog = ProgressDialog.show(PhotoEditActivity.this, "", "Please wait...",true);
		 
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                    	// The current preview is both the source and, once replaced, the new
                    	// preview.
                    	flip(app.getSelectedOrigBitmap(), operation);
                    	processedFlag = true;
                        dialog.dismiss();
                    }
                });
            }
        });
        backgroundThread.start();
		
	}

	/**
	 * Multiplies red, green and blue by value and keeps alpha; 1.0 is identity, 1.5 turns a
	 * channel of 100 into 150, and 0 gives black. Results above 255 are clipped when the filter
	 * draws.
	 */
	public static ColorMatrix BrightnessMatrix(float value) {
		float[] array = { value, 0, 0, 0, 0, 0, value, 0, 0, 0, 0, 0, value, 0, 0,
				0, 0, 0, 1, 0,  0, 0, 0, 0, 1 };

		ColorMatrix brightnessMatrix = new ColorMatrix(array);

		return brightnessMatrix;

	}

	/**
	 * Same panel swap as Rotate; the slider is handled by this activity's onProgressChanged and
	 * onStopTrackingTouch.
	 */
	private void Brightness() {
		// Inflate apply - cancel
		InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent,
				R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);

		// Inflate detail tool
		InflateLayout(R.layout.sub_ll_detail_brightness, R.id.ll_edit_parent,
				R.id.ll_tools, R.id.ll_detail_brightness, BOTTOM_IN_PARENT);

		// Stays false until a slider release has redrawn the preview.
		processedFlag = false;

		((ImageButton) findViewById(R.id.apply_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_brightness,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);
						// Commits the latest slider result only if one was drawn in this panel.
						WriteBitmap();
					}
				});

		((ImageButton) findViewById(R.id.cancel_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_brightness,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);

						// Reverts to the committed bitmap, discarding the slider result.
						CancelAction();
					}
				});

		((TextView) findViewById(R.id.title_textview))
				.setText(R.string.brightness_tool);
		((TextView) findViewById(R.id.title_textview)).setTextSize(24);
		((TextView) findViewById(R.id.title_textview))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));

		((SeekBar) findViewById(R.id.brightness_seekbar))
				.setOnSeekBarChangeListener(this);

	}

	/**
	 * Stretches each colour channel around the midpoint 128: scale = value/100 + 1, and an offset
	 * of 128 * (1 - scale) keeps 128 fixed. For value 50, scale is 1.5 and the offset is -64, so
	 * 200 becomes 236 and 64 becomes 32; value 0 is identity, and -100 makes every channel 128.
	 */
	public static ColorMatrix ContrastMatrix(float value) {
		float scale = value / 100 + 1.f;
		float translate = 128.f * (1.f - scale);

		float[] array = { scale, 0, 0, 0, translate, 0, scale, 0, 0, translate, 0,
				0, scale, 0, translate, 0, 0, 0, 1, 0};

		ColorMatrix contrastMatrix = new ColorMatrix(array);

		return contrastMatrix;

	}

	/**
	 * Same panel swap as Brightness, with the contrast slider.
	 */
	private void Contrast() {
		// Inflate apply - cancel
		InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent,
				R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);

		// Inflate detail tool
		InflateLayout(R.layout.sub_ll_detail_contrast, R.id.ll_edit_parent,
				R.id.ll_tools, R.id.ll_detail_contrast, BOTTOM_IN_PARENT);

		// Stays false until a contrast slider release has redrawn the preview.
		processedFlag = false;

		((ImageButton) findViewById(R.id.apply_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_contrast,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);
						// Commits the last contrast result, if any.
						WriteBitmap();
					}
				});

		((ImageButton) findViewById(R.id.cancel_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_contrast,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);

						// Reverts to the committed bitmap, discarding the contrast result.
						CancelAction();
					}
				});

		((TextView) findViewById(R.id.title_textview))
				.setText(R.string.contrast_tool);
		((TextView) findViewById(R.id.title_textview)).setTextSize(24);
		((TextView) findViewById(R.id.title_textview))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));

		((SeekBar) findViewById(R.id.contrast_seekbar))
				.setOnSeekBarChangeListener(this);

	}

	/**
	 * Blends each pixel between its grey luminance and its own colour, using luminance weights
	 * that sum to 1.0; scale = value/100 + 1. Every row sums to 1, so greys stay grey. Value 0 is
	 * identity, -100 gives scale 0 and a fully grey image, and 100 doubles each channel's distance
	 * from grey.
	 */
	public static ColorMatrix SaturationMatrix(float value) {
		float lumR = 0.212671f;
		float lumG = 0.71516f;
		float lumB = 0.072169f;

		float scale = value / 100 + 1.f;
		float m = 1 - scale;

		float Rt = m * lumR;
		float Gt = m * lumG;
		float Bt = m * lumB;

		float[] array = { Rt + scale, Gt, Bt, 0, 0, Rt, Gt + scale, Bt, 0, 0, Rt, Gt,
				Bt + scale, 0, 0, 0, 0, 0, 1, 0,};

		ColorMatrix saturationMatrix = new ColorMatrix(array);

		return saturationMatrix;

	}

	/**
	 * Same panel swap as Brightness, with the saturation slider.
	 */
	private void Saturation() {
		// Inflate apply - cancel
		InflateLayout(R.layout.sub_ll_apply_cancel, R.id.ll_edit_parent,
				R.id.ll_done, R.id.ll_apply_cancel, TOP_IN_PARENT);

		// Inflate detail tool
		InflateLayout(R.layout.sub_ll_detail_saturation, R.id.ll_edit_parent,
				R.id.ll_tools, R.id.ll_detail_saturation, BOTTOM_IN_PARENT);

		// Stays false until a saturation slider release has redrawn the preview.
		processedFlag = false;

		((ImageButton) findViewById(R.id.apply_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_saturation,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);
						// Commits the last saturation result, if any.
						WriteBitmap();
					}
				});

		((ImageButton) findViewById(R.id.cancel_button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						InflateLayout(R.layout.sub_ll_tools,
								R.id.ll_edit_parent, R.id.ll_detail_saturation,
								R.id.ll_tools, BOTTOM_IN_PARENT);
						// Inflate done
						InflateLayout(R.layout.sub_ll_done,
								R.id.ll_edit_parent, R.id.ll_apply_cancel,
								R.id.ll_done, TOP_IN_PARENT);

						// Reverts to the committed bitmap, discarding the saturation result.
						CancelAction();
					}
				});

		((TextView) findViewById(R.id.title_textview))
				.setText(R.string.saturation_tool);
		((TextView) findViewById(R.id.title_textview)).setTextSize(24);
		((TextView) findViewById(R.id.title_textview))
				.setTypeface(Typeface.createFromAsset(getAssets(),
						"sketchy.ttf"));

		((SeekBar) findViewById(R.id.saturation_seekbar))
				.setOnSeekBarChangeListener(this);

	}

	protected void onStop() {
		// Only a deliberate departure drops the preview; the view lets go of it first, then
		// ResetBitmap recycles it. Any other stop keeps both bitmaps as they are.
		if (allowToStop) {
			if (img != null) {
				img.setImageBitmap(null);
			}
			ResetBitmap();
		}
		// The collection hint runs on every stop, deliberate or not.
		System.gc();
		super.onStop();
	}

	/**
	 * A screen that this one was left for can come back to it: the preview that onStop released
	 * is made again from the committed bitmap and shown, and a later stop keeps it.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (allowToStop) {
			allowToStop = false;
			// The committed bitmap is still there, because ResetBitmap only recycles the preview,
			// so CancelAction copies it into a new preview.
			CancelAction();
		}
	}

	/**
	 * Recycles the preview only when both bitmaps exist, so the committed bitmap stays for
	 * onRestart to copy from; with either one missing it does nothing.
	 */
	private void ResetBitmap() {
		if (app
				.getSelectedBitmap() == null
				|| app.getSelectedOrigBitmap() == null)
			return;

		app.recycleOrigBitmap();

		System.gc();
	}
	
	/**
	 * With no committed bitmap yet, the original is shown and then copied in as the first
	 * committed bitmap. Otherwise a fresh preview copy is made from the committed bitmap and
	 * shown, which drops any uncommitted change.
	 */
	private void CancelAction() {
		System.gc();
		if (app
				.getSelectedBitmap() == null) {

			// The view is given the original before LoadBitmap copies it, so the displayed object
			// stays the application's preview and the committed bitmap is the separate copy.
			img.setImageBitmap(app.getSelectedOrigBitmap());
			LoadBitmap();
		} else {
			// Copying, rather than sharing, keeps later preview edits from reaching the committed
			// bitmap.
			app.setSelectedOrigBitmap(app
					.getSelectedBitmap().copy(Config.ARGB_8888,
							true));
			img.setImageBitmap(app.getSelectedOrigBitmap());
		}

	}

	/**
	 * Copies the preview rather than sharing it, so a later preview edit cannot change what was
	 * applied.
	 */
	private void WriteBitmap() {
		if (processedFlag) {
			app.setSelectedBitmap(app
					.getSelectedOrigBitmap().copy(
							Config.ARGB_8888, true));
		}
	}

	/**
	 * Writes the bitmap as PNG on a background thread; the quality value 100 has no effect on
	 * lossless PNG. Only a written file stores its URI, sets the flag and releases the bitmap.
	 * When no file can be made or written, the progress dialog closes, a toast says so and the
	 * bitmap is kept.
	 */
	private void BuildBitmapToFile(final Bitmap bitmap) {
		final ProgressDialog dialog = ProgressDialog.show(PhotoEditActivity.this, "", "Please wait...",true);
		 
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {
        		// The output file comes from Utils; null means none could be made and goes
        		// straight to the failure path.
        		File file = Utils
        				.getOutputMediaFile(Utils.MEDIA_TYPE_IMAGE);

        		if (file != null) {
        			try {
        				// The stream is closed in finally whether compress succeeds or throws.
        				OutputStream outStream = new FileOutputStream(file);
        				try {
        					// compress reports a failed write by returning false
        					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100,
        							outStream))
        						throw new IOException("PNG not written: " + file);
        					outStream.flush();
        				} finally {
        					outStream.close();
        				}

        				// The file is registered through the ContentResolver only after the stream
        				// is closed; an IOException from any step in this try leaves file null and
        				// counts as a failed save.
        				Utils.insertImageToDatabase(file,
        						file.getName(), getContentResolver());

        			} catch (IOException e) {
        				e.printStackTrace();
        				file = null;
        			}
        		}

        		if (file != null) {
        			// A file Uri with the flag set makes LoadSelectedUri read the saved photo by
        			// its path next time.
        			app.setSelectedUri(Uri
        					.fromFile(file));
        			app.setFlag(true);

        			// Runs on the background thread, and only after the file has been written and
        			// registered.
        			app.recycleBitmap();

        			// UI work is posted back to the UI thread; the success dialog then decides
        			// where the user goes next.
        			runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            showAwesomeDialog();
                        }
                    });
        			
        			
        		} else {
        			// On failure the committed bitmap is neither recycled nor replaced, so the
        			// user can try to save again.
        			runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(PhotoEditActivity.this, "Photo could not be saved",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        		}
            }
        });
        backgroundThread.start();
	}
	
	
	/**
	 * Scales red, green and blue by their own factors and keeps alpha, so (1, 1, 1) is identity
	 * and (1.2, 1, 0.8) raises red by a fifth and lowers blue by a fifth.
	 */
	public static ColorMatrix RGBMatrix(float R, float G, float B) {

		
		float[] array = { R, 0, 0, 0, 0, 0, G, 0, 0,  0, 0, 0, B, 0,  0, 0, 0, 0, 1, 0};
		ColorMatrix RGBmatrix = new ColorMatrix(array);

		return RGBmatrix;

	}

	
	/**
	 * The dialog cannot be cancelled, so back does not close it; one of its three buttons has to
	 * be pressed.
	 */
	public void showAwesomeDialog(){
		final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_dialog);
        myDialog.setCancelable(false);
 
        
        ((TextView)myDialog.findViewById(R.id.text_result)).setText("Photo Successfully Saved to SDcard/PhotoStudio Folder");
        ((TextView)myDialog.findViewById(R.id.text_result)).setTextSize(15);
        ((TextView)myDialog.findViewById(R.id.text_result)).setTypeface(Typeface.createFromAsset(getAssets(),
                    "sketchy.ttf"));
        
        ((TextView)myDialog.findViewById(R.id.text_info)).setText("If you like this app, we will be glad if you rate it 5 stars and click the +1 button ;) Thanks!");
        ((TextView)myDialog.findViewById(R.id.text_info)).setTextSize(14);
        ((TextView)myDialog.findViewById(R.id.text_info)).setTypeface(Typeface.createFromAsset(getAssets(),
                    "sketchy.ttf"));
         
        final Button buttonRate = (Button) myDialog.findViewById(R.id.btn_rate);
        
        buttonRate.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// Opens the store page and then shows the interstitial before the dialog closes;
        		// the user stays on this screen.
        		rateIt();
        		
   			 // show StartApp interstitial
   				showStartAppInterstitials();
        		myDialog.dismiss();
        		
        		
        	}
        });
       
        final Button buttonRestart = (Button) myDialog.findViewById(R.id.btn_restart);
        
        buttonRestart.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		
        		// Closes the dialog, shows the interstitial, then leaves for the main screen as a
        		// deliberate departure.
        		myDialog.dismiss();
        		
    		
    			// first show StartApp interstitial
    		showStartAppInterstitials();
        		backAfterDismissal();
        	}
        });
        
        final Button buttonTopApps = (Button) myDialog.findViewById(R.id.btn_top_apps);
        
        buttonTopApps.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		
   		 // first show StartApp interstitial
        	showStartAppInterstitials();
     		// Only shows an interstitial and closes the dialog, leaving the user on this screen
     		// after the save.
     		myDialog.dismiss();
   		
        	}
        });
        
         
        myDialog.show();
 
	}
	
	
	
	
	private void rateIt(){
		// Opens the app's store page through ACTION_VIEW, and shows the thank-you toast right away
		// without waiting for the result.
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.bramenia.photostudio.free")));
	Toast.makeText(PhotoEditActivity.this, "Thank you for the 5 star rating. We really appreciate.",
			   Toast.LENGTH_LONG).show();
		}
	
	//interstitial methods
	private void showStartAppInterstitials(){
		// Shows the interstitial that is already loaded, then requests the next one for a later
		// call.
		startAppAd.showAd();
		startAppAd.loadAd();
		
	}
	
	private void backAfterDismissal(){
		 // Marks the departure, so onStop frees the preview, then opens the main screen and
		 // finishes this one.
		 allowToStop = true;
		 
			Intent launchSave = new Intent(PhotoEditActivity.this,
					MainScreenActivity.class);
			startActivity(launchSave);
			finish();
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// A result for request code 1 leaves the same way as the dialog's restart button; other
		// codes are ignored.
		if (requestCode == 1){
			backAfterDismissal();
		}
	}
	

	/**
	 * Swaps one bar for another inside Parent. OldLayout is hidden, not removed, and NewLayout is
	 * added at position only the first time; later calls find it and make it visible again, with
	 * the animation replayed, so each panel enters the parent once.
	 */
	public void InflateLayout(int LayoutTemplate, int Parent, int OldLayout,
			int NewLayout, int position) {
		LinearLayout LayoutParent = (LinearLayout) findViewById(Parent);
		View new_view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(LayoutTemplate, null);

		// Disable old layout
		((LinearLayout) findViewById(OldLayout)).setVisibility(View.GONE);

		// Check for existence of new layout
		if (LayoutParent.findViewById(NewLayout) == null) {
			cs.SetLayoutAnimation(PhotoEditActivity.this, new_view, position);
			LayoutParent.addView(new_view, position);
		} else {
			LinearLayout temp_new_layout = (LinearLayout) findViewById(NewLayout);
			cs.SetLayoutAnimation(PhotoEditActivity.this, temp_new_layout,
					position);
			temp_new_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Tool buttons open their panels; save and discard decide whether the committed bitmap is
		// written before leaving.
		switch (v.getId()) {

		case R.id.discard_button:
			// Discard asks first, the same way as the back key.
			showCustomAlertDialog();
			break;

		case R.id.save_button:
			// Save writes only when a committed bitmap exists; without one there is nothing to
			// write, and the screen goes straight to the main screen.
			if (app
					.getSelectedBitmap() != null) {
				BuildBitmapToFile(
						app.getSelectedBitmap());
			} else {
				allowToStop = true;
				Intent launchSave = new Intent(PhotoEditActivity.this,
						MainScreenActivity.class);
				startActivity(launchSave);
				finish();
			}
			break;
		case R.id.effect_button:
			Effect();
			break;
		case R.id.advanced_effect_button:
			AdvancedEffect();
			break;
		case R.id.rotate_button:
			Rotate();
			break;
		case R.id.flip_button:
			Flip();
			break;
		case R.id.brightness_button:
			Brightness();
			break;
		case R.id.contrast_button:
			Contrast();
			break;
		case R.id.saturation_button:
			Saturation();
			break;
		}// switch end

	}// onclick end
	
	/**
	 * Last slider position, shared by all three sliders; onStopTrackingTouch reads it when the
	 * finger lifts.
	 */
	private int progressValue;
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only records the value; the image is rebuilt once per drag in onStopTrackingTouch, not
		// on every step. Sliders with other ids are ignored.
		switch (seekBar.getId()) {
		case R.id.brightness_seekbar:
			progressValue = progress;
			break;
		case R.id.contrast_seekbar:
			progressValue = progress;
			break;
		case R.id.saturation_seekbar:
			progressValue = progress;
			break;
		}// switch end

	}
	
	/**
	 * Draws src through the colour matrix onto a new ARGB_8888 bitmap of the same size, which
	 * becomes the preview. Callers pass the committed bitmap, so a slider result never stacks on
	 * an earlier one that was not applied.
	 */
	public void ApplyEffects(Bitmap src, ColorMatrix colorMatrix){

		ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colorMatrix);
		Paint paint = new Paint();
		paint.setColorFilter(colormatrixcolorfilter);
		img.setWillNotDraw(true);
		
		app.setSelectedOrigBitmap(Bitmap.createBitmap(src.getWidth(),
				src.getHeight(), Config.ARGB_8888));

		Canvas canvas = new Canvas(app
				.getSelectedOrigBitmap());
		canvas.drawBitmap(src, 0, 0, paint);
		
		img.setImageBitmap(app
				.getSelectedOrigBitmap());
		img.setWillNotDraw(false);
		img.postInvalidate();//invalidate
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		
		// Brightness divides the progress by 100 here, so 100 gives 1.0 and no change, while
		// contrast and saturation pass the raw progress, which their matrix builders divide
		// themselves, so 0 gives no change.
		switch (seekBar.getId()) {
		case R.id.brightness_seekbar:
			
			final ProgressDialog dialog = ProgressDialog.show(PhotoEditActivity.this, "", "Please wait...",true);

	        Thread backgroundThread = new Thread(new Runnable() {
	            public void run() {
	                runOnUiThread(new Runnable() {
	                    public void run() {

							// With no committed bitmap the spinner just closes, and processedFlag
							// stays false, so Apply commits nothing.
							if (app
	 								.getSelectedBitmap() != null) {
								ApplyEffects(app.getSelectedBitmap(), BrightnessMatrix(progressValue/100.0f));
								processedFlag = true;
	 						}
	                        dialog.dismiss();
	                    }
	                });
	            }
	        });
	        backgroundThread.start();

			break;
		case R.id.contrast_seekbar:
			
			final ProgressDialog dialog2 = ProgressDialog.show(PhotoEditActivity.this, "", "Please wait...",true);
	        
	        Thread backgroundThread2 = new Thread(new Runnable() {
	            public void run() {
	                runOnUiThread(new Runnable() {
	                    public void run() {

							if (app
	 								.getSelectedBitmap() != null) {

								// The contrast matrix is rebuilt from the raw progress each time,
								// always on top of the committed bitmap.
								ApplyEffects(app.getSelectedBitmap(), ContrastMatrix(progressValue));
	 							processedFlag = true;
	 						}
	                        dialog2.dismiss();
	                    }
	                });
	            }
	        });
	        backgroundThread2.start();	
			
			break;
		case R.id.saturation_seekbar:
			
			final ProgressDialog dialog3 = ProgressDialog.show(PhotoEditActivity.this, "", "Please wait...",true);
	        
	        Thread backgroundThread3 = new Thread(new Runnable() {
	            public void run() {
	                runOnUiThread(new Runnable() {
	                    public void run() {

							if (app
	 								.getSelectedBitmap() != null) {
								// Same as contrast: each release redraws from the committed bitmap
								// with the new saturation.
								ApplyEffects(app.getSelectedBitmap(), SaturationMatrix(progressValue));
	 							processedFlag = true;
	 						}
	                        dialog3.dismiss();
	                    }
	                });
	            }
	        });
	        backgroundThread3.start();			
			
			break;
		}// switch end
	}
	
	
	
	/**
	 * Back opens the save prompt, whose answer decides where to go, so the key is not handed on
	 * to the default handling, which would finish this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// do something on back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCustomAlertDialog();
			return true;
		}
		// Every key other than back gets the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With a committed bitmap it asks whether to save; without one there is nothing to save, and
	 * it goes straight to the main screen.
	 */
	public void showCustomAlertDialog() {
		if (app.getSelectedBitmap() != null) {
			final Dialog myDialog = new Dialog(PhotoEditActivity.this);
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

			final Button buttonYes = (Button) myDialog.findViewById(R.id.btn_yes);

			buttonYes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Yes saves through BuildBitmapToFile; this screen stays open until the
					// success dialog moves on, or until the failure toast shows.
					BuildBitmapToFile(app.getSelectedBitmap());
					myDialog.cancel();
				}
			});

			final Button buttonNo = (Button) myDialog.findViewById(R.id.btn_no);

			buttonNo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					// No releases the committed bitmap and leaves for the main screen without
					// writing anything.
					app.recycleBitmap();
					
					myDialog.cancel();
					allowToStop = true;
					Intent launchDiscard = new Intent(PhotoEditActivity.this,
							MainScreenActivity.class);
					startActivity(launchDiscard);
					finish();

				}
			});

			myDialog.show();

		} else {
			allowToStop = true;
			Intent launchDiscard = new Intent(PhotoEditActivity.this,
					MainScreenActivity.class);
			startActivity(launchDiscard);
			finish();
		}
	}

}
