// Stand-in for the AdWhirl ad banner (an ad service that can't be reached here): a plain labelled
// box where the banner would show.
package com.adwhirl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdWhirlLayout extends TextView {
	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
}
