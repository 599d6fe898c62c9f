/*
 * Robolectric tests that drive ArcadeActivity and its AutoScrollGameView through Play, which taps
 * the view, writes grid cells and steps the game thread one frame at a time with update() instead
 * of letting it run. Before each test the game type is set to arcade and an activity is built;
 * open() reloads the fields from the current controller. The assertions read the thread's fields
 * directly (mode, grid, shot position and velocity, grid top), along with the score and the
 * default shared preferences that the activity writes.
 */
package com.gallatia.gameone.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallatia.gameone.ArcadeActivity;
import com.gallatia.gameone.BubbleChallengeApplication;
import com.gallatia.gameone.BubbleChallengeApplication.GamePlaySessionStatus;
import com.gallatia.gameone.R;
import com.gallatia.gameone.helpers.Score;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {
	/**
	 * Replaced whenever a test rebuilds the activity, either fresh or from a saved Bundle; the
	 * fields below belong to the activity it holds.
	 */
	private ActivityController<ArcadeActivity> controller;
	private ArcadeActivity arcade;
	private AutoScrollGameView game;
	private AutoScrollGameView.AutoScrollGameThread thread;
	private SharedPreferences prefs;

	@Before
	public void start() {
		// as the menu's Arcade button does
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_ARCADE);
		controller = Robolectric.buildActivity(ArcadeActivity.class).setup();
		open();
	}

	/**
	 * Must be called after each rebuild of the controller, or the fields still point at the old
	 * activity, view and thread.
	 */
	private void open() {
		arcade = controller.get();
		game = (AutoScrollGameView) arcade.findViewById(R.id.game);
		thread = game.getThread();
		prefs = PreferenceManager.getDefaultSharedPreferences(arcade);
	}

	/**
	 * Runs the main looper's queued tasks, such as dialog button handlers and posted ad visibility
	 * changes, before the next assertion reads their effects.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void arcadeGamePopsClearsAndKeepsTheScore() {
		// On a first start the latest dialog is the rating prompt; its positive button stores the
		// rated flag and opens the store listing.
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(prefs.getBoolean(ArcadeActivity.RATED_PREF_KEY, false));
		assertEquals("market://details?id=com.gallatia.gameone", shadowOf(arcade).getNextStartedActivity().getDataString());

		View ad = arcade.findViewById(R.id.adwhirl_layout);
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The first tap starts play, which hides the ad and sets the session status to normal.
		Play.tap(game, 100, 100);
		idle();
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(GamePlaySessionStatus.NORMAL, BubbleChallengeApplication.getGamePlaySessionStatus());

		int before = Score.getScore(arcade);
		Play.clearLevel(game);
		// Play.clearLevel pops a group of three, and the gain of 30 fits ten points for each
		// bubble removed.
		assertEquals(before + 30, Score.getScore(arcade));
		assertEquals(AutoScrollGameView.STATE_WIN, thread.mMode);
		assertEquals(1, thread.getCurrentLevelIndex());
		// The total is saved under score_arcade when the level ends; the default of -1 makes a
		// missing value fail.
		assertEquals(Score.getScore(arcade), prefs.getInt("score_arcade", -1));
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(Gravity.CENTER, ((RelativeLayout) arcade.findViewById(R.id.ads2)).getGravity());

		// A tap in the win state starts the next level.
		Play.tap(game, 100, 100);
		assertEquals(AutoScrollGameView.STATE_RUNNING, thread.mMode);
		// Pausing saves the level index under level-auto and resets the session status, so the
		// rebuilt activity below resumes at level 1.
		controller.pause();
		assertEquals(1, prefs.getInt("level-auto", -1));
		assertEquals(GamePlaySessionStatus.NONE, BubbleChallengeApplication.getGamePlaySessionStatus());
		controller = Robolectric.buildActivity(ArcadeActivity.class).setup();
		open();
		assertEquals(1, thread.getCurrentLevelIndex());
	}

	@Test
	public void frameLoopRunsWithTheSurfaceAndEndsOnDestroy() {
		// Calling surfaceCreated by hand starts the frame thread, and destroying the activity must
		// end it.
		game.surfaceCreated(game.getHolder());
		assertTrue(thread.isAlive());
		controller.pause().stop().destroy();
		assertFalse(thread.isAlive());
	}

	@Test
	public void laterBringsTheRateDialogBackAndNoNetworkHidesTheAd() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Choosing "later" leaves the rated flag unset, so the rebuilt activity shows the prompt
		// again.
		assertFalse(prefs.getBoolean(ArcadeActivity.RATED_PREF_KEY, false));
		ConnectivityManager network = (ConnectivityManager) arcade.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the rebuilt activity hides the ad slot.
		shadowOf(network).setActiveNetworkInfo(null);
		controller = Robolectric.buildActivity(ArcadeActivity.class).setup();
		open();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		assertEquals(View.GONE, arcade.findViewById(R.id.adwhirl_layout).getVisibility());
	}

	@Test
	public void poppingThreeDropsWhatHangsFreeAndTwoStay() {
		Play.tap(game, 100, 100);
		int before = Score.getScore(arcade);
		// (1,1) hangs only from the two reds of row 0; (6,0) is held by the top
		Play.grid(game, new int[] { 0, 0, 0 }, new int[] { 1, 0, 0 }, new int[] { 1, 1, 2 }, new int[] { 6, 0, 3 });
		// A colour-0 shot into (2,0) makes three in row 0, which pop. (1,1) then has no support
		// and drops, so 3 + 1 = 4 bubbles are removed for 40 points. (6,0) stays in place.
		Play.shoot(game, 0, 2, 0);
		assertEquals(before + 40, Score.getScore(arcade));
		assertEquals(-1, thread.mGrid[1][1]);
		assertEquals(3, thread.mGrid[6][0]);
		assertEquals(AutoScrollGameView.STATE_RUNNING, thread.mMode);

		// Two colour-1 shots at (5,0) and (4,0) touch only each other, which is not enough to pop,
		// so both stay and the score is unchanged.
		Play.shoot(game, 1, 5, 0);
		assertEquals(1, thread.mGrid[5][0]);
		Play.shoot(game, 1, 4, 0);
		assertEquals(1, thread.mGrid[4][0]);
		assertEquals(before + 40, Score.getScore(arcade));
	}

	@Test
	public void shotBouncesOffTheSideWall() {
		Play.tap(game, 100, 100);
		Play.grid(game, new int[] { 0, 0, 1 });
		// Aiming at x = 0, three cells above the bottom, gives a leftward shot; within five frames
		// it meets the wall, its horizontal velocity flips sign, and x is kept at least one cell
		// from the edge.
		Play.tap(game, 0, game.getHeight() - 3 * thread.mSize);
		assertTrue(thread.mShotVX < 0);
		for (int frame = 0; frame < 5; frame++) {
			thread.update();
		}
		assertTrue(thread.mShotVX > 0);
		assertTrue(thread.mShotX >= thread.mSize);
	}

	@Test
	public void gridCreepsDownUntilItReachesTheLauncher() {
		Play.tap(game, 100, 100);
		float top = thread.mTop;
		for (int frame = 0; frame < 10; frame++) {
			thread.update();
		}
		// In this level the grid moves down 0.3 per frame, so ten frames move it 10 × 0.3 = 3.
		assertEquals(top + 10 * 0.3f, thread.mTop, 0.01f);

		// A grid top at the view's height counts as reaching the launcher, which loses the game
		// and saves the score.
		thread.mTop = game.getHeight();
		thread.update();
		assertEquals(AutoScrollGameView.STATE_LOSE, thread.mMode);
		assertEquals(Score.getScore(arcade), prefs.getInt("score_arcade", -1));
		// A tap after losing restarts at level 0, with the grid back in the upper half.
		Play.tap(game, 100, 100);
		assertEquals(AutoScrollGameView.STATE_RUNNING, thread.mMode);
		assertEquals(0, thread.getCurrentLevelIndex());
		assertTrue(thread.mTop < game.getHeight() / 2);
	}

	@Test
	public void pauseWaitsForATapAndStateIsSavedAndRestored() {
		Play.tap(game, 100, 100);
		// Pausing returns the thread to the ready state and resets the session status; update is
		// still called in that state.
		thread.pause();
		assertEquals(AutoScrollGameView.STATE_READY, thread.mMode);
		assertEquals(GamePlaySessionStatus.NONE, BubbleChallengeApplication.getGamePlaySessionStatus());
		thread.update();

		Play.clearLevel(game);
		// The level index also survives a rebuild through the saved instance Bundle.
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		controller = Robolectric.buildActivity(ArcadeActivity.class).setup(saved);
		open();
		assertEquals(1, thread.getCurrentLevelIndex());
	}

	@Test
	public void optionsMenuActs() {
		Play.clearLevel(game);
		// New game asks for confirmation first, and confirming sets the level back to 0.
		shadowOf(arcade).clickMenuItem(ArcadeActivity.MENU_NEW_GAME);
		AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
		restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, thread.getCurrentLevelIndex());

		// Takes any intent already queued, so the next read is the leaderboard launch, which
		// carries mode 1 for arcade.
		shadowOf(arcade).getNextStartedActivity();
		shadowOf(arcade).clickMenuItem(ArcadeActivity.MENU_SCORE);
		Intent score = shadowOf(arcade).getNextStartedActivity();
		assertEquals(LeaderboardsScreenActivity.class.getName(), score.getComponent().getClassName());
		assertEquals(1, score.getIntExtra("mode", 0));
		shadowOf(arcade).clickMenuItem(ArcadeActivity.MENU_MORE_APPS);
		assertEquals(Intent.ACTION_VIEW, shadowOf(arcade).getNextStartedActivity().getAction());
	}

	@Test
	public void shippedLevelsFollowTheLineFormat() {
		// Parses both level files from assets at index 0 and checks each of the first three
		// levels: classic levels are 12 rows and do not scroll, while arcade levels scroll and are
		// taller than the view.
		AutoScrollLevelManager classic = new AutoScrollLevelManager(AutoScrollGameView.readAsset(arcade, "levels/classic.txt"), 0);
		AutoScrollLevelManager levels = new AutoScrollLevelManager(AutoScrollGameView.readAsset(arcade, "levels/arcade.txt"), 0);
		for (int i = 0; i < 3; i++) {
			classic.goToLevel(i);
			levels.goToLevel(i);
			assertEquals(12, classic.getCurrentLevelHeight());
			assertEquals(0f, classic.getCurrentSpeed(), 0f);
			assertTrue(levels.getCurrentSpeed() > 0);
			assertTrue(levels.getCurrentLevelHeight() * thread.mSize > game.getHeight());
		}
	}
}
