/*
 * Drives the challenge flow under Robolectric, from the menu through the challenges screen into
 * ChallengeActivity. The first test plays and clears a level, then follows the result dialog back
 * to the challenges screen and on to the leaderboard. The second checks that the back key asks
 * before quitting. The third checks that a running arcade game blocks a new challenge. Work posted
 * to the main looper, such as the completion runnable that brings up the dialog, runs only when
 * idle() drains it.
 */
package com.gallatia.gameone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatia.gameone.BubbleChallengeApplication.GamePlaySessionStatus;
import com.gallatia.gameone.arcade.AutoScrollGameView;
import com.gallatia.gameone.arcade.Play;
import com.gallatia.gameone.challenges.ChallengeScrollGameView;
import com.gallatia.gameone.helpers.Score;
import com.scoreloop.client.android.ui.ChallengesScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
	private MenuActivity menu;

	@Before
	public void start() {
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, including anything the game thread posted with
		// runOnUiThread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Menu, Challenge, then the challenges screen's button; returns that screen's layout. */
	private LinearLayout askForAChallenge() {
		Intent screen = MenuTest.press(menu, R.id.challenge);
		assertEquals(ChallengesScreenActivity.class.getName(), screen.getComponent().getClassName());
		ChallengesScreenActivity challenges = Robolectric.buildActivity(ChallengesScreenActivity.class, screen).setup().get();
		LinearLayout layout = (LinearLayout) ((ViewGroup) challenges.findViewById(android.R.id.content)).getChildAt(0);
		// The second child of the layout is the button that asks for a challenge; the first is the
		// text that the refused case checks.
		layout.getChildAt(1).performClick();
		return layout;
	}

	private ChallengeActivity openChallenge() {
		// The game's intent is recorded on the menu activity, not on the challenges screen.
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(ChallengeActivity.class.getName(), game.getComponent().getClassName());
		return Robolectric.buildActivity(ChallengeActivity.class, game).setup().get();
	}

	@Test
	public void challengeRunsFromTheChallengesScreenToTheScoreSubmit() {
		askForAChallenge();
		ChallengeActivity challenge = openChallenge();
		assertEquals(BubbleChallengeApplication.GAME_TYPE_CHALLENGE, BubbleChallengeApplication.getGameType());
		assertEquals(0, Score.getScore(challenge));
		assertEquals("Tap on screen to start the challenge.", ShadowToast.getTextOfLatestToast());

		ChallengeScrollGameView game = (ChallengeScrollGameView) challenge.findViewById(R.id.game);
		Play.tap(game, 100, 100);
		assertEquals(GamePlaySessionStatus.CHALLENGE, BubbleChallengeApplication.getGamePlaySessionStatus());
		Play.clearLevel(game);
		// Starting from 0 at 10 points a removed bubble, 30 means three bubbles went.
		assertEquals(30, Score.getScore(challenge));
		// NONE because the win panel has left the running state.
		assertEquals(GamePlaySessionStatus.NONE, BubbleChallengeApplication.getGamePlaySessionStatus());
		idle();
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Congratulations!", shadowOf(done).getTitle().toString());
		// Level 0 was cleared, and the thread has already moved to level 1.
		assertEquals(1, game.getThread().getCurrentLevelIndex());

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertEquals(ChallengesScreenActivity.class.getName(),
				shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());
		assertTrue(challenge.isFinishing());

		shadowOf(challenge).clickMenuItem(ChallengeActivity.MENU_SCORE);
		Intent scores = shadowOf(challenge).getNextStartedActivity();
		assertEquals(2, scores.getIntExtra("mode", 0));
		LeaderboardsScreenActivity board = Robolectric.buildActivity(LeaderboardsScreenActivity.class, scores).setup().get();
		String shown = ((TextView) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(shown, shown.contains("1. "));
	}

	@Test
	public void backKeyAsksThenQuitsWithASilentSubmit() {
		askForAChallenge();
		ChallengeActivity challenge = openChallenge();
		challenge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button cancels and keeps the activity open.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(challenge.isFinishing());

		challenge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(challenge.isFinishing());
		// Quitting starts no other screen.
		assertNull(shadowOf(challenge).getNextStartedActivity());
	}

	@Test
	public void challengeIsRefusedWhileANormalGameRuns() {
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_ARCADE);
		ArcadeActivity arcade = Robolectric.buildActivity(ArcadeActivity.class).setup().get();
		// The tap leaves the arcade game running before the challenge is asked for.
		Play.tap((AutoScrollGameView) arcade.findViewById(R.id.game), 100, 100);

		LinearLayout screen = askForAChallenge();
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Refused: no game starts, and the screen's text asks the player to finish the running
		// game.
		assertTrue(((TextView) screen.getChildAt(0)).getText().toString().contains("finish it"));
	}
}
