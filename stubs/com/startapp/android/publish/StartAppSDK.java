/*
 * Stand-in for the StartApp ad SDK, which no registry serves and which is not rebuilt here: it
 * only logs each call under the tag "StartApp" and shows nothing.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	/**
	 * Unlike the real SDK, this init sets nothing up.
	 */
	public static void init(Context context, String devId, String appId) {
		Log.i("StartApp", "init " + devId + " " + appId);
	}
}
