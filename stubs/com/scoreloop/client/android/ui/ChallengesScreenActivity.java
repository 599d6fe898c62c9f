// Stand-in for the Scoreloop UI library's challenges screen (the online service can't be reached
// here): one button that asks the game whether a play may start and, if so, requests one.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChallengesScreenActivity extends Activity {
	/** The mode sent with the game play request. */
	static final int CHALLENGE_MODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView status = new TextView(this);
		status.setText("Challenges (offline stand-in)");
		Button start = new Button(this);
		start.setText("Start challenge");
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ScoreloopManagerSingleton manager = ScoreloopManagerSingleton.get();
				if (manager.mCanStartObserver != null && !manager.mCanStartObserver.onCanStartGamePlay()) {
					status.setText("A game is running; finish it before starting a challenge.");
				} else if (manager.mStartRequestObserver != null) {
					manager.mStartRequestObserver.onStartGamePlayRequest(CHALLENGE_MODE);
					finish();
				}
			}
		});
		layout.addView(status);
		layout.addView(start);
		setContentView(layout);
	}
}
