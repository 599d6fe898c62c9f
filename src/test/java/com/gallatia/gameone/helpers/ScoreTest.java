/*
 * Checks that Score keeps a separate total for each game type, selected through the static game
 * type setting, and that resetting the challenge score sets that total back to zero.
 */
package com.gallatia.gameone.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gallatia.gameone.BubbleChallengeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	@Test
	public void eachGameTypeKeepsItsOwnTotal() {
		Context context = RuntimeEnvironment.getApplication();
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_ARCADE);
		// Totals are read first rather than assumed to be zero, and the checks below compare the
		// changes: +50 for arcade and +7 for classic.
		int arcade = Score.getScore(context);
		Score.addScore(context, 50);
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_CLASSIC);
		int classic = Score.getScore(context);
		Score.addScore(context, 7);

		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_ARCADE);
		assertEquals(arcade + 50, Score.getScore(context));
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_CLASSIC);
		assertEquals(classic + 7, Score.getScore(context));
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_CHALLENGE);
		Score.addScore(context, 5);
		// Even after 5 points were just added, the reset leaves the challenge total at 0.
		Score.resetChallengesScore(context);
		assertEquals(0, Score.getScore(context));
	}
}
