/*
 * One test per task a user does. Each opens the screen the app would open, with the same Intent
 * extras, and plays the camera's answers. The tests check which screen starts next, what reaches
 * the database and HiDataValue.CameraList, and which commands the camera received.
 */
package com.velsalor.dericam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velsalor.dericam.activity.AddCameraCompleteActivity;
import com.velsalor.dericam.activity.AddCameraStep4_EditLoginActivity;
import com.velsalor.dericam.activity.AddCameraStep4_EditNicknameActivity;
import com.velsalor.dericam.activity.AddCameraStep5Activity;
import com.velsalor.dericam.activity.AddCameraStep6Activity;
import com.velsalor.dericam.activity.AddCameraStep7Activity;
import com.velsalor.dericam.activity.AddCameraStep8Activity;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.bean.MyCamera;
import com.velsalor.dericam.main.HiAddCameraActivity;
import com.velsalor.dericam.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** One test a job of the app, each from the screen and Intent that the app opens. */
public class JobsTest extends AppTest {
	@Test
	public void startLoadsTheSavedCamerasOnceAndListsThem() {
		new MyCamera("Door", "UID-1", "admin", "pw").saveInDatabase(RuntimeEnvironment.getApplication());
		new MyCamera("Yard", "UID-2", "admin", "pw").saveInDatabase(RuntimeEnvironment.getApplication());
		// Two rows saved before start, so MainActivity loads both and lists them in insertion
		// order.
		MainActivity main = open(MainActivity.class);
		assertEquals(2, HiDataValue.CameraList.size());
		ListView list = main.findViewById(R.id.list_camera);
		assertEquals("Door\nUID-1", list.getAdapter().getItem(0));
		assertEquals("Yard\nUID-2", list.getAdapter().getItem(1));

		// A second open finds the list non-empty and does not load again, so the count stays 2.
		open(MainActivity.class);
		assertEquals(2, HiDataValue.CameraList.size());
	}

	@Test
	public void addButtonOpensTheNicknameStepWithTheUid() {
		MainActivity main = open(MainActivity.class);
		type(main, R.id.edit_uid, "UID-9");
		click(main, R.id.btn_add);
		assertOpens(next(main), AddCameraStep4_EditNicknameActivity.class, "UID-9");
	}

	@Test
	public void nicknameStepNeedsANameAndPassesItOn() {
		Activity step = open(AddCameraStep4_EditNicknameActivity.class, "uid", "UID-9");
		// Blank spaces count as no name: an alert shows and nothing starts.
		type(step, R.id.edit_name, "   ");
		click(step, R.id.btn_next);
		assertEquals(str(R.string.tips_null_nike), alertMessage());
		assertNull(next(step));

		type(step, R.id.edit_name, "Door");
		click(step, R.id.btn_next);
		Intent intent = next(step);
		assertOpens(intent, AddCameraStep4_EditLoginActivity.class, "UID-9");
		// The nickname travels on as the "data" extra next to the uid.
		assertEquals("Door", intent.getStringExtra("data"));
	}

	@Test
	public void loginStepSavesTheCameraAndOpensStep5() {
		Activity step = open(AddCameraStep4_EditLoginActivity.class, "data", "Door", "uid", "UID-9");
		// An empty user name shows an alert and leaves both the list and the database unchanged.
		click(step, R.id.btn_next);
		assertEquals(str(R.string.tips_null_username), alertMessage());
		assertTrue(HiDataValue.CameraList.isEmpty());

		type(step, R.id.edit_username, "admin");
		type(step, R.id.edit_password, "pw");
		click(step, R.id.btn_next);
		assertOpens(next(step), AddCameraStep5Activity.class, "UID-9");
		// The same four values must appear in the in-memory camera and in the row read back from
		// the database.
		for (MyCamera c : Arrays.asList(HiDataValue.CameraList.get(0), MyCamera.readFromDatabase(step).get(0))) {
			assertEquals(Arrays.asList("Door", "UID-9", "admin", "pw"),
					Arrays.asList(c.getNickName(), c.getUid(), c.getUsername(), c.getPassword()));
		}
	}

	@Test
	public void step5StoresTheNewPasswordReconnectsAndLeadsOn() {
		camera.saveInDatabase(RuntimeEnvironment.getApplication());
		HiDataValue.CameraList.add(camera);
		// The extra pause and resume run the screen through a second resume before any input, so
		// the checks below also hold after the screen comes back to the front.
		Activity step = Robolectric.buildActivity(AddCameraStep5Activity.class, new Intent().putExtra("uid", "UID-1"))
				.setup().pause().resume().get();
		type(step, R.id.edit_pwd, "new1");
		type(step, R.id.edit_cof_pwd, "new1");
		click(step, R.id.btn_ok);
		// Matching passwords send exactly one command, 28934, and nothing else.
		assertEquals(List.of(28934), camera.sent);

		// A reply with result 0 must store the new password both on the camera object and in its
		// database row.
		reply(step, 28934, new byte[0], 0);
		assertEquals("new1", camera.getPassword());
		assertEquals("new1", MyCamera.readFromDatabase(step).get(0).getPassword());
		// Advances the main looper clock by one second so tasks posted with a delay run. Exactly
		// one connect is expected, since this camera was added directly and never connected
		// before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, camera.connects);

		// With selectType 0 from reset, session state 4 leads to step 6 for the same uid.
		sessionState(step, 4);
		assertOpens(next(step), AddCameraStep6Activity.class, "UID-1");
	}

	@Test
	public void touchingACameraChangesItsPasswordAndReturnsHome() {
		HiDataValue.CameraList.add(camera);
		MainActivity main = open(MainActivity.class);
		ListView list = main.findViewById(R.id.list_camera);
		// Position 0 is the only camera, so step 5 opens for "UID-1" with selectType 2.
		list.performItemClick(null, 0, 0);
		assertEquals(2, HiAddCameraActivity.selectType);
		Intent intent = next(main);
		assertOpens(intent, AddCameraStep5Activity.class, "UID-1");

		Activity step = open(AddCameraStep5Activity.class, intent);
		// In mode 2 the title reads modify_password and the step labels are hidden.
		assertEquals(str(R.string.modify_password), titleChild(step, 0).getText().toString());
		assertEquals(View.GONE, step.findViewById(R.id.text_step_layout).getVisibility());
		assertEquals(View.GONE, step.findViewById(R.id.textView).getVisibility());
		sessionState(step, 4);
		// In mode 2, state 4 returns home with CLEAR_TOP and resets selectType to 0.
		assertGoesHome(next(step));
		assertEquals(0, HiAddCameraActivity.selectType);
	}

	@Test
	public void step6YesSetsUpWifiAndNoSkipsIt() {
		Activity step = open(AddCameraStep6Activity.class, "uid", "UID-1");
		// next() consumes each start, so the yes and no paths are checked one after the other on
		// the same screen.
		click(step, R.id.btn_yes);
		assertOpens(next(step), AddCameraStep7Activity.class, "UID-1");
		click(step, R.id.btn_no);
		assertOpens(next(step), AddCameraCompleteActivity.class, "UID-1");
	}

	@Test
	public void step7ListsTheCameraNetworks() {
		HiDataValue.CameraList.add(camera);
		Activity step = open(AddCameraStep7Activity.class, "uid", "UID-1");
		assertEquals(List.of(16645), camera.sent);
		// Header count 2 with two 36-byte records. The first row must show "Home", the safety
		// label followed by "WPA2 TKIP", and "80%".
		reply(step, 16645, wifiList(new int[] { 2 }, ap("Home", 32, 1, 4, 80), ap("Cafe", 32, 0, 0, 30)), 0);

		ListView list = step.findViewById(R.id.list_search_result);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Home", ((TextView) row.findViewById(R.id.txt_wifiname)).getText().toString());
		assertEquals(str(R.string.wifi_setting_safety) + "WPA2 TKIP",
				((TextView) row.findViewById(R.id.txt_nectype)).getText().toString());
		assertEquals("80%", ((TextView) row.findViewById(R.id.txt_signal_intensity)).getText().toString());

		// Choosing a row passes its SSID, Mode and EncType on to step 8.
		list.performItemClick(null, 0, 0);
		Intent intent = next(step);
		assertOpens(intent, AddCameraStep8Activity.class, "UID-1");
		assertEquals("Home", intent.getStringExtra("strSSID"));
		assertEquals(1, intent.getIntExtra("Mode", -1));
		assertEquals(4, intent.getIntExtra("EncType", -1));

		// Refresh sends the list command again and empties the shown list until the next reply.
		click(step, R.id.btn_refresh);
		assertEquals(List.of(16645, 16645), camera.sent);
		assertEquals(0, list.getCount());
		// Next skips Wi-Fi setup and goes to the completion screen.
		click(step, R.id.btn_next);
		assertOpens(next(step), AddCameraCompleteActivity.class, "UID-1");
	}

	@Test
	public void step8SendsTheWifiAndChecksIt() {
		HiDataValue.CameraList.add(camera);
		// The "strSSID" extra fills the SSID field.
		Activity step = open(AddCameraStep8Activity.class, "uid", "UID-1", "strSSID", "Home");
		assertEquals("Home", text(step, R.id.edit_ssid));
		type(step, R.id.edit_pwd, "secret");
		// Next sends 16644. Its reply with result 0 opens the completion screen.
		click(step, R.id.btn_next);
		assertEquals(List.of(16644), camera.sent);
		reply(step, 16644, new byte[0], 0);
		assertOpens(next(step), AddCameraCompleteActivity.class, "UID-1");

		// OK sends 16652 and shows a dialog. The reply closes it and a success toast appears.
		click(step, R.id.btn_ok);
		assertEquals(List.of(16644, 16652), camera.sent);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		reply(step, 16652, new byte[0], 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(str(R.string.tips_step8_wifi_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completeScreenNamesTheCameraAndGoesHome() {
		HiDataValue.CameraList.add(camera);
		Activity screen = open(AddCameraCompleteActivity.class, "uid", "UID-1");
		assertEquals(screen.getString(R.string.tips_camera_added, "Door", "UID-1"), text(screen, R.id.text_complete));
		click(screen, R.id.btn_finish);
		assertGoesHome(next(screen));
	}

	@Test
	public void everyStepShowsItsNumberAndLeavesByTitleOrBack() {
		HiDataValue.CameraList.add(camera);
		List<Class<? extends Activity>> steps = Arrays.asList(AddCameraStep4_EditNicknameActivity.class,
				AddCameraStep4_EditLoginActivity.class, AddCameraStep5Activity.class, AddCameraStep6Activity.class,
				AddCameraStep7Activity.class, AddCameraStep8Activity.class);
		int first = 0;
		for (int n = 0; n < steps.size(); n++) {
			Activity step = open(steps.get(n), "uid", "UID-1");
			int number = Integer.parseInt(text(step, R.id.text_step_num));
			first = n == 0 ? number : first;
			assertEquals(first + n, number);

			// Child 1 of the title bar is button 0, Home.
			titleChild(step, 1).performClick();
			assertEquals("camera_init_end", lastBroadcast().getAction());
			assertGoesHome(next(step));

			click(step, R.id.btn_back);
			assertTrue(step.isFinishing());
			// Leaving step 5 by back must also broadcast "camera_add_success" with the uid.
			if (step instanceof AddCameraStep5Activity) {
				assertEquals("camera_add_success", lastBroadcast().getAction());
				assertEquals("UID-1", lastBroadcast().getStringExtra("uid"));
			}
		}
		// The uid is broadcast even when no known camera has it.
		click(open(AddCameraStep5Activity.class, "uid", "UID-0"), R.id.btn_back);
		assertEquals("UID-0", lastBroadcast().getStringExtra("uid"));
		// Opening, reading and destroying a screen frees its number, so the next screen opened
		// gets the same one.
		ActivityController<AddCameraStep6Activity> closed = Robolectric.buildActivity(AddCameraStep6Activity.class).setup();
		String number = text(closed.get(), R.id.text_step_num);
		closed.destroy();
		assertEquals(number, text(open(AddCameraStep6Activity.class), R.id.text_step_num));
	}

	private static Intent lastBroadcast() {
		// Every broadcast sent so far, oldest first; the last entry is the newest.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}
}
