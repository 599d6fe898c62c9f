/*
 * Runs the challenge levels on the arcade game surface. Its thread sends each level hook of the
 * base thread to a challenge level manager that opens at the index stored in "level-challenge". It
 * reports running play as a challenge session. A won or lost level shows the panel, then asks the
 * hosting ChallengeActivity, on its UI thread, to complete the challenge.
 */
package com.gallatia.gameone.challenges;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.gallatia.gameone.BubbleChallengeApplication.GamePlaySessionStatus;
import com.gallatia.gameone.ChallengeActivity;
import com.gallatia.gameone.arcade.AutoScrollGameView;

/**
 * The arcade game with the challenge levels; a cleared or lost run ends the challenge through
 * ChallengeActivity.gameCompleted.
 */
public class ChallengeScrollGameView extends AutoScrollGameView {

	public ChallengeScrollGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AutoScrollGameThread createThread() {
		// Called from the base view's constructor, so the challenge thread exists before this
		// class's constructor body runs.
		return new ChallengeScrollGameThread();
	}

	@Override
	public ChallengeScrollGameThread getThread() {
		return (ChallengeScrollGameThread) super.getThread();
	}

	public class ChallengeScrollGameThread extends AutoScrollGameThread {
		// set by openLevels, which the base constructor calls, so it takes no initializer
		private ChallengeScrollLevelManager mChallengeLevels;

		@Override
		protected void openLevels(Context context) {
			int start = PreferenceManager.getDefaultSharedPreferences(context).getInt("level-challenge", 0);
			mChallengeLevels = new ChallengeScrollLevelManager(readAsset(context, "levels/challenge.txt"), start);
		}

		@Override
		protected byte[][] currentLevel() {
			return mChallengeLevels.getCurrentLevel();
		}

		@Override
		protected float currentSpeed() {
			return mChallengeLevels.getCurrentSpeed();
		}

		@Override
		protected void goToNextLevel() {
			mChallengeLevels.goToNextLevel();
		}

		@Override
		protected void goToFirstLevel() {
			mChallengeLevels.goToFirstLevel();
		}

		@Override
		protected void restoreLevel(Bundle map) {
			mChallengeLevels.restoreState(map);
		}

		@Override
		public int getCurrentLevelIndex() {
			return mChallengeLevels.getLevelIndex();
		}

		@Override
		public void saveState(Bundle map) {
			mChallengeLevels.saveState(map);
		}

		@Override
		protected GamePlaySessionStatus runningStatus() {
			return GamePlaySessionStatus.CHALLENGE;
		}

		@Override
		protected void levelCleared() {
			goToNextLevel();
			completed(STATE_WIN);
		}

		@Override
		protected void levelLost() {
			completed(STATE_LOSE);
		}

		private void completed(int mode) {
			setMode(mode);
			// The view must be hosted by a ChallengeActivity; any other context fails this cast.
			final ChallengeActivity activity = (ChallengeActivity) getContext();
			// stick runs on the game thread, so gameCompleted is posted to the UI thread and runs
			// after setMode has already shown the panel state.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.gameCompleted();
				}
			});
		}
	}
}
