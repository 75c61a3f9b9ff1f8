/*
 * Robolectric shadow whose sandbox-activity check always answers false, so activity starts inside
 * the tab host never take that path; it applies only in tests whose configuration lists this
 * shadow.
 */
package com.cyvavia.superdog;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up: on SDK 35 Robolectric's LocalActivityManager (the tab host) fails in this check;
 * no intent of this app is an SDK sandbox activity.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Both arguments are ignored; isInAndroidSdk = false stops Robolectric from requiring this
	 * class in the SDK jar.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
