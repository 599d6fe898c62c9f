/*
 * Follows the puzzle flow end to end: a menu tap starts ClassicActivity with the classic game type
 * set, the level previews show which levels are open, and clearing level 0 saves the score and,
 * after a pause, opens level 1 for the next activity. The tests check exact preview flags: 1 for
 * an open level, -2 for the level after the open ones, and -1 for levels further on.
 */
package com.gallatia.gameone.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gallatia.gameone.BubbleChallengeApplication;
import com.gallatia.gameone.ClassicActivity;
import com.gallatia.gameone.MenuActivity;
import com.gallatia.gameone.R;
import com.gallatia.gameone.arcade.AutoScrollGameView;
import com.gallatia.gameone.arcade.Play;
import com.gallatia.gameone.helpers.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClassicTest {
	private static LevelSelector preview(ClassicActivity classic, int id) {
		return (LevelSelector) classic.findViewById(id);
	}

	@Test
	public void puzzleShowsLevelsAndClearingOneUnlocksTheNext() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.puzzle).performClick();
		// Moves the looper two seconds ahead so that any delayed start from the menu click has run
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent puzzle = shadowOf(menu).getNextStartedActivity();
		assertEquals(ClassicActivity.class.getName(), puzzle.getComponent().getClassName());
		assertEquals(BubbleChallengeApplication.GAME_TYPE_CLASSIC, BubbleChallengeApplication.getGameType());

		ActivityController<ClassicActivity> controller = Robolectric.buildActivity(ClassicActivity.class, puzzle).setup();
		ClassicActivity classic = controller.get();
		assertEquals(1, preview(classic, R.id.l1).flag);
		assertEquals(-2, preview(classic, R.id.l2).flag);
		assertEquals(-1, preview(classic, R.id.l5).flag);
		// The five previews show consecutive levels, so l5 holds index 4. The right button moves
		// l1 to level 16, which is locked, and the left button moves it back to 0.
		assertEquals(4, preview(classic, R.id.l5).level);
		classic.findViewById(R.id.right_button).performClick();
		assertEquals(16, preview(classic, R.id.l1).level);
		assertEquals(-1, preview(classic, R.id.l1).flag);
		classic.findViewById(R.id.left_button).performClick();
		assertEquals(0, preview(classic, R.id.l1).level);

		preview(classic, R.id.l2).performClick();
		// A locked preview does not open the game view.
		assertNull(classic.findViewById(R.id.game));
		preview(classic, R.id.l1).performClick();
		// Runs the queued work so the game view exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AutoScrollGameView game = (AutoScrollGameView) classic.findViewById(R.id.game);
		assertEquals(0, game.getThread().getCurrentLevelIndex());
		Play.clearLevel(game);
		assertEquals(Score.getScore(classic), PreferenceManager.getDefaultSharedPreferences(classic).getInt("score_classic", -1));
		controller.pause();
		// Pausing stores the next level index under level-classic, so the new activity shows l2 as
		// open and starts it at level 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(classic).getInt("level-classic", 0));

		ClassicActivity again = Robolectric.buildActivity(ClassicActivity.class).setup().get();
		assertEquals(1, preview(again, R.id.l2).flag);
		preview(again, R.id.l2).performClick();
		assertEquals(1, ((AutoScrollGameView) again.findViewById(R.id.game)).getThread().getCurrentLevelIndex());
	}
}
