/*
 * Starts and ends Flurry analytics sessions for a context and reports whether a connected network
 * is active.
 */
package com.gallatia.gameone.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.flurry.android.FlurryAgent;

/**
 * Analytics session calls and the network check shared by the activities.
 */
public class Helper {
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	public static void flurryStart(Context context) {
		FlurryAgent.onStartSession(context, FLURRY_API_KEY);
	}

	public static void flurryStop(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, reported as false, and so does a network that exists but
		// is not connected.
		return info != null && info.isConnected();
	}
}
