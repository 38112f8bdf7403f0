/*
 * Holds the state passed between screens for the whole process: the chosen image Uri, a flag that
 * MainScreenActivity sets true for a camera capture and false for a gallery pick, and the edited
 * and original bitmaps. getCurrentBitmap prefers the edited bitmap over the original. Both recycle
 * methods free a bitmap and clear its field, and they need that field to be non-null.
 */
package com.bramenia.photostudio.free;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

public class PhotoBooth extends Application {
	private Uri selectedUri;
	private boolean flag;
	private Bitmap selectedBitmap;
	private Bitmap selectedOrigBitmap;
	
	public Uri getSelectedUri() {
		return selectedUri;
	}
	@Override
	public void onCreate() {
        super.onCreate();
    }
	public void setSelectedUri(Uri selectedUri) {
		this.selectedUri = selectedUri;
	}
	public boolean getFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public Bitmap getSelectedBitmap() {
		return selectedBitmap;
	}
	public void setSelectedBitmap(Bitmap selectedBitmap) {
		this.selectedBitmap = selectedBitmap;
	}
	/**
	 * The photo as it stands: the committed bitmap, or the original while none is committed,
	 * before the first edit or after a save released it.
	 */
	public Bitmap getCurrentBitmap() {
		return selectedBitmap != null ? selectedBitmap : selectedOrigBitmap;
	}
	public void recycleBitmap() {
		// Clearing the field after recycling makes getCurrentBitmap fall back to the original
		// bitmap.
		selectedBitmap.recycle();
		selectedBitmap = null;
	}
	public Bitmap getSelectedOrigBitmap() {
		return selectedOrigBitmap;
	}
	public void setSelectedOrigBitmap(Bitmap selectedOrigBitmap) {
		this.selectedOrigBitmap = selectedOrigBitmap;
	}
	public void recycleOrigBitmap() {
		// After this call, getCurrentBitmap returns null unless an edited bitmap is set.
		selectedOrigBitmap.recycle();
		selectedOrigBitmap = null;
	}
	
}
