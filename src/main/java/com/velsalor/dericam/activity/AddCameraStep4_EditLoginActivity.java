/*
 * Collects the camera's user name and password for the uid and nickname handed over by the
 * nickname step. It saves the new camera to the database, adds it to the shared camera list and
 * connects it before opening step 5. The title bar shows only its Home button, which ends the
 * wizard and returns to MainActivity.
 */
package com.velsalor.dericam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velsalor.dericam.R;
import com.velsalor.dericam.base.TitleView;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.bean.MyCamera;
import com.velsalor.dericam.main.HiAddCameraActivity;
import com.velsalor.dericam.main.MainActivity;

/**
 * Login step of the add-camera wizard. With the nickname ("data") and uid from the nickname step
 * and the camera's user name and password, it saves and connects the camera, then opens step 5.
 */
public class AddCameraStep4_EditLoginActivity extends HiAddCameraActivity {
	private EditText edtUsername;
	private EditText edtPassword;
	private String nickName;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_step4_edit_login);
		// Keeps the soft keyboard closed until a field is touched.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The nickname arrives under the key "data", not "nickname".
		nickName = getIntent().getStringExtra("data");
		uid = getIntent().getStringExtra("uid");
		edtUsername = (EditText) findViewById(R.id.edit_username);
		edtPassword = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCamera();
			}
		});

		((TextView) findViewById(R.id.text_step_num)).setText(String.valueOf(addCameraStep));
		TitleView titleView = (TitleView) findViewById(R.id.title_top);
		// Button 0 is Home. Button 1 (Back) stays hidden, so the title bar offers only Home and
		// the layout's btn_back leaves the step.
		titleView.setButton(0);
		titleView.setTitle(getString(R.string.title_add_camera_new));
		titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				if (which == 0) {
					// The "camera_init_end" broadcast goes out before MainActivity is started, so
					// receivers hear it while the wizard is still open.
					sendBroadcast(new Intent("camera_init_end"));
					Intent intent = new Intent(AddCameraStep4_EditLoginActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * The user name is trimmed and an empty or all-blank name stops with an alert, saving nothing.
	 * The password is taken untrimmed, exactly as typed. The order is fixed: insert the row, add
	 * to HiDataValue.CameraList, connect, then open step 5 with the uid. There is no check against
	 * existing uids, so adding the same uid twice inserts a second row and list entry. This screen
	 * is not finished here and stays beneath step 5.
	 */
	private void addCamera() {
		String username = edtUsername.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showAlert(getText(R.string.tips_null_username));
			return;
		}
		MyCamera camera = new MyCamera(nickName, uid, username, edtPassword.getText().toString());
		camera.saveInDatabase(this);
		HiDataValue.CameraList.add(camera);
		camera.connect();

		Intent intent = new Intent(this, AddCameraStep5Activity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}
}
