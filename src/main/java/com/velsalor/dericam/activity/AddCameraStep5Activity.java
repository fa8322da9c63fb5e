/*
 * Sets a new password on a camera already in HiDataValue.CameraList, then routes on once the
 * camera reports session state 4. onCreate matches the camera by the "uid" extra and registers
 * this activity for its IO session callbacks. setPassword checks both fields, sends command 28934
 * carrying new and old auth blocks, and shows a progress dialog. Both callbacks repost their
 * events to handler. On the 28934 reply the handler saves the password, disconnects, and
 * reconnects one second later. On state 4 it hides the progress and calls handLogin, which picks
 * the next screen from selectType.
 */
package com.velsalor.dericam.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsalor.dericam.R;
import com.velsalor.dericam.base.TitleView;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.bean.MyCamera;
import com.velsalor.dericam.main.HiAddCameraActivity;
import com.velsalor.dericam.main.MainActivity;
import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;

import java.util.List;

public class AddCameraStep5Activity extends HiAddCameraActivity implements ICameraIOSessionCallback {
	private EditText editPwd;
	private EditText editCofPwd;
	private TextView btnBack;
	private Button btnOK;
	private CheckBox cbxPassword;
	private CheckBox cbxPassword_cof;

	private String devUID;
	private MyCamera mCamera;
	private String password;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyCamera camera = (MyCamera) msg.obj;
			HiLog.e(msg.what + camera.getUid());
			switch (msg.what) {
			// session state change posted by receiveSessionState
			case -1879048191:
				// Only error code 4 moves on; any other state is ignored and leaves the progress
				// dialog up. Every state-4 report reaches handLogin, including the one expected
				// after the reconnect scheduled below.
				if (msg.arg1 == 4) {
					dismissLoadingProgress();
					handLogin();
				}
				break;
			// reply to the password change command
			case 28934:
				if (mCamera != null) {
					// The field password holds the value setPassword sent, so the camera object
					// and its database row carry the new password before the disconnect and the
					// later connect.
					mCamera.setPassword(password);
					mCamera.updateInDatabase(AddCameraStep5Activity.this);
					mCamera.disconnect(1);
					// The one-second delay separates disconnect(1) from connect(); the Runnable
					// reads the field mCamera at the moment it runs.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mCamera.connect();
						}
					}, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.add_device_step5);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			devUID = bundle.getString("uid");
		}

		// This is a linear search that stops at the first camera whose uid matches; if none
		// matches, mCamera stays null and the OK button does nothing.
		List<MyCamera> cameras = HiDataValue.CameraList;
		for (MyCamera c : cameras) {
			if (c.getUid().equals(devUID)) {
				if (c == null) {
					HiLog.e("camera is null");
				} else {
					HiLog.e("camera not null");
				}
				mCamera = c;
				// The listener is removed in onPause and registered again in onResume, so replies
				// that arrive while this activity is paused are not handled here.
				mCamera.registerIOSessionListener(this);
				break;
			}
		}

		editPwd = (EditText) findViewById(R.id.edit_pwd);
		editCofPwd = (EditText) findViewById(R.id.edit_cof_pwd);
		btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCamera != null) {
					setPassword();
				}
			}
		});

		cbxPassword = (CheckBox) findViewById(R.id.checkBox_password);
		// When checked, the field shows plain text; when unchecked, it is masked as a password. In
		// both cases the cursor is then put after the last character. The confirm field below
		// works the same way.
		cbxPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					editPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				editPwd.setSelection(editPwd.getText().toString().length());
			}
		});

		cbxPassword_cof = (CheckBox) findViewById(R.id.checkBox_password_cof);
		cbxPassword_cof.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editCofPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					editCofPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				editCofPwd.setSelection(editCofPwd.getText().toString().length());
			}
		});

		TitleView titleView = (TitleView) findViewById(R.id.title_top);
		titleView.setButton(0);
		titleView.setTitle(getString(R.string.title_add_camera_new));
		titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent();
					intent.setAction("camera_init_end");
					sendBroadcast(intent);

					intent = new Intent(AddCameraStep5Activity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case 1:
					finish();
					break;
				}
			}
		});

		TextView device_add_step = (TextView) findViewById(R.id.text_step_num);

		// selectType 2 is the modify-password path: the step indicator and the textView are
		// hidden, the title changes, and handLogin later returns to MainActivity.
		if (selectType == 2) {
			LinearLayout stepLayout = (LinearLayout) findViewById(R.id.text_step_layout);
			stepLayout.setVisibility(View.GONE);
			TextView textView = (TextView) findViewById(R.id.textView);
			textView.setVisibility(View.GONE);

			titleView.setTitle(getString(R.string.modify_password));
		}

		device_add_step.setText(String.valueOf(addCameraStep));
	}

	@Override
	public void finish() {
		// Every finish, including both back buttons, broadcasts "camera_add_success" with the
		// uid this screen was opened with.
		super.finish();
		Bundle bundle = new Bundle();
		bundle.putString("uid", devUID);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setAction("camera_add_success");
		sendBroadcast(intent);
	}

	private void setPassword() {
		// Both fields are trimmed first, so only inner spaces trip the check below: " ab c"
		// becomes "ab c" and is rejected, while " abc " becomes "abc" and passes.
		String NewPassword = editPwd.getText().toString().trim();
		String ConfirmPassword = editCofPwd.getText().toString().trim();

		// 检测New password是否包含非法字符
		if (NewPassword.contains("~") || NewPassword.contains("=") || NewPassword.contains("&")
				|| NewPassword.contains("\\") || NewPassword.contains("\"") || NewPassword.contains(" ")) {
			Toast.makeText(this, getText(R.string.tips_password_wrong_contains).toString(), Toast.LENGTH_SHORT).show();
			return;
		}

		// 检测New password和confirm password是否相同
		if (!NewPassword.equals(ConfirmPassword)) {
			Toast.makeText(this, getText(R.string.tips_new_passwords_do_not_match).toString(), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (mCamera != null) {
			// The new password is kept so the 28934 reply can store it. bufOld is built from the
			// credentials the camera still holds, and the new block is passed to SET_AUTH ahead of
			// the old one.
			password = NewPassword;
			byte[] bufOld = HiChipDefines.HI_P2P_S_AUTH.parseContent(0, mCamera.getUsername(), mCamera.getPassword());
			byte[] bufNew = HiChipDefines.HI_P2P_S_AUTH.parseContent(0, mCamera.getUsername(), NewPassword);
			HiLog.e("sendcmd:" + mCamera.getUid());
			mCamera.sendIOCtrl(28934, HiChipDefines.HI_P2P_SET_AUTH.parseContent(bufNew,
					bufOld));
		}
		// The progress dialog is dismissed only in the state-4 branch of handler.
		showLoadingProgress();

	}

	private void handLogin() {
		// selectType 0 opens AddCameraStep6Activity, 1 opens AddCameraCompleteActivity, and 2 goes
		// back to MainActivity. Any other value starts nothing.
		Bundle bundle = new Bundle();
		bundle.putString("uid", mCamera.getUid());

		if (selectType == 0) {
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(AddCameraStep5Activity.this, AddCameraStep6Activity.class);
			startActivity(intent);
		} else if (selectType == 1) {
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(AddCameraStep5Activity.this, AddCameraCompleteActivity.class);
			startActivity(intent);
		} else if (selectType == 2) {
			Intent intent = new Intent();
			intent.setAction("camera_init_end");
			sendBroadcast(intent);

			intent = new Intent(AddCameraStep5Activity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// selectType is set back to 0 before MainActivity starts, so code that reads it
			// afterwards sees the add path value.
			selectType = 0;
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCamera != null) {
			mCamera.registerIOSessionListener(this);
		}
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause pairs with the registration in onResume, so no
		// callback is posted while the screen is paused.
		if (mCamera != null) {
			mCamera.unregisterIOSessionListener(this);
		}
		super.onPause();
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int len) {
		// Only data from the matched camera is posted. The bytes go into the "data" bundle, while
		// handler reads only what and obj.
		if (mCamera == camera) {
			HiLog.e("reccmd:" + camera.getUid());
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message message = new Message();
			message.what = type;
			message.obj = camera;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	@Override
	public void receiveSessionState(HiCamera camera, int errorCode) {
		// Every state change is posted whichever camera sent it; obtainMessage takes a message
		// from the pool, unlike the new Message used in receiveIOCtrlData.
		Message message = handler.obtainMessage();
		message.what = -1879048191;
		message.arg1 = errorCode;
		message.obj = camera;
		handler.sendMessage(message);
	}

}
