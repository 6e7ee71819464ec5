/*
 * Gives the tests one device setup and two waiting helpers. prepare starts the QuoteServer, grants
 * permissions, sets a fixed IMEI, mounted storage, the sandbox flag and updateShow, then returns
 * the server for checks on its store. waitFor keeps draining the main looper so that callbacks
 * posted by worker threads run while a condition is polled. nextStarted builds on waitFor to hand
 * back an activity's next started intent.
 */
package com.brasaza.quote;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import quoteserver.QuoteServer;

/**
 * The device's part for tests and the start: the stand-in server running, the permissions
 * granted, an IMEI and mounted storage, and waiting on the app's worker threads.
 */
public class Device {

	/**
	 * The account tests compare the deviceId stored on the server against this value.
	 */
	public static final String IMEI = "860000000000001";

	/**
	 * Each test calls this before building any activity, so the permissions, IMEI and flags are in
	 * place when screens read them.
	 */
	public static QuoteServer prepare() {
		QuoteServer server = QuoteServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.READ_CONTACTS,
				android.Manifest.permission.CALL_PHONE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ActivityGroup children: Android 15 asks its system context (none here) whether an activity is
		// an SDK-sandbox one; this device has that feature off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Replacing the static FEATURE_FLAGS makes every Flags lookup go through the fake with the
		// flag above off.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// An update check left running by an earlier test would find no package once that test is torn
		// down and offer an update in this one: the device has already said "以后再说".
		QuoteApplication.updateShow = "ignore";
		return server;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Callbacks posted by worker threads run here, before the condition is checked.
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition, so a condition that holds at the
			// last moment still passes; fail throws, which ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// The short sleep gives worker threads time between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity the given one starts, once it has started one. */
	public static Intent nextStarted(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// peek leaves the intent queued while waiting; get then takes it off, so the next call
		// returns the following start.
		return shadowOf(activity).getNextStartedActivity();
	}
}
