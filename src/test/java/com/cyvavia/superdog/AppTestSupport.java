package com.cyvavia.superdog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;
import com.cyvavia.superdog.views.SplashView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Test helpers: start the app as a user does and wait for its background work. */
public class AppTestSupport {

	/** The database helper keeps the first test's context; each test gets its own. */
	public static void resetSingletons() throws Exception {
		Field field = UserUpdateWifiDBUtil.class.getDeclaredField("userUpdateWifiDBUtil");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the activity has started another one. */
	public static Intent waitForNextActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).peekNextStartedActivity();
			if (next != null) {
				return shadowOf(activity).getNextStartedActivity();
			}
			Thread.sleep(25);
		}
		return null;
	}

	/** Runs the main looper, letting background tasks post their results, for about ms. */
	public static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 25) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Splash, then the tab host with the first tab embedded. */
	public static ActivityController<SuperDogTabActivity> startApp() throws Exception {
		ActivityController<SplashView> splash = Robolectric.buildActivity(SplashView.class).setup();
		Intent next = waitForNextActivity(splash.get());
		assertNotNull("splash opened nothing", next);
		ActivityController<SuperDogTabActivity> tabs = Robolectric.buildActivity(
				SuperDogTabActivity.class, next).setup();
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		return tabs;
	}

	/** The server stand-in on port 80, serving a copy of stubs/server/data made in dir. */
	public static StubServer startServer(File dir) throws Exception {
		for (File file : new File("stubs/server/data").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
		StubServer server = new StubServer(dir, 80);
		server.start();
		return server;
	}
}
