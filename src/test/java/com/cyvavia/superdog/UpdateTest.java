/*
 * Checks the in-app update flow end to end: the version check at start-up, the offer dialog, the
 * download service with its progress notification, and the parsing of the version reply.
 * Server-backed tests write versions.txt into the folder the StubServer serves, so each test
 * chooses the version the server offers. The download test writes nothing and relies on the
 * server's default reply, which must offer a newer version named superdog-1.3.apk.
 */
package com.cyvavia.superdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cyvavia.superdog.model.AppVersionInfoModel;
import com.cyvavia.superdog.service.AppServiceImpl;
import com.cyvavia.superdog.service.AppVersionUpdateService;
import com.cyvavia.superdog.utils.UpdateTool;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final android.app.Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
	}

	/** The server stand-in offering only this versions.txt line. */
	private StubServer serverOffering(String version) throws Exception {
		StubServer server = AppTestSupport.startServer(tmp.getRoot());
		FileWriter out = new FileWriter(new File(tmp.getRoot(), "versions.txt"));
		// Each line holds pipe-separated fields, which the tests read as platform, version name,
		// version code, forced flag, download link and description, in that order.
		out.write(version + "\n");
		out.close();
		return server;
	}

	@Test
	public void newerVersionIsOfferedAndDecliningAForcedOneClosesTheApp() throws Exception {
		StubServer server = serverOffering("Android|1.3|4|true|http://mobapi.example/download/superdog-1.3.apk|修复连接超时");
		try {
			SuperDogTabActivity tabs = AppTestSupport.startApp().get();
			Dialog offer = AppTestSupport.waitForDialogWith(R.id.btn_download);
			// Version code 4 against the installed code is what makes this an offer, as isNew(4,
			// 3) shows below; the dialog shows the version name and description.
			assertEquals("1.3", ((TextView) offer.findViewById(R.id.old_versioncode)).getText());
			assertEquals("修复连接超时", ((TextView) offer.findViewById(R.id.version_description)).getText());
			// The offer line marks the update as forced, so declining finishes the activity
			// instead of only closing the dialog.
			offer.findViewById(R.id.btn_cancel).performClick();
			assertTrue(tabs.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		// Code 3 counts as current because isNew(3, 3) is false, so no dialog may appear even
		// after a 1.5 s wait.
		StubServer server = serverOffering("Android|1.2|3|true|http://mobapi.example/download/superdog-1.2.apk|当前版本");
		try {
			AppTestSupport.startApp();
			AppTestSupport.settle(1500);
		} finally {
			server.stop();
		}
		// Null means no dialog of any kind was shown during start-up.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void downloadShowsProgressAndAFileNotSignedLikeTheAppIsDropped() throws Exception {
		// External storage is reported as mounted for the whole test, before the app starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer server = AppTestSupport.startServer(tmp.getRoot());
		try {
			SuperDogTabActivity tabs = AppTestSupport.startApp().get();
			Dialog offer = AppTestSupport.waitForDialogWith(R.id.btn_download);
			// Accepting the offer closes the dialog, keeps the activity running and only requests
			// the service; the test must create and start that service itself.
			offer.findViewById(R.id.btn_download).performClick();
			assertFalse(offer.isShowing());
			assertFalse(tabs.isFinishing());
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(AppVersionUpdateService.class.getName(), start.getComponent().getClassName());

			// Robolectric does not run started services, so the service is built from the captured
			// intent and given one start command.
			Robolectric.buildService(AppVersionUpdateService.class, start).create().startCommand(0, 1);
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			File file = app.getFileStreamPath("superdog-1.3.apk");
			// Waits up to 200 × 25 ms = 5 s for background work to post anything to the main
			// looper, then 300 ms more for it to finish posting.
			for (int i = 0; i < 200 && main.isIdle(); i++) {
				Thread.sleep(25);
			}
			Thread.sleep(300);
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Runs posted tasks one at a time, at most 20, until notification 0 exists, so the
			// progress notification can be read before later tasks remove it.
			for (int i = 0; i < 20 && shadowOf(nm).getNotification(0) == null; i++) {
				main.runOneTask();
			}
			Notification progress = shadowOf(nm).getNotification(0);
			// The custom remote view is inflated to read its rate text; 100% means the whole file
			// arrived.
			assertEquals("100%", ((TextView) progress.contentView.apply(app, null).findViewById(R.id.rate)).getText());
			// Draining the rest of the queue runs the signature check: a file not signed like the
			// app is deleted and its notification cancelled.
			main.idle();
			assertNull(shadowOf(nm).getNotification(0));
			assertFalse(file.exists());
		} finally {
			server.stop();
		}
	}

	@Test
	public void versionRulesAndRepliesTheServiceCannotUse() throws Exception {
		// isNew(a, b) is true only for a strictly greater than b: 4 over 3 is new, while 3 over 3
		// and 2 over 3 are not.
		assertTrue(UpdateTool.isNew(4, 3));
		assertFalse(UpdateTool.isNew(3, 3));
		assertFalse(UpdateTool.isNew(2, 3));
		// The forced flag is given as maybe, which must parse as not forced while the other fields
		// still parse.
		StubServer server = serverOffering("Android|1.4|5|maybe|http://mobapi.example/download/a.apk|说明");
		try {
			// A platform the server has no line for yields request code 404.
			assertEquals(404, new AppServiceImpl(app).getOnlineAppVersion("iOS").getRequestCode());
			AppVersionInfoModel broken = new AppServiceImpl(app).getOnlineAppVersion("Android");
			assertEquals("1.4", broken.getVersion());
			assertEquals(5, broken.getVersionCode());
			assertFalse(broken.isForce_update());
		} finally {
			server.stop();
		}
	}
}
