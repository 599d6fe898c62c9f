/*
 * Runs the challenge mode screen. It builds the scrolling game view and its thread, restores
 * thread state after recreation, applies the fullscreen preference, prepares a progress dialog and
 * registers itself to hear score submission results. When a challenge ends, gameCompleted shows
 * the score and, on confirmation, submits it; onScoreSubmit then moves to the challenges screen.
 * Quitting with Back also submits a score but sets submitSilent, so the callback does nothing. The
 * observer is cleared in onPause and set again in onResume.
 */
package com.gallatia.gameone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.gallatia.gameone.challenges.ChallengeScrollGameView;
import com.gallatia.gameone.helpers.Helper;
import com.gallatia.gameone.helpers.Score;
import com.scoreloop.client.android.ui.ChallengesScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.util.Random;

public class ChallengeActivity extends Activity implements OnScoreSubmitObserver{
	private ChallengeScrollGameView.ChallengeScrollGameThread mGameThread;
	private ChallengeScrollGameView mGameView;
	private ProgressDialog mScoreSubmitProgress;
	
	/**********
	 * Menu
	 *********/
	public static final int MENU_SCORE = 2;
	public static final int MENU_SETTINGS = 5;
	/**
	 * Set before each submission and read in onScoreSubmit: false opens the challenges screen,
	 * true leaves the callback idle.
	 */
	boolean submitSilent = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.main_challenge);

		mGameView = (ChallengeScrollGameView) findViewById(R.id.game);
		
		mGameThread = mGameView.getThread();

		if (savedInstanceState != null) {
			mGameThread.restoreState(savedInstanceState);
		}
		mGameView.requestFocus();
		
		setFullscreen();
		mScoreSubmitProgress = new ProgressDialog(this);
		// Cancelable, so Back can close it; onScoreSubmit therefore checks isShowing before
		// dismissing.
		mScoreSubmitProgress.setCancelable(true);
		mScoreSubmitProgress.setMessage("Submitting score to server....");
		Toast.makeText(this, "Tap on screen to start the challenge.", Toast.LENGTH_SHORT).show();
		// Registered here and again in onResume; onPause clears it.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
	}

	public void setFullscreen() {
		boolean fullscreen = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("fullscreen", true);
		if (fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		if (mGameView != null)
			mGameView.requestLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGameView.getThread().pause();

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sp.edit();
		// Stored under a different key from the arcade one, so each mode keeps its own level.
		editor.putInt("level-challenge", mGameThread.getCurrentLevelIndex());
		editor.commit();
		// Unregisters while paused, so the singleton keeps no finished activity; onResume
		// registers again.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGameView != null)
			mGameView.cleanUp();
		mGameView = null;
		mGameThread = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate; the thread writes its own state into the bundle.
		mGameThread.saveState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SCORE, 0, R.string.score).setIcon(
				R.drawable.sl_icon_scoreloop);
		menu.add(0, MENU_SETTINGS, 0, R.string.settings).setIcon(
				android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case MENU_SCORE:
		{
			Intent score = new Intent(this, LeaderboardsScreenActivity.class);
		    // Mode 2 here versus 1 in the arcade menu; leaderboard 3 in both.
		    score.putExtra("mode", 2);	            	
		    score.putExtra("leaderboard", 3);
	        startActivity(score);
		}
			break;
		case MENU_SETTINGS: {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		}
			break;

		default:
			return false;
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Helper.flurryStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Helper.flurryStart(this);
	}
	
	public void gameCompleted()
	{
		Toast.makeText(this, "Challenge completed!", Toast.LENGTH_SHORT).show();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.score);
		builder.setTitle("Congratulations!");
		// Adds a random 0 to 49 to the stored score, e.g. 120 becomes a value from 120 to 169; the
		// same value is shown and later submitted.
		double score = Score.getScore(getApplicationContext()) + new Random().nextInt(50);
		submitSilent = false;
		// Not cancelable, so the dialog closes only through its single button.
		builder.setMessage("Your Score : "+score).setCancelable(false);
		builder.setPositiveButton("Challenges",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Submits with the game type held by the application class; the result
						// arrives in onScoreSubmit while the progress dialog is showing.
						ScoreloopManagerSingleton.get().onGamePlayEnded(score, BubbleChallengeApplication.getGameType());
						mScoreSubmitProgress.show();
						dialog.cancel();
					}
				});
		builder.show();
	}

	@Override
	public void onScoreSubmit(int status, Exception error) {
		// After a normal completion, the progress dialog is closed, a failed submit is shown, and
		// this activity is replaced by the challenges screen. A silent submission from quitting
		// only ends the game.
		if (!submitSilent) {
				// The dialog may already be closed, since it is cancelable.
				if (mScoreSubmitProgress != null && mScoreSubmitProgress.isShowing()) {
					mScoreSubmitProgress.dismiss();
				}
				if (error != null) {
					Toast.makeText(getApplicationContext(), "Score could not be sent to the server.", Toast.LENGTH_LONG).show();
				}
				
				Intent challengesIntent = new Intent(this, ChallengesScreenActivity.class);
				startActivity(challengesIntent);
				// Finishing removes the game screen, so Back from the challenges screen does not
				// return to it.
				finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is caught to confirm quitting; returning true consumes the key, and other keys get
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{		
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(R.drawable.score);
			alert.setTitle("Quit Challenge?");
			alert.setMessage("Would you like to quit challenge? You might loose the coins!");
			
	        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	double score = Score.getScore(getApplicationContext()) + new Random().nextInt(50);
					// Set before submitting, so the callback for this submission skips the
					// progress and navigation steps; finish follows at once.
					submitSilent = true;
					ScoreloopManagerSingleton.get().onGamePlayEnded(score, BubbleChallengeApplication.getGameType());
					dialog.cancel();
	            	finish();
	            }
	        });
	        
	        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.cancel();
	            }
	        });
			alert.show();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
