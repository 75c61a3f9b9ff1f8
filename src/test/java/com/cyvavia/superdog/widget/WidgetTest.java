/*
 * Renders MyWidgetProvider's layout through ShadowAppWidgetManager and checks the texts and
 * colours for WiFi off, connected, nothing around and networks around, and that the switch
 * broadcast toggles WiFi. Each call to widget creates a new widget instance, so the provider draws
 * the current WiFi state from scratch. The second test keeps one instance and redraws it by
 * broadcasting the state change.
 */
package com.cyvavia.superdog.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = AppTestSupport.wifi(app);
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private View widget() {
		// Creating a widget runs the provider's update for the new id, so the returned view
		// reflects WiFi state at this moment.
		return widgets.getViewFor(widgets.createWidget(MyWidgetProvider.class, R.layout.luncherwidget));
	}

	@Test
	public void widgetShowsEachWifiState() {
		wifi.setWifiEnabled(false);
		View off = widget();
		assertEquals("WiFi已断开", text(off, R.id.tv_widget_state));
		assertEquals(app.getResources().getColor(R.color.blue_grey),
				((TextView) off.findViewById(R.id.tv_widget_state)).getCurrentTextColor());

		wifi.setWifiEnabled(true);
		AppTestSupport.setConnected(app, "Home", "00:00:00:00:00:01");
		View connected = widget();
		assertEquals("WiFi已连接", text(connected, R.id.tv_widget_state));
		// The SSID is shown with its quotes.
		assertEquals("\"Home\"", text(connected, R.id.tv_widget_state_info));
		assertEquals(app.getResources().getColor(R.color.widget_text_cor),
				((TextView) connected.findViewById(R.id.tv_widget_state)).getCurrentTextColor());

		AppTestSupport.setConnected(app, null, null);
		AppTestSupport.setScanResults(app);
		// Disconnected with no results shows the empty text; with two results the text gives the
		// count.
		assertEquals("神马都木有...", text(widget(), R.id.tv_widget_state_info));
		AppTestSupport.setScanResults(app, "A", "01", "[ESS]", -50, "B", "02", "[ESS]", -60);
		View around = widget();
		assertEquals("WiFi未连接", text(around, R.id.tv_widget_state));
		assertEquals("您身边有2个热点", text(around, R.id.tv_widget_state_info));
	}

	@Test
	public void switchFlipsWifiAndTheStateBroadcastRedraws() {
		wifi.setWifiEnabled(true);
		int id = widgets.createWidget(MyWidgetProvider.class, R.layout.luncherwidget);
		// This custom action flips WiFi, off here and back on at the end.
		app.sendBroadcast(new Intent("com.cyvavia.superdog.widgetswitch"));
		ShadowLooper.idleMainLooper();
		assertFalse(wifi.isWifiEnabled());
		// the home screen draws the last views anew, as after its own restart
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("WiFi已断开", text(widgets.getViewFor(id), R.id.tv_widget_state));
		// The redrawn views must still carry click listeners on both areas, so the provider has to
		// set them on every redraw.
		assertTrue(widgets.getViewFor(id).findViewById(R.id.ll_widget_right).hasOnClickListeners());
		assertTrue(widgets.getViewFor(id).findViewById(R.id.ll_widget_middle).hasOnClickListeners());
		app.sendBroadcast(new Intent("com.cyvavia.superdog.widgetswitch"));
		ShadowLooper.idleMainLooper();
		assertTrue(wifi.isWifiEnabled());
	}
}
