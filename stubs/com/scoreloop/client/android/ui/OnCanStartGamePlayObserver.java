// Stand-in for the Scoreloop UI library's observer of the same name (not served by any registry).
package com.scoreloop.client.android.ui;

/** Asked by the challenges screen whether a game play may start now. */
public interface OnCanStartGamePlayObserver {
	boolean onCanStartGamePlay();
}
