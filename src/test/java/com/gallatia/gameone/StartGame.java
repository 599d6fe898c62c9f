package com.gallatia.gameone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the game as a user would (the Application from the manifest, then the launcher
 * MenuActivity), writes target/menu.png and prints the buttons. Not part of the test run:
 * mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	@Test
	public void start() throws Exception {
		// setup() runs create, start, resume and visible, so the decor view is laid out and has a
		// size to draw.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View screen = menu.getWindow().getDecorView();
		// NATIVE graphics mode makes this draw real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory. The target folder must already exist, or
		// the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (int id : new int[] { R.id.puzzle, R.id.arcade, R.id.challenge, R.id.profile, R.id.settings }) {
			System.out.println("Button: " + ((TextView) menu.findViewById(id)).getText());
		}
		System.out.println("Screen written to target/menu.png");
	}
}
