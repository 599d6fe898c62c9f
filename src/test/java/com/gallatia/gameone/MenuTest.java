/*
 * Checks the menu screen under Robolectric: its five labelled buttons in the asset font, that a
 * press starts its screen only after the button's animation, that Profile submits the score before
 * showing the leaderboard, and that the crash handler writes a stack trace file before handing the
 * exception on. ChallengeTest also uses press.
 */
package com.gallatia.gameone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallatia.gameone.helpers.Score;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private MenuActivity menu;

	@Before
	public void start() {
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** Clicks a menu button, lets its animations run, and returns the screen it started. */
	static Intent press(MenuActivity menu, int id) {
		menu.findViewById(id).performClick();
		// Two seconds of main-looper time lets the button animation end, and the screen starts
		// only after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void startShowsFiveButtonsInTheMenuFont() {
		assertTrue(menu.getApplication() instanceof BubbleChallengeApplication);
		String[] texts = { "Puzzle", "Arcade", "Challenge", "Profile", "Settings" };
		int[] ids = { R.id.puzzle, R.id.arcade, R.id.challenge, R.id.profile, R.id.settings };
		Typeface font = ((TextView) menu.findViewById(R.id.puzzle)).getTypeface();
		// All five buttons must share the single Typeface instance the Puzzle button uses, and it
		// must equal one made from the font asset.
		assertEquals(Typeface.createFromAsset(menu.getAssets(), "fonts/Chunkfive.otf"), font);
		for (int i = 0; i < ids.length; i++) {
			TextView button = (TextView) menu.findViewById(ids[i]);
			assertEquals(texts[i], button.getText().toString());
			assertSame(font, button.getTypeface());
		}
	}

	@Test
	public void buttonsActAfterTheirAnimation() {
		menu.findViewById(R.id.settings).performClick();
		// Right after the click, nothing has started yet.
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		assertEquals(ArcadeActivity.class.getName(), press(menu, R.id.arcade).getComponent().getClassName());
		// Pressing Arcade also records the game type on the application.
		assertEquals(BubbleChallengeApplication.GAME_TYPE_ARCADE, BubbleChallengeApplication.getGameType());
	}

	@Test
	public void profileSubmitsTheScoreAndShowsTheLeaderboard() {
		// The score is read before the press, so the leaderboard's first row must show the score
		// as it stood.
		int score = Score.getScore(menu);
		Intent leaderboard = press(menu, R.id.profile);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The submit's progress dialog is already closed by the time the leaderboard starts.
		assertFalse(progress.isShowing());
		assertEquals(LeaderboardsScreenActivity.class.getName(), leaderboard.getComponent().getClassName());

		LeaderboardsScreenActivity board = Robolectric.buildActivity(LeaderboardsScreenActivity.class, leaderboard).setup().get();
		String shown = ((TextView) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(shown, shown.contains("1. " + score));
	}

	@Test
	public void crashIsWrittenToStackTraceThenHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		try {
			// This handler is installed before the activity is built, so the handler the activity
			// sets up has this one to hand on to.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					handedOn.add(e);
				}
			});
			MenuActivity started = Robolectric.buildActivity(MenuActivity.class).setup().get();
			RuntimeException crash = new RuntimeException("boom", new IllegalStateException("the cause"));
			// Calls the current default handler, the one the activity set up, directly rather than
			// throwing on a thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			// The report goes to "stack.trace" in the app's files directory and must hold the
			// cause as well as the exception.
			String report = new String(Files.readAllBytes(new File(started.getFilesDir(), "stack.trace").toPath()));
			assertTrue(report, report.contains("java.lang.RuntimeException: boom"));
			assertTrue(report, report.contains("java.lang.IllegalStateException: the cause"));
			// The very same exception object must reach the handler that was installed earlier.
			assertSame(crash, handedOn.get(0));
		} finally {
			// Restored so that later tests in the run keep the handler they started with.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
