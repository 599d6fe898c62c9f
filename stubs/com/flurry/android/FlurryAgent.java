// Stand-in for the Flurry analytics agent (an outside service, not served by the registry): the
// session calls do nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
