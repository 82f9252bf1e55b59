/*
 * Draws the decor view into a bitmap of its size, then paints the shadow's latest frame over it at
 * the game view's window offset. The frame lives in the shadow, not in the view hierarchy that
 * decor.draw renders.
 */
package com.fennonix.Katar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import screen.ShadowScreenSurfaceView;

/**
 * The start: Robolectric starts MainActivity as Android does, and the window, with the first frame
 * that the game view's own thread posts, is written to target/screen.png. Run with
 * `mvn test -Dtest=StartKatar`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartKatar {
	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ShadowScreenSurfaceView screen = Shadow.extract(activity.view);
		// Polls every 10 ms, for up to ten seconds, for the first frame.
		for (int waited = 0; screen.getFrame() == null && waited < 10000; waited += 10) {
			Thread.sleep(10);
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		decor.draw(canvas);
		int[] at = new int[2];
		activity.view.getLocationInWindow(at);
		canvas.drawBitmap(screen.getFrame(), at[0], at[1], null);
		// The path is relative to the working directory, and FileOutputStream needs target/ to
		// exist.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Katar's screen: " + file.getAbsolutePath());
		// Pausing ends the view's render thread.
		controller.pause();
	}
}
