// Stand-in for the Scoreloop UI library's manager (the online service can't be reached here).
// It keeps the observers and the scores of this process only: no account, no server.
package com.scoreloop.client.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreloopManagerSingleton {
	private static ScoreloopManagerSingleton sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, List<Double>> mScores = new HashMap<Integer, List<Double>>();
	OnCanStartGamePlayObserver mCanStartObserver;
	OnStartGamePlayRequestObserver mStartRequestObserver;
	private OnScoreSubmitObserver mScoreSubmitObserver;

	private ScoreloopManagerSingleton(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void init(Context context, String gameSecret) {
		sInstance = new ScoreloopManagerSingleton(context);
	}

	public static ScoreloopManagerSingleton get() {
		if (sInstance == null) {
			throw new IllegalStateException("ScoreloopManagerSingleton.init was not called");
		}
		return sInstance;
	}

	public static void destroy() {
		sInstance = null;
	}

	public void setOnCanStartGamePlayObserver(OnCanStartGamePlayObserver observer) {
		mCanStartObserver = observer;
	}

	public void setOnStartGamePlayRequestObserver(OnStartGamePlayRequestObserver observer) {
		mStartRequestObserver = observer;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		mScoreSubmitObserver = observer;
	}

	/**
	 * Records the score under its mode, then reports success to the score submit observer of the
	 * moment, later on the main thread, as an answer from the server would come.
	 */
	public void onGamePlayEnded(Double score, Integer mode) {
		scores(mode == null ? 0 : mode).add(score);
		final OnScoreSubmitObserver observer = mScoreSubmitObserver;
		if (observer != null) {
			mHandler.post(new Runnable() {
				public void run() {
					observer.onScoreSubmit(0, null);
				}
			});
		}
	}

	/** The scores recorded under a mode, in the order they came. */
	List<Double> scores(int mode) {
		List<Double> scores = mScores.get(mode);
		if (scores == null) {
			scores = new ArrayList<Double>();
			mScores.put(mode, scores);
		}
		return scores;
	}

	public void showWelcomeBackToast(long delay) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "Welcome back!", Toast.LENGTH_SHORT).show();
			}
		}, delay);
	}
}
