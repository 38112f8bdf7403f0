/*
 * Serves as the start screen: it initialises the StartApp ad SDK, shows a promo dialog, counts
 * launches in shared preferences, and routes taps on four image buttons to a gallery pick, a
 * camera capture, a rate dialog or an interstitial ad. A picked or captured image's Uri goes to
 * the PhotoBooth application object with a flag set true for the camera and false for the gallery.
 * An activity is then started through the custom DISPLAY_FIRST_LIKEPICS action. The camera target
 * Uri lives in mUri and is carried across recreation in the saved instance state, because
 * onActivityResult reads it after the camera app returns.
 */
package com.bramenia.photostudio.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

public class MainScreenActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Request codes that onActivityResult switches on to tell a gallery result from a camera
	 * result.
	 */
	private static final int GALLERY_PIC_REQUEST = 1001;
	private static final int PICK_FROM_CAMERA = 1002;

	PhotoBooth app;
	/**
	 * File target of a pending camera capture; a gallery pick overwrites it with the returned
	 * content Uri.
	 */
	Uri mUri;
	Animation animTranslate;
	ImageView bannerAd;

    private StartAppAd startAppAd;
    private final String STARTAPP_DEV_ID = "YOUR_STARTAPP_DEV_ID";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The SDK is initialised before the StartAppAd used by showStartAppInterstitials is built
        // and before the splash is shown.
        StartAppSDK.init(this, STARTAPP_DEV_ID, "YOUR_STARTAPP_APP_ID");

        startAppAd = new StartAppAd(this);

        StartAppAd.showSplash(this, savedInstanceState);

        // Asks for a 32-bit window surface with dithering before the layout is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		setContentView(R.layout.welcome);
		
		// The cast requires the manifest to declare PhotoBooth as the application class, otherwise
		// it throws ClassCastException.
		app = (PhotoBooth) getApplication();
		// Runs on every onCreate, so the promo dialog reappears each time the activity is
		// recreated, for example after a rotation.
		showAppPromoDialog();
		
		System.gc();
		
		((ImageView) findViewById(R.id.gallery)).setOnClickListener(this);
		((ImageView) findViewById(R.id.camera)).setOnClickListener(this);
		((ImageView) findViewById(R.id.rate_app)).setOnClickListener(this);
		((ImageView) findViewById(R.id.top_apps)).setOnClickListener(this);
		
		// Launch counter: reads RUN_TIMES (0 when absent), adds one and writes it back
		// synchronously with commit, so the third launch stores 3.
		SharedPreferences sPreferences = getSharedPreferences("LIKEPICS_APP", MODE_PRIVATE);
		int i = sPreferences.getInt("RUN_TIMES", 0);
	    i++;
	    sPreferences.edit().putInt("RUN_TIMES", i).commit();
		
		// One animation instance shared by all four buttons in onClick.
		animTranslate = AnimationUtils.loadAnimation(this, R.anim.image_click);
		
		((TextView) findViewById(R.id.textView1)).setTypeface(Typeface.createFromAsset(getAssets(), "sketchy.ttf"));
		((TextView) findViewById(R.id.textView2)).setTypeface(Typeface.createFromAsset(getAssets(), "sketchy.ttf"));
		((TextView) findViewById(R.id.textView3)).setTypeface(Typeface.createFromAsset(getAssets(), "sketchy.ttf"));
		((TextView) findViewById(R.id.textView4)).setTypeface(Typeface.createFromAsset(getAssets(), "sketchy.ttf"));
		
		bannerAd = (ImageView) findViewById(R.id.banner_ad);
		
		Animation danceAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_fast);

		bannerAd.startAnimation(danceAnimation);
		
		bannerAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showStartAppInterstitials();
			}
		});
	}
	
	/**
	 * Takes no argument, so it overloads rather than overrides Activity.showDialog(int).
	 */
	public void showDialog()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               
                switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                	
                	Intent intent = new Intent(Intent.ACTION_VIEW);
					// If no app handles the market: scheme, startActivity throws
					// ActivityNotFoundException, which is not caught here.
					intent.setData(Uri.parse("market://details?id="+"com.creativelabs.transparent.screen"));
                    startActivity(intent); 
                    break;
 
                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    dialog.dismiss();
                    break;
                }
            }
        };
 
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Transparent Spy Camera");
        builder.setIcon(R.drawable.iphone5s);
        builder.setMessage("Check out this Spy Camera that can help you see through your transparent phone and take spy photos? Wanna try?").setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show();
    }
	
    /**
     * Yes shows an interstitial through promoteApp and closes; No closes and then sends the user
     * home through exitApp.
     */
    public void showRateDialog()
    {
    	final Dialog myDialog = new Dialog(this);
    	myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	myDialog.setContentView(R.layout.rate_us_dialog);
    	((TextView)myDialog.findViewById(R.id.dialog_title)).setText("RATE PHOTO EFFECTS");
    	((TextView)myDialog.findViewById(R.id.dialog_title)).setTextSize(16);
    	((TextView) myDialog.findViewById(R.id.dialog_title)).setTypeface(Typeface.createFromAsset(getAssets(), "sketchy.ttf"));
    	
    	((TextView)myDialog.findViewById(R.id.save_changes)).setText("If you enjoy this app, then you will like our new app Sketch Me with awesome photo sketches. Wanna check out?");
    	((TextView)myDialog.findViewById(R.id.save_changes)).setTextSize(15);
    	((TextView) myDialog.findViewById(R.id.save_changes)).setTypeface(Typeface.createFromAsset(getAssets(), "sketchy.ttf"));
    	
    	
    	Button buttonYes = (Button)myDialog.findViewById(R.id.btn_yes);
    	buttonYes.setOnClickListener(new View.OnClickListener() {

    	     @Override
    	     public void onClick(View v) {
    	         promoteApp();
    	         myDialog.cancel();
    	     }});
    	
    	Button buttonNo = (Button)myDialog.findViewById(R.id.btn_no);
    	buttonNo.setOnClickListener(new View.OnClickListener() {

    	     @Override
    	     public void onClick(View v) {
    	         myDialog.cancel();
    	         exitApp();
    	     }});
    	
    	myDialog.show();
	}
    
    private void showAppPromoDialog() {
    	
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	            	dialog.dismiss();
	            	break;
	 
	            case DialogInterface.BUTTON_NEGATIVE:
	            	final String APP_PNAME = "com.mobitap.extreemetruck";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="+APP_PNAME));
	                startActivity(intent);  
	                break;
	            }
	        }
	    };
	    // Wrapping the context in Theme_Dialog gives the alert the old dialog theme whatever the
	    // activity theme is.
	    AlertDialog.Builder customBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog));
	    customBuilder.setTitle("MONSTER TRUCK DRIVER");
	    customBuilder.setIcon(R.drawable.truck);
	    // The negative button carries the "Yes" label
	    customBuilder.setMessage("Check out this addictive 3D monster truck driver with unlimited levels.Download now!! Its FREE!") 
	    .setPositiveButton("No", dialogClickListener)
	    .setNegativeButton("Yes", dialogClickListener);
	    AlertDialog dialog = customBuilder.create();
	    dialog.show();
	    // getButton only returns a button after show(), because the buttons are created when the
	    // dialog is shown.
	    Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	    // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    	b.setBackground(getResources().getDrawable(R.drawable.custom_button));
	    else
	    	b.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
	}
	    
	
	/**
	 * Recycles the edited bitmap only when one is set, since recycleBitmap dereferences it without
	 * a check. It then opens the home screen without finishing this activity.
	 */
	public void exitApp() {
		if(app.getSelectedBitmap()!=null)
			app.recycleBitmap();
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The key exists only if a camera capture was started before the activity was destroyed.
		if (savedInstanceState.containsKey("cameraUri")) {
			mUri = Uri.parse(savedInstanceState.getString("cameraUri"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mUri != null) {
			outState.putString("cameraUri",mUri.toString());  
		}
	}

	/**
	 * The chooser lets the user pick which app returns the image; the result arrives under
	 * GALLERY_PIC_REQUEST.
	 */
	private void Gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent,"Complete action using"), GALLERY_PIC_REQUEST);
	}

	public void promoAppClick(View v) {
		showStartAppInterstitials();
	}

	public void promoApp2Click(View v) {
        showStartAppInterstitials();
	}

	public void promoApp3Click(View v) {
        showStartAppInterstitials();
	}

	/**
	 * The file name is "IMG_" plus the current time in milliseconds, under a photobooth folder in
	 * external storage; mkdirs does nothing if the folder exists. mUri is set before launch
	 * because the camera writes to EXTRA_OUTPUT and this method reads the location from mUri, not
	 * from the result intent.
	 */
	private void Camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File folder = new File(Environment.getExternalStorageDirectory() + "/photobooth");
		folder.mkdirs();
		mUri = Uri.fromFile(new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		// With no camera app the exception is only printed, and mUri keeps the Uri of the file
		// that was never written.
		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void rateit() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vectorlabs.photostudio"));
		startActivity(intent);
		// The toast is shown as soon as the store page is launched, whatever the user then does
		// there.
		Toast.makeText(this, "Thank you for the 5 star rating. We really appreciate.",Toast.LENGTH_LONG).show();
	}
	

	@Override
	public void onBackPressed() {
		// Replaces the default finish with the rate dialog; the activity only closes through that
		// dialog's "No" button.
		rateAppDialog(true);
 	}
	
	/**
	 * As in the promo dialog, the positive button reads "No" and the negative "Yes". "No" finishes
	 * the activity only when isExit is true. "Yes" opens this app's store page. isExit is unboxed,
	 * so a null argument would throw; both callers pass literals.
	 */
	public void rateAppDialog(final Boolean isExit) {
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	            	dialog.dismiss();
	                if(isExit){
	                	dialog.dismiss();
	                	finish();
		            }
	                else
	                	dialog.dismiss();
	            	break;
	 
	            case DialogInterface.BUTTON_NEGATIVE:
	            	final String APP_PNAME = "com.bramenia.photostudio.free";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="+APP_PNAME));
	                startActivity(intent);
	                break;
	            }
	        }
	    };
	    AlertDialog.Builder customBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog));
	    customBuilder.setTitle("Rate Photo Booth Effects");
	    customBuilder.setIcon(R.drawable.ad_1);
	    customBuilder.setMessage("If you enjoyed this app and would like more features, please take a moment to give a good review on google Play. This will ensure continued support for the app.") 
	    .setPositiveButton("No", dialogClickListener)
	    .setNegativeButton("Yes", dialogClickListener);
	    AlertDialog dialog = customBuilder.create();
	    dialog.show();
	    Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    	b.setBackground(getResources().getDrawable(R.drawable.custom_button));
	    else
	    	b.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and mUri keeps its last value.
		if (resultCode == Activity.RESULT_OK) {
			// The custom action string is resolved by whichever activity declares it in its intent
			// filter.
			Intent intent = new Intent("android.intent.action.DISPLAY_FIRST_LIKEPICS");
			switch (requestCode) {
				case GALLERY_PIC_REQUEST:
					// For a gallery pick the Uri comes from the result intent. For the camera it
					// is the mUri set in Camera() or restored after recreation.
					mUri = data.getData();
					app.setSelectedUri(mUri);
					app.setFlag(false);
					startActivity(intent);
					break;
				case PICK_FROM_CAMERA:
					app.setSelectedUri(mUri);
					app.setFlag(true);
					startActivity(intent);
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each case plays the shared animation on the tapped button and then acts; top_apps
		// reaches the interstitial through promoteApp.
		switch (view.getId()) {
		case R.id.gallery:
			((ImageView) findViewById(R.id.gallery)).startAnimation(animTranslate);
			Gallery();
			break;
		case R.id.camera:
			((ImageView) findViewById(R.id.camera)).startAnimation(animTranslate);
			Camera();
			break;
		case R.id.rate_app:
			((ImageView) findViewById(R.id.rate_app)).startAnimation(animTranslate);
			rateAppDialog(false);
			break;
		case R.id.top_apps:
			((ImageView) findViewById(R.id.top_apps)).startAnimation(animTranslate);
			promoteApp();
			break;
		}
	}
	
	
	private void promoteApp() {
		showStartAppInterstitials();
    }

	private void showStartAppInterstitials() {
		// Shows the ad currently loaded, then starts loading the next one for the following
		// request.
		startAppAd.showAd();
		startAppAd.loadAd();
	}
	
	@Override
	protected void onStop() {
		// Asks the VM for a collection before the stop completes.
		System.gc();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
