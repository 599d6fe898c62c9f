// Stand-in for the Scoreloop UI library's leaderboards screen (the online service can't be reached
// here): lists the scores this process recorded under the "mode" extra, highest first.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mode = getIntent().getIntExtra("mode", 0);
		List<Double> scores = new ArrayList<Double>(ScoreloopManagerSingleton.get().scores(mode));
		Collections.sort(scores, Collections.reverseOrder());
		StringBuilder text = new StringBuilder("Leaderboard, mode " + mode + "\n");
		for (int i = 0; i < scores.size(); i++) {
			text.append(i + 1).append(". ").append(scores.get(i).intValue()).append('\n');
		}
		if (scores.isEmpty()) {
			text.append("No scores yet.");
		}
		TextView list = new TextView(this);
		list.setText(text);
		setContentView(list);
	}
}
