/*
 * Runs the app under Robolectric with native graphics, from the splash screen to the tab screen,
 * while a StubServer on port 80 serves stubs/server/data. It draws the window into
 * target/screen.png and prints each visible, non-empty text. The server is stopped in the finally
 * block, even if startup or drawing fails.
 */
package com.cyvavia.superdog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The README's start command: runs the app from its launcher activity to the tab screen with the
 * server stand-in up, saves target/screen.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new File("stubs/server/data"), 80);
		server.start();
		try {
			View screen = AppTestSupport.startApp().get().getWindow().getDecorView();
			// Runs queued main-thread work for about half a second so the picture shows the
			// settled screen.
			AppTestSupport.settle(500);
			// The bitmap takes the decor view's laid-out size, so the image matches the window.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			printTexts(screen);
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first. Hidden TextViews and TextViews with empty text are skipped,
	 * but their children are still visited.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("[screen] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
