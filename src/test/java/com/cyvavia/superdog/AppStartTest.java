/*
 * Starts the app from the splash screen. It checks that the white list stored during startup
 * reached SuperDogApplication with a row having the expected ssid and name. It also checks that
 * the tab host's container holds exactly one child, which contains the MyListView lv_wifi.
 */
package com.cyvavia.superdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.views.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		// Clears the database helper singleton so it does not keep a previous test's context.
		AppTestSupport.resetSingletons();
	}

	@Test
	public void splashHandsStoredWhiteListOnAndTabHostEmbedsSearchTab() throws Exception {
		SuperDogTabActivity tabs = AppTestSupport.startApp().get();
		SuperDogApplication app = (SuperDogApplication) RuntimeEnvironment.getApplication();
		boolean hasCmcc = false;
		for (SysWhiteListModel model : app.getSysWhiteListModels()) {
			// Using |= keeps the flag true once any row matches, so the order of rows does not
			// matter.
			hasCmcc |= "CMCC".equals(model.getSsid()) && "中国移动".equals(model.getName());
		}
		assertTrue(hasCmcc);
		LinearLayout container = (LinearLayout) tabs.findViewById(R.id.container);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0).findViewById(R.id.lv_wifi) instanceof MyListView);
	}
}
