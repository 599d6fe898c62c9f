/*
 * Keeps one running score per game mode in static fields, where -1 means not yet loaded from the
 * default SharedPreferences. getScore loads the current mode's value on first use, and addScore
 * adds to that cached value. submit writes it back and reports it to Scoreloop on the UI thread.
 * Each method acts only on the mode that BubbleChallengeApplication.getGameType() returns at the
 * time of the call, so getScore must run before addScore for the sum to start from the stored
 * value.
 */
package com.gallatia.gameone.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gallatia.gameone.ArcadeActivity;
import com.gallatia.gameone.BubbleChallengeApplication;
import com.gallatia.gameone.ChallengeActivity;
import com.gallatia.gameone.ClassicActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class Score {
    private static final String PREF_SCORE_ARCADE = "score_arcade";
    private static final String PREF_SCORE_CLASSIC = "score_classic";
    private static final String PREF_SCORE_CHALLENGE = "score_challenge";
    
    /**
     * Boxed Integers; comparing them with -1 unboxes them, so the checks compare numbers.
     */
    private static Integer ScoreClassic = -1;
    private static Integer ScoreArcade = -1;
    private static Integer ScoreChallenge = -1;
    
    public static int getScore(Context context){
    	
    	SharedPreferences settings;
    	settings = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	int score = 0;

		//Classic
		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_CLASSIC){
			if(ScoreClassic==-1){
				ScoreClassic = settings.getInt(PREF_SCORE_CLASSIC, 0);
			}
			score = ScoreClassic;
		}

		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_ARCADE){
	    	if(ScoreArcade==-1){
	    		ScoreArcade = settings.getInt(PREF_SCORE_ARCADE, 0);
	    	}
	    	score = ScoreArcade;
		}

		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_CHALLENGE){
	    	if(ScoreChallenge==-1){
	    		ScoreChallenge = settings.getInt(PREF_SCORE_CHALLENGE, 0);
	    	}
	    	score = ScoreChallenge;
		}
    	
    	return score;
    }
    
    public static void submit(Context context){
    	
    	SharedPreferences settings;
    	settings = PreferenceManager.getDefaultSharedPreferences(context);

		//Classic
		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_CLASSIC){
	    	// commit writes synchronously before the score is posted onward.
	    	settings.edit().putInt(PREF_SCORE_CLASSIC, ScoreClassic).commit();
			//send classic score to scoreloop
	        ClassicActivity mContext = (ClassicActivity)context;
	        mContext.runOnUiThread(new Runnable() {
	            public void run() 
	            {
	            	// The Runnable reads the static field when it runs, so a score added between
	            	// posting and running is the one sent.
	            	ScoreloopManagerSingleton.get().onGamePlayEnded(ScoreClassic.doubleValue(), BubbleChallengeApplication.getGameType());
	            }
	        });    
		}

		//Arcade
		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_ARCADE){
	    	settings.edit().putInt(PREF_SCORE_ARCADE, ScoreArcade).commit();
	    	//send arcade score to scoreloop
	        ArcadeActivity mContext = (ArcadeActivity)context;
	        mContext.runOnUiThread(new Runnable() {
	            public void run() 
	            {
	            	ScoreloopManagerSingleton.get().onGamePlayEnded(ScoreArcade.doubleValue(), BubbleChallengeApplication.getGameType());
	            }
	        });    
		}
		
		//Challenge
		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_CHALLENGE){
	    	settings.edit().putInt(PREF_SCORE_CHALLENGE, ScoreChallenge).commit();
	    	//send challenge score to scoreloop
	        ChallengeActivity mContext = (ChallengeActivity)context;
	        mContext.runOnUiThread(new Runnable() {
	            public void run() 
	            {
	            	ScoreloopManagerSingleton.get().onGamePlayEnded(ScoreChallenge.doubleValue(), BubbleChallengeApplication.getGameType());
	            }
	        });    
		}
    }
    
    public static void addScore(Context context, int score){

		//Classic
		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_CLASSIC){
	    	ScoreClassic += score;
		}

		//Arcade
		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_ARCADE){
	    	ScoreArcade += score;
		}
		
		//Challenge
		if(BubbleChallengeApplication.getGameType() == BubbleChallengeApplication.GAME_TYPE_CHALLENGE){
	    	ScoreChallenge += score;
		}
    }
    
    public static void resetChallengesScore(Context context){
    	// Setting -1 makes the next getScore reload, and since 0 is written below, that reload
    	// yields 0.
    	ScoreChallenge = -1;

    	SharedPreferences settings;
    	settings = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	settings.edit().putInt(PREF_SCORE_CHALLENGE, 0).commit();
    }
    
}
