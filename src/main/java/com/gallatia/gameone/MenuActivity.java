/*
 * Builds the main menu. Five text buttons share one font and one press animation, and each button
 * runs its action only after that animation begins shrinking it. The classic and arcade buttons
 * set the global game type and then start their game. Other buttons open the Scoreloop challenges
 * screen or settings, or submit the stored score. A score submission is answered later in
 * onScoreSubmit, and a challenge started from Scoreloop arrives in onStartGamePlayRequest.
 */
package com.gallatia.gameone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.gallatia.gameone.helpers.Score;
import com.gallatia.gameone.helpers.TopExceptionHandler;
import com.heyzap.sdk.HeyzapLib;
import com.scoreloop.client.android.ui.ChallengesScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.OnStartGamePlayRequestObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

/**
 * Scoreloop treats this activity as the score-submit observer only between onResume and onPause.
 * It is the game-play-request observer from onCreate until onDestroy.
 */
public class MenuActivity extends Activity implements OnScoreSubmitObserver, OnStartGamePlayRequestObserver {
	
	private Typeface font;
	/**
	 * Shown when the score button is pressed and dismissed in onScoreSubmit. Because it is
	 * cancelable, the user can close it before the server answers.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Every button shares these two animations. animateButton replaces their listeners on each
	 * press, so the latest press decides which runnable gets posted.
	 */
	private Animation upScale, downScale;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.menu_activity);
	    // A crash is written to stack.trace before the handler installed earlier takes over.
	    if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof TopExceptionHandler)) {
	    	Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(this));
	    }
	    
	    progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Submitting score to server...");
		progressDialog.setCancelable(true);
		
		font = Typeface.createFromAsset(getAssets(), "fonts/Chunkfive.otf");	    
		upScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		downScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaledown);
	    
	    HeyzapLib.load(this);
			
		// Classic is the game type at menu start, before any button is pressed.
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_CLASSIC);
		
		TextView tv = (TextView) findViewById(R.id.puzzle);
		tv.setTypeface(font);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateButton(v, new Runnable() {
					@Override
					public void run() {
						// set game type
						BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_CLASSIC);
						
						// start game
						Intent i = new Intent(MenuActivity.this, ClassicActivity.class);
						startActivity(i);
					}
				});
			}
		});
		
		tv = (TextView) findViewById(R.id.arcade);
		tv.setTypeface(font);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateButton(v, new Runnable() {
					@Override
					public void run() {
						// set game type
						BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_ARCADE);
												
						// start game
						Intent i = new Intent(MenuActivity.this, ArcadeActivity.class);
						startActivity(i);
					}
				});				
			}
		});
		
		tv = (TextView) findViewById(R.id.challenge);
		tv.setTypeface(font);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateButton(v, new Runnable() {
					@Override
					public void run() {
						// go to score loop challenges screen
						Intent i = new Intent(MenuActivity.this, ChallengesScreenActivity.class);
						startActivity(i);						
					}
				});
			}
		});
		
		tv = (TextView) findViewById(R.id.profile);
		tv.setTypeface(font);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits the score kept by Score as a double, with mode 0. The result arrives
				// later in onScoreSubmit, which dismisses the dialog shown here.
				animateButton(v, new Runnable() {
					@Override
					public void run() {
					    // show progress dialog
						progressDialog.show();
						
						// submit score
						ScoreloopManagerSingleton.get().onGamePlayEnded(Double.valueOf(Score.getScore(getApplicationContext())), 0);
					}
				});
			}
		});
				
		tv = (TextView) findViewById(R.id.settings);
		tv.setTypeface(font);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateButton(v, new Runnable() {
					@Override
					public void run() {
				        Intent settings = new Intent(MenuActivity.this, SettingsActivity.class);
				        startActivity(settings);
					}
				});
			}
		});		
		
		ScoreloopManagerSingleton.get().showWelcomeBackToast(100);

		// Lets Scoreloop start a challenge game through onStartGamePlayRequest. onDestroy clears
		// this again.
		ScoreloopManagerSingleton.get().setOnStartGamePlayRequestObserver(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Plays upScale on the view and, when it ends, plays downScale. When downScale starts, the
	 * runnable is posted to run 200 ms later on the UI thread, so the screen change happens while
	 * the button is still shrinking. A null runnable gives only the animation.
	 */
	protected void animateButton(final View v, final Runnable runnable) {
		// animate up
		upScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// animate down
				v.startAnimation(downScale);
				downScale.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if(null != runnable) {
							new Handler().postDelayed(runnable, 200);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				v.startAnimation(downScale);
			}
		});
		v.startAnimation(upScale);
	}
	
	@Override
	public void onScoreSubmit(int status, Exception error) {
	    // close progress dialog
		if(null != progressDialog) {
      	  	progressDialog.dismiss();
		}
		// A failed submit only adds a toast. The leaderboard screen below opens either way, with
		// the extra "leaderboard" set to 3.
		if(null != error) {
			Toast.makeText(this, "Score could not be sent to the server.", Toast.LENGTH_LONG).show();
		}
		
		Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
        intent.putExtra("leaderboard", 3);
        startActivity(intent);	

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the submit observer while paused. onResume sets it again, so the two calls pair
		// up across each pause and resume.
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
		ScoreloopManagerSingleton.get().setOnStartGamePlayRequestObserver(null);
	}

	/**
	 * Scoreloop calls this when a challenge is to be played. The challenge score is reset before
	 * ChallengeActivity starts, so the new game begins from the reset value.
	 */
	@Override
	public void onStartGamePlayRequest(Integer mode) {
		// set game type
		BubbleChallengeApplication.setGameType(BubbleChallengeApplication.GAME_TYPE_CHALLENGE);
		
		// reset user's score
		Score.resetChallengesScore(getApplicationContext());
		
		// start game
		Intent i = new Intent(MenuActivity.this, ChallengeActivity.class);
		startActivity(i);		
	}
}
