/*
 * Helpers for the photo screens: a slide-in animation for a view, a timestamped JPEG path in a
 * photoStudio folder on external storage, and registration of a saved file with the media store.
 */
package com.bramenia.photostudio.free;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;

public class Utils
{
	
	public static final int MEDIA_TYPE_IMAGE = 1;
	
	private static final int TOP_IN_PARENT = 0;
	
	public static String TEMP_PHOTO_FILE = "tempphoto.png";
	
	public Animation SetLayoutAnimation(Activity ctx, View target,
	        int direction)
	{
		// this is our animation
		Animation animall = null;
		// Direction 0 means no animation and returns null. Any other value starts
		// layout_bottom_to_top on the target at once and returns that animation.
		if (direction == TOP_IN_PARENT)
		{
			animall = null;
		} else
		{
			animall = AnimationUtils.loadAnimation(ctx,
			        R.anim.layout_bottom_to_top);
			target.startAnimation(animall);
		}
		return animall;
	}
	
	/** Create a File for saving an image */
	public static File getOutputMediaFile(int type)
	{
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		
		File mediaStorageDir = new File(Environment
		        .getExternalStorageDirectory().toString()
		        + "/photoStudio");
		
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists())
		{
			// Returns null when the folder is missing and cannot be created, so callers must check
			// before writing.
			if (!mediaStorageDir.mkdirs())
			{
				return null;
			}
		}
		
		// Create a media file name
		String timeStamp = String.valueOf(System.currentTimeMillis());
		File mediaFile;
		// The name is built from the current time in milliseconds. Any type other than
		// MEDIA_TYPE_IMAGE returns null.
		if (type == MEDIA_TYPE_IMAGE)
		{
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
			        + "IMG_" + timeStamp + ".jpg");
		} else
		{
			return null;
		}
		
		return mediaFile;
	}
	
	public static void insertImageToDatabase(File destf, String displayValue,
	        ContentResolver ctntResolver)
	{
		// The entry gets a fixed bucket id, the image/png MIME type and orientation 0. Any
		// failure, including a null resolver, is only printed.
		try
		{
			ContentValues content = new ContentValues();
			content.put(Images.Media.DISPLAY_NAME, displayValue);
			content.put(Images.Media.MIME_TYPE, "image/png");
			content.put(Images.ImageColumns.ORIENTATION, 0);
			content.put(Images.ImageColumns.BUCKET_ID, "Likepics");
			content.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, displayValue);
			content.put(Images.Media.DATA, destf.getAbsolutePath());
			ctntResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, content);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
