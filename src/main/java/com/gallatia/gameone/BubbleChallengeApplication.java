/*
 * Application subclass that holds process-wide static game state and tells the leaderboard library
 * whether a game session may start. onCreate initialises the library singleton, registers itself
 * as that observer and resets the state. onTerminate destroys the singleton and clears the status.
 * The activities read and set the game type through the static accessors.
 */
package com.gallatia.gameone;

import android.app.Application;

import com.scoreloop.client.android.ui.OnCanStartGamePlayObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class BubbleChallengeApplication extends Application implements
		OnCanStartGamePlayObserver {
	public enum GamePlaySessionStatus {
		CHALLENGE, NONE, NORMAL
	}

	public final static int GAME_TYPE_CLASSIC = 0;
	public final static int GAME_TYPE_ARCADE = 1;
	public final static int GAME_TYPE_CHALLENGE = 2;

	private static GamePlaySessionStatus _gamePlaySessionStatus;
	/**
	 * Starts at -1 in onCreate, matching none of the GAME_TYPE constants until setGameType is
	 * called.
	 */
	private static int mGameType;

	public static void setGameType(int gametype){
		mGameType = gametype;
	}
	
	public static int getGameType(){
		return mGameType;
	}
	
	public static GamePlaySessionStatus getGamePlaySessionStatus() {
		return _gamePlaySessionStatus;
	}

	public static void setGamePlaySessionStatus(GamePlaySessionStatus status) {
		_gamePlaySessionStatus = status;
	}

	/**
	 * Delegates to policy2, so a session is refused while the status is NORMAL.
	 */
	@Override
	public boolean onCanStartGamePlay() {
		/*
		 * Switch between different policies here
		 */
		return policy2();
	}

	/**
	 * Allows play in every case, resetting a NORMAL status to NONE on the way.
	 */
	private boolean policy1() {
		if (_gamePlaySessionStatus == GamePlaySessionStatus.NORMAL) {
			_gamePlaySessionStatus = GamePlaySessionStatus.NONE;
			return true;
		} else {
			return true;
		}
	}

	private boolean policy2() {
		if (_gamePlaySessionStatus == GamePlaySessionStatus.NORMAL) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// initialize the ScoreloopManagerSingleton at app startup
		ScoreloopManagerSingleton.init(this,
				"YOUR_SCORELOOP_GAME_SECRET");
		// set a callback that decides whether a game play session may start
		ScoreloopManagerSingleton.get().setOnCanStartGamePlayObserver(this);
		_gamePlaySessionStatus = GamePlaySessionStatus.NONE;
		mGameType = -1;

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ScoreloopManagerSingleton.destroy();
		_gamePlaySessionStatus = null;
	
	}

}
