/*
 * Checks the app's network calls against a StubServer that serves files from a temporary folder,
 * and against no server at all. Each test first resets the app's singletons so database and
 * preference state from one test cannot leak into the next. Server-backed tests start the server
 * on tmp's root and stop it in a finally block, so a failed assertion never leaves it running for
 * later tests. The feedback test reads feedback.log back from that folder to see what the server
 * received.
 */
package com.cyvavia.superdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvavia.superdog.db.SysWhiteListDBUtil;
import com.cyvavia.superdog.model.AppVersionInfoModel;
import com.cyvavia.superdog.model.FeedBackModel;
import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.service.AppServiceImpl;
import com.cyvavia.superdog.service.FeedBackServiceImpl;
import com.cyvavia.superdog.service.SysWhiteListService;
import com.cyvavia.superdog.utils.BaseRestfulApiConstant;
import com.cyvavia.superdog.utils.FeedBackRestfulApiRequester;
import com.cyvavia.superdog.utils.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context context;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns true on the first exact, case-sensitive SSID match, and false for an empty list.
	 * Calling equals on ssid means a model whose SSID is null is skipped rather than throwing.
	 */
	private static boolean contains(Iterable<SysWhiteListModel> models, String ssid) {
		for (SysWhiteListModel model : models) {
			if (ssid.equals(model.getSsid())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startFetchesNewerWhiteListIntoDatabaseAndApplication() throws Exception {
		// The server is stopped as soon as start-up returns, so the assertions below pass only if
		// startApp finished the white-list fetch and stored its results before returning.
		StubServer server = AppTestSupport.startServer(tmp.getRoot());
		try {
			AppTestSupport.startApp();
		} finally {
			server.stop();
		}
		SuperDogApplication app = (SuperDogApplication) RuntimeEnvironment.getApplication();
		// The fetched list must reach both the application's in-memory list and the database, and
		// the stored standard version must change to the fetched value.
		assertTrue(contains(app.getSysWhiteListModels(), "AndroidAP"));
		assertTrue(contains(app.getSysWhiteListModels(), "CMCC"));
		assertTrue(contains(SysWhiteListDBUtil.getInstance(context).getSysWhiteListModels(), "CMCC-EDU"));
		assertEquals("1340000000", new PreferencesUtil(context).getStandardVersion());
	}

	@Test
	public void feedbackReachesServerAndItsAnswerIsTheResult() throws Exception {
		StubServer server = AppTestSupport.startServer(tmp.getRoot());
		try {
			FeedBackModel model = new FeedBackModel();
			model.setOperatorSys("Android");
			model.setContent("连接太慢");
			// 200 is the HTTP status the send returns; on its own it does not show what arrived,
			// so the log file is checked as well.
			assertEquals(200, new FeedBackServiceImpl(context).sendFeedBackContent(model));
			String kept = new String(Files.readAllBytes(new File(tmp.getRoot(), "feedback.log").toPath()), "UTF-8");
			// Passing kept as the message prints the whole log on failure; the match shows the
			// content travels under the JSON key issues, readable as UTF-8.
			assertTrue(kept, kept.contains("\"issues\":\"连接太慢\""));
		} finally {
			server.stop();
		}
	}

	@Test
	public void serverDownGivesConnectionFailAndCallersKeepDefaults() {
		// With no server started every caller must degrade rather than throw: CONNECTION_FAIL from
		// the requester, request code 500 and no version from the lookup, an empty white-list, and
		// the standard version left at its default.
		assertEquals(BaseRestfulApiConstant.CONNECTION_FAIL,
				FeedBackRestfulApiRequester.sendFeedBackInfo(context, new FeedBackModel()));
		AppVersionInfoModel version = new AppServiceImpl(context).getOnlineAppVersion("Android");
		assertEquals(500, version.getRequestCode());
		assertEquals(null, version.getVersion());
		assertTrue(new SysWhiteListService(context).getWhiteList().isEmpty());
		assertEquals("1337099084", new PreferencesUtil(context).getStandardVersion());
	}
}
