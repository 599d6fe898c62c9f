/*
 * Robolectric tests of the settings screen: one test turns fullscreen off and checks that a newly
 * built arcade activity reads that preference and sets its window flags to match, and the other
 * test clicks the share and rate entries and checks the intents they start.
 */
package com.gallatia.gameone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Uses the preference's own click handling, so the checkbox toggles and saves its value, or
	 * the entry's click listener runs, as it would for a user tap.
	 */
	private static void click(SettingsActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.performClick(settings.getPreferenceScreen());
	}

	@Test
	public void fullscreenTogglesAndTheGameHonoursIt() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((CheckBoxPreference) settings.findPreference("fullscreen")).isChecked());
		click(settings, "fullscreen");
		// The fallback of true means this passes only if the click actually stored false under the
		// key.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("fullscreen", true));

		// The game type is static application state, so it is set before the activity is built.
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_ARCADE);
		ArcadeActivity arcade = Robolectric.buildActivity(ArcadeActivity.class).setup().get();
		int flags = arcade.getWindow().getAttributes().flags;
		// With fullscreen off, the window must lack FLAG_FULLSCREEN and carry
		// FLAG_FORCE_NOT_FULLSCREEN; masking each flag separates it from the other window flags.
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
	}

	@Test
	public void shareAndRateSendTheirIntents() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, "share");
		// Each call takes the next queued started intent, so the intents are read in the order the
		// clicks happened.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent travels inside the chooser as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out"));

		click(settings, "rate");
		Intent rate = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.gallatia.gameone", rate.getDataString());
	}
}
