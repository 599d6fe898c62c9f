package com.gallatia.gameone.arcade;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;

/** Plays the game view as a finger would, on a grid that a test sets. */
public class Play {
	/**
	 * Down and up at the same point and time make one tap.
	 */
	public static void tap(AutoScrollGameView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Leaves only the given cells, each {column, row, colour}, on the grid. */
	public static void grid(AutoScrollGameView view, int[]... cells) {
		// mGrid is indexed [column][row], and -1 marks an empty cell.
		for (byte[] column : view.getThread().mGrid) {
			Arrays.fill(column, (byte) -1);
		}
		for (int[] cell : cells) {
			view.getThread().mGrid[cell[0]][cell[1]] = (byte) cell[2];
		}
	}

	/** Fires a bubble of the colour at the centre of cell (m, k) and plays frames until it sticks. */
	public static void shoot(AutoScrollGameView view, int colour, int m, int k) {
		AutoScrollGameView.AutoScrollGameThread thread = view.getThread();
		thread.mNextColour = colour;
		float size = thread.mSize;
		// For size 40, m 2 and k 0: x = 60 + 80 = 140 and y = top + 20. Odd rows sit half a cell
		// further left.
		tap(view, size * 1.5f + m * size - (k % 2 == 1 ? size / 2 : 0), thread.mTop + k * size + size / 2);
		// The cap of 100 frames stops a shot that never sticks from hanging the test.
		for (int frame = 0; frame < 100 && thread.mShooting; frame++) {
			thread.update();
		}
	}

	/** Starts play if it waits for a tap, then clears the level by completing a group of three. */
	public static void clearLevel(AutoScrollGameView view) {
		// Taps only when play is not running, since a tap during play would fire a shot.
		if (view.getThread().mMode != AutoScrollGameView.STATE_RUNNING) {
			tap(view, 100, 100);
		}
		grid(view, new int[] { 0, 0, 0 }, new int[] { 1, 0, 0 });
		shoot(view, 0, 2, 0);
	}
}
