// Stand-in for the Scoreloop UI library's observer of the same name (not served by any registry).
package com.scoreloop.client.android.ui;

/** Told when the challenges screen asks the game to start a game play in a mode. */
public interface OnStartGamePlayRequestObserver {
	void onStartGamePlayRequest(Integer mode);
}
