/*
 * Shows the classic levels as pages of 16 previews, then plays the one chosen. showPage probes a
 * level manager built from the classic level file to decide whether each slot shows a missing,
 * locked or playable level. Only playable slots get a click listener. Choosing one swaps the
 * content view to the game layout and sends its thread to that level. onPause then raises the
 * stored highest level to the index the game thread has reached, which unlocks later previews the
 * next time a page is shown.
 */
package com.gallatia.gameone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.gallatia.gameone.arcade.AutoScrollGameView;
import com.gallatia.gameone.arcade.AutoScrollLevelManager;
import com.gallatia.gameone.classic.LevelSelector;

/**
 * Classic (puzzle) mode: pages of 16 level previews, then the chosen level without scrolling.
 * The highest level reached is kept in the preference "level-classic".
 */
public class ClassicActivity extends Activity {
	private static final int LEVELS_PER_PAGE = 16;
	/**
	 * Slot i of a page is the preview view PREVIEWS[i], so this array must hold LEVELS_PER_PAGE
	 * ids.
	 */
	private static final int[] PREVIEWS = { R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6, R.id.l7,
			R.id.l8, R.id.l9, R.id.l10, R.id.l11, R.id.l12, R.id.l13, R.id.l14, R.id.l15, R.id.l16 };

	/** Drawn by the LevelSelector previews. */
	public Bitmap background2, bubble_1, bubble_2, bubble_3, bubble_4, bubble_5, bubble_6, bubble_7, bubble_8;

	/**
	 * Only showPage uses this, to probe which levels exist; the game thread opens its own level
	 * manager.
	 */
	private AutoScrollLevelManager mLevels;
	private AutoScrollGameView mGameView;
	private int mPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		background2 = BitmapFactory.decodeResource(res, R.drawable.bg_s);
		bubble_1 = BitmapFactory.decodeResource(res, R.drawable.bubble_1);
		bubble_2 = BitmapFactory.decodeResource(res, R.drawable.bubble_2);
		bubble_3 = BitmapFactory.decodeResource(res, R.drawable.bubble_3);
		bubble_4 = BitmapFactory.decodeResource(res, R.drawable.bubble_4);
		bubble_5 = BitmapFactory.decodeResource(res, R.drawable.bubble_5);
		bubble_6 = BitmapFactory.decodeResource(res, R.drawable.bubble_6);
		bubble_7 = BitmapFactory.decodeResource(res, R.drawable.bubble_7);
		bubble_8 = BitmapFactory.decodeResource(res, R.drawable.bubble_8);
		mLevels = new AutoScrollLevelManager(AutoScrollGameView.readAsset(this, "levels/classic.txt"), 0);

		setContentView(R.layout.level_selector);
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mPage > 0) {
					mPage--;
					showPage();
				}
			}
		});
		findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// There is no upper bound: a page past the last level shows every slot as missing.
				mPage++;
				showPage();
			}
		});
		showPage();
	}

	private void showPage() {
		int unlocked = PreferenceManager.getDefaultSharedPreferences(this).getInt("level-classic", 0);
		for (int i = 0; i < LEVELS_PER_PAGE; i++) {
			// Page 2, slot 3 gives level 2 * 16 + 3 = 35.
			final int index = mPage * LEVELS_PER_PAGE + i;
			LevelSelector preview = (LevelSelector) findViewById(PREVIEWS[i]);
			// The same views are reused on every page, so a slot that is now missing or locked
			// must not keep a listener from an earlier page.
			preview.setOnClickListener(null);
			// goToLevel falls back to the first level when there is no such level
			mLevels.goToLevel(index);
			if (mLevels.getLevelIndex() != index) {
				preview.setLevel(index, -1);
			} else if (index > unlocked) {
				// -2 marks a locked level: with "level-classic" at 4, levels 0 to 4 are playable
				// and 5 onwards are locked.
				preview.setLevel(index, -2);
			} else {
				preview.setLevel(index, mLevels.getCurrentLevel());
				preview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						play(index);
					}
				});
			}
			preview.invalidate();
		}
	}

	private void play(int index) {
		setContentView(R.layout.main);
		mGameView = (AutoScrollGameView) findViewById(R.id.game);
		// goToLevel does not change the mode the thread was built with, so play waits for the
		// first tap.
		mGameView.getThread().goToLevel(index);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGameView != null) {
			mGameView.getThread().pause();
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// After a cleared level the thread has already moved to the next index, so clearing
			// level 4 stores 5 and unlocks it on the selector.
			int reached = mGameView.getThread().getCurrentLevelIndex();
			if (reached > sp.getInt("level-classic", 0)) {
				sp.edit().putInt("level-classic", reached).commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGameView != null) {
			mGameView.cleanUp();
		}
	}
}
