/*
 * Covers the About and feedback screens, each built directly with Robolectric rather than through
 * the tab host. The feedback tests grant READ_PHONE_STATE before building the activity. The
 * sending test runs the same screen first with no server and then with a StubServer on tmp's root,
 * whose feedback.log shows what was received.
 */
package com.cyvavia.superdog.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aboutShowsTheVersionTheDogAndTellsAFriend() {
		AboutView about = Robolectric.buildActivity(AboutView.class).setup().get();
		// The label is compared as the whole formatted string, spacing included.
		assertEquals("版  本  号：1.2 Beta", ((TextView) about.findViewById(R.id.tv_version)).getText());
		about.findViewById(R.id.iv_info_logo).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		about.findViewById(R.id.setting_tell).performClick();
		// Tell-a-friend starts an SMS compose intent whose body is the setting_tell string.
		Intent sms = shadowOf(about).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(about.getString(R.string.setting_tell), sms.getStringExtra("sms_body"));
		about.findViewById(R.id.btn_header_back).performClick();
		assertTrue(about.isFinishing());
	}

	private FeedBackView feedback() {
		// The permission is granted before setup so the screen is built as on a device that allows
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.buildActivity(FeedBackView.class).setup().get();
	}

	@Test
	public void feedbackCutsLongTextAndRefusesAnEmptyOne() {
		FeedBackView view = feedback();
		EditText entry = (EditText) view.findViewById(R.id.entry);
		// 130 copies of one character are typed; the field keeps 100 and warns with a toast.
		entry.setText(new String(new char[130]).replace('\0', '字'));
		assertEquals(100, entry.getText().length());
		assertEquals("最多输入100个字", ShadowToast.getTextOfLatestToast());
		entry.setText("");
		// Confirm on empty text must be refused with a toast.
		view.findViewById(R.id.confirmButton).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsSentToTheServerAndTheAnswerDecides() throws Exception {
		FeedBackView view = feedback();
		EditText entry = (EditText) view.findViewById(R.id.entry);
		entry.setText("连接老是断");
		// With no server running the send fails, a failure toast shows and the screen stays open
		// for another try.
		view.findViewById(R.id.confirmButton).performClick();
		AppTestSupport.settle(1500);
		assertEquals("发送失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(view.isFinishing());

		StubServer server = AppTestSupport.startServer(tmp.getRoot());
		try {
			// The text is still in the field, so the second tap resends it; this time success
			// closes the screen.
			view.findViewById(R.id.confirmButton).performClick();
			AppTestSupport.settle(1500);
		} finally {
			server.stop();
		}
		assertEquals("发送成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(view.isFinishing());
		// feedback.log is read after the server stops, from the folder it served.
		String kept = new String(Files.readAllBytes(new File(tmp.getRoot(), "feedback.log").toPath()), "UTF-8");
		assertTrue(kept, kept.contains("\"issues\":\"连接老是断\""));
	}
}
