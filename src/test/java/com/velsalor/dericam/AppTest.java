/*
 * Base for the Robolectric tests. It resets the static state each test relies on and gives helpers
 * to open screens from Intents, click, type and read views. Helpers also catch the next started
 * activity and the latest alert. The camera's answers are played by calling the screen's
 * ICameraIOSessionCallback methods, but only when the screen has registered with the
 * RecordingCamera. The main looper is then drained so posted UI work finishes before assertions.
 * ap and wifiList build the byte layouts that the Wi-Fi list replies carry.
 */
package com.velsalor.dericam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.main.HiAddCameraActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Opens the app's screens as the app does and plays the camera; each test starts with no camera. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected RecordingCamera camera;

	@Before
	public void reset() {
		HiDataValue.CameraList.clear();
		HiAddCameraActivity.selectType = 0;
		// A fresh camera each test, not yet in CameraList; tests add it when a screen must find
		// "UID-1".
		camera = new RecordingCamera("Door", "UID-1", "admin", "old");
	}

	/** Opens a screen from an Intent with the given extras, as key, value pairs. */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(screen, intent);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and makes it visible, as a real
		// launch would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent next(Activity activity) {
		// Returns and removes the oldest not yet checked started Intent, or null when none is
		// left. So each call sees a different start.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Asserts that the intent opens the screen, with the uid when one is given. */
	static void assertOpens(Intent intent, Class<?> screen, String uid) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (uid != null) {
			assertEquals(uid, intent.getStringExtra("uid"));
		}
	}

	static void assertGoesHome(Intent intent) {
		assertOpens(intent, com.velsalor.dericam.main.MainActivity.class, null);
		// The flags must equal CLEAR_TOP exactly, so any extra flag also fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}

	static void idle() {
		// Runs every task already posted to the main looper, so handler-posted UI updates land
		// before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The title bar's title (child 0) or its button 0 or 1 (children 1 and 2). */
	static TextView titleChild(Activity activity, int child) {
		return (TextView) ((ViewGroup) activity.findViewById(R.id.title_top)).getChildAt(child);
	}

	static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails with a null dialog if no alert has been shown yet.
		return shadowOf(dialog).getMessage().toString();
	}

	/** The camera's reply to a command, which reaches the screen only while it listens. */
	void reply(Activity screen, int type, byte[] data, int result) {
		// A screen that has not registered, or has already unregistered, gets nothing, as with a
		// real camera. The looper is drained either way.
		if (camera.listeners.contains(screen)) {
			((ICameraIOSessionCallback) screen).receiveIOCtrlData(camera, type, data, result);
		}
		idle();
	}

	void sessionState(Activity screen, int state) {
		if (camera.listeners.contains(screen)) {
			((ICameraIOSessionCallback) screen).receiveSessionState(camera, state);
		}
		idle();
	}

	/** A network record: the SSID in ssidSize bytes, then Mode, EncType, Signal and Status. */
	static byte[] ap(String ssid, int ssidSize, int mode, int encType, int signal) {
		// copyOf pads with zeros, or cuts an SSID longer than ssidSize bytes. The record is
		// ssidSize + 4 bytes; the Status byte stays 0. Example: ap("Home", 32, 1, 4, 80) gives 36
		// bytes: bytes 0-3 "Home", 4-31 zero, 32 = 1, 33 = 4, 34 = 80, 35 = 0.
		byte[] record = Arrays.copyOf(ssid.getBytes(), ssidSize + 4);
		record[ssidSize] = (byte) mode;
		record[ssidSize + 1] = (byte) encType;
		record[ssidSize + 2] = (byte) signal;
		return record;
	}

	/** A Wi-Fi list reply: the little-endian header ints, then the records. */
	static byte[] wifiList(int[] header, byte[]... records) {
		// Each header int takes 4 bytes. Example: wifiList({2}, two 36-byte records) is 4 + 72 =
		// 76 bytes, starting 02 00 00 00.
		int size = 4 * header.length;
		for (byte[] record : records) {
			size += record.length;
		}
		ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		for (int value : header) {
			buffer.putInt(value);
		}
		for (byte[] record : records) {
			buffer.put(record);
		}
		return buffer.array();
	}
}
