/*
 * Tests single rules behind the user tasks. These cover step 5's password checks, trimming,
 * checkbox masking and which screen follows by selectType and session state. They also cover how
 * step 7 parses the plain and extended Wi-Fi list replies, and how step 8 refuses characters and
 * reports a failed check.
 */
package com.velsalor.dericam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.velsalor.dericam.activity.AddCameraCompleteActivity;
import com.velsalor.dericam.activity.AddCameraStep5Activity;
import com.velsalor.dericam.activity.AddCameraStep7Activity;
import com.velsalor.dericam.activity.AddCameraStep8Activity;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.main.HiAddCameraActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules and branches that the jobs rest on. */
public class RulesTest extends AppTest {
	private Activity openWithCamera(Class<? extends Activity> screen) {
		// The camera must be in the shared list for the screen to find "UID-1".
		HiDataValue.CameraList.add(camera);
		return open(screen, "uid", "UID-1");
	}

	@Test
	public void step5RejectsIllegalCharactersAndAMismatchAndTrims() {
		Activity step = openWithCamera(AddCameraStep5Activity.class);
		// A "~" in the password shows the wrong-characters toast.
		type(step, R.id.edit_pwd, "a~b");
		type(step, R.id.edit_cof_pwd, "a~b");
		click(step, R.id.btn_ok);
		assertEquals(str(R.string.tips_password_wrong_contains), ShadowToast.getTextOfLatestToast());

		// Different entries show the mismatch toast. Neither case may send a command.
		type(step, R.id.edit_pwd, "abc");
		type(step, R.id.edit_cof_pwd, "abd");
		click(step, R.id.btn_ok);
		assertEquals(str(R.string.tips_new_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
		assertTrue(camera.sent.isEmpty());

		// The first entry is trimmed before the comparison, so " abc " matches "abc" and "abc" is
		// the password stored.
		type(step, R.id.edit_pwd, " abc ");
		type(step, R.id.edit_cof_pwd, "abc");
		click(step, R.id.btn_ok);
		reply(step, 28934, new byte[0], 0);
		assertEquals("abc", camera.getPassword());
	}

	@Test
	public void step5LeadsOnOnlyAtState4AndBySelectType() {
		// In mode 1, state 2 starts nothing. State 4 leads to the completion screen, not to step 6
		// as in mode 0.
		HiAddCameraActivity.selectType = 1;
		Activity step = openWithCamera(AddCameraStep5Activity.class);
		sessionState(step, 2);
		assertNull(next(step));
		sessionState(step, 4);
		assertOpens(next(step), AddCameraCompleteActivity.class, "UID-1");
	}

	@Test
	public void step5CheckBoxesShowOrMaskThePasswords() {
		Activity step = openWithCamera(AddCameraStep5Activity.class);
		// The checkbox checked shows plain text; unchecked masks the text again.
		int masked = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		int[][] pairs = { { R.id.checkBox_password, R.id.edit_pwd }, { R.id.checkBox_password_cof, R.id.edit_cof_pwd } };
		for (int[] pair : pairs) {
			CheckBox box = step.findViewById(pair[0]);
			EditText edit = step.findViewById(pair[1]);
			box.setChecked(true);
			assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
			box.setChecked(false);
			assertEquals(masked, edit.getInputType());
		}
	}

	@Test
	public void step7LegacyListStopsAtTheBytesThatCame() {
		Activity step = openWithCamera(AddCameraStep7Activity.class);
		// The header claims 3 records but only two 36-byte records follow. Exactly 2 rows must
		// appear, with none read past the bytes that arrived.
		reply(step, 16645, wifiList(new int[] { 3 }, ap("Home", 32, 0, 0, 50), ap("Cafe", 32, 0, 0, 40)), 0);
		ListView list = step.findViewById(R.id.list_search_result);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void step7ExtendedListGathersRepliesUntilFlag1AndDropsBlankNames() {
		// Set before opening, so the screen sends 16764 instead of 16645.
		camera.extendedWifiList = true;
		Activity step = openWithCamera(AddCameraStep7Activity.class);
		assertEquals(List.of(16764), camera.sent);
		ListView list = step.findViewById(R.id.list_search_result);

		// Records here are 68 bytes with a 64-byte SSID field. No list appears after this reply.
		// The reply whose header ends in 1 completes it with 3 rows: the blank name is dropped and
		// the long name is kept whole.
		reply(step, 16764, wifiList(new int[] { 5, 0 }, ap("Home", 64, 0, 0, 50), ap("", 64, 0, 0, 0),
				ap("A long network name that is more than thirty-two bytes", 64, 2, 5, 70)), 0);
		assertNull(list.getAdapter());
		reply(step, 16764, wifiList(new int[] { 1, 1 }, ap("Cafe", 64, 0, 0, 40)), 0);
		assertEquals(3, list.getAdapter().getCount());

		// A later reply with result 1 and eight zero bytes must leave the 3 rows unchanged.
		reply(step, 16764, new byte[8], 1);
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 is the long name, passed on in full as "strSSID".
		list.performItemClick(null, 1, 1);
		assertEquals("A long network name that is more than thirty-two bytes", next(step).getStringExtra("strSSID"));

		// After refresh, partial replies arrive one by one, and the list view's count must keep
		// pace with its adapter's after each.
		click(step, R.id.btn_refresh);
		for (String name : new String[] { "Cafe", "Home" }) {
			reply(step, 16764, wifiList(new int[] { 1, 0 }, ap(name, 64, 0, 0, 40)), 0);
			assertEquals(list.getAdapter().getCount(), list.getCount());
		}
	}

	@Test
	public void step8RefusesForbiddenCharactersAndReportsAFailedCheck() {
		Activity step = openWithCamera(AddCameraStep8Activity.class);
		// A "+" in the password makes both next and OK refuse with a toast, sending no command.
		type(step, R.id.edit_pwd, "a+b");
		click(step, R.id.btn_next);
		click(step, R.id.btn_ok);
		assertEquals(str(R.string.tip_wrong_contains), ShadowToast.getTextOfLatestToast());
		assertTrue(camera.sent.isEmpty());

		// A check reply with result -1 shows the failure toast.
		reply(step, 16652, new byte[0], -1);
		assertEquals(str(R.string.tips_step8_wifi_fail), ShadowToast.getTextOfLatestToast());
	}
}
