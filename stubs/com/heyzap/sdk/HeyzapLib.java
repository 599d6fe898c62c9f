// Stand-in for the Heyzap SDK (a social check-in service that can't be reached here): does nothing.
package com.heyzap.sdk;

import android.content.Context;

public class HeyzapLib {
	public static void load(Context context) {
	}
}
