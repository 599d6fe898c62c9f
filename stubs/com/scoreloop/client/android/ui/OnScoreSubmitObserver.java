// Stand-in for the Scoreloop UI library's observer of the same name (not served by any registry).
package com.scoreloop.client.android.ui;

/** Told the result of each score handed to ScoreloopManagerSingleton.get().onGamePlayEnded. */
public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
