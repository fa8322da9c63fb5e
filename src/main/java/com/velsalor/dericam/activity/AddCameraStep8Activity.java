/*
 * Sends the chosen network's SSID and a password to the camera picked by the "uid" extra, using
 * the Mode and EncType handed over from AddCameraStep7Activity. Next sends command 16644 with
 * HI_P2P_S_WIFI_PARAM, and its reply opens AddCameraCompleteActivity. The OK button sends check
 * command 16652 with HI_P2P_S_WIFI_CHECK under a spinner, and its reply shows a success or failure
 * toast. Both buttons refuse passwords with certain characters before anything is sent. Replies
 * pass from receiveIOCtrlData through handler to the main thread.
 */
package com.velsalor.dericam.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.velsalor.dericam.R;
import com.velsalor.dericam.base.TitleView;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.bean.MyCamera;
import com.velsalor.dericam.main.HiAddCameraActivity;
import com.velsalor.dericam.main.MainActivity;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines.HI_P2P_S_WIFI_CHECK;
import com.hichip.content.HiChipDefines.HI_P2P_S_WIFI_PARAM;
import com.hichip.control.HiCamera;

public class AddCameraStep8Activity extends HiAddCameraActivity implements ICameraIOSessionCallback {

	private EditText editPassword;
	private EditText editSSID;
	private CheckBox cbxPassword;

	private Button btnConnection;
	private TextView btnBack;
	private TextView btnNext;

	/**
	 * Mode and EncType come from the tapped network, are sent as single bytes in both commands,
	 * and stay 0 when the intent has no extras.
	 */
	private int Mode;
	private int EncType;
	private String strSSID;
	private String devUID;
	private MyCamera mCamera;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.add_device_step8);
		this.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Bundle extras = this.getIntent().getExtras();
		if (null != extras) {
			this.devUID = extras.getString("uid");
			this.strSSID = extras.getString("strSSID");
			this.Mode = extras.getInt("Mode");
			this.EncType = extras.getInt("EncType");
		}

		// Precondition: the "uid" extra names a camera in HiDataValue.CameraList; otherwise
		// mCamera stays null when the buttons send commands.
		for(MyCamera camera : HiDataValue.CameraList) {
			if (this.devUID.equalsIgnoreCase(camera.getUid())) {
				this.mCamera = camera;
				this.mCamera.registerIOSessionListener(this);
				break;
			}
		}

		this.editPassword = (EditText)this.findViewById(R.id.edit_pwd);
		this.editSSID = (EditText)this.findViewById(R.id.edit_ssid);
		// The SSID field is prefilled but editable; both commands read the edited text, not
		// strSSID.
		this.editSSID.setText(this.strSSID);
		this.btnBack = (TextView)this.findViewById(R.id.btn_back);
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddCameraStep8Activity.this.finish();
			}
		});
		this.btnNext = (TextView)this.findViewById(R.id.btn_next);
		this.btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = AddCameraStep8Activity.this.editPassword.getText()
						.toString();
				// A password containing any of " \ ' & = + % is refused with a toast and nothing
				// is sent; btnConnection applies the same check.
				if (!password.contains("\"")
						&& !password.contains("\\")
						&& !password.contains("'")
						&& !password.contains("&")
						&& !password.contains("=")
						&& !password.contains("+")
						&& !password.contains("%")) {
					// SSID and password go out via getBytes() in the platform default charset,
					// UTF-8 on Android; the reply to 16644, not this click, moves on to the
					// completion screen.
					AddCameraStep8Activity.this.mCamera.sendIOCtrl(16644, HI_P2P_S_WIFI_PARAM.parseContent(0, 1, (byte) AddCameraStep8Activity.this.Mode, (byte)
							AddCameraStep8Activity.this.EncType, AddCameraStep8Activity.this.editSSID.getText().toString().getBytes(), AddCameraStep8Activity.this.editPassword.getText().toString().getBytes()));
				} else {
					Toast.makeText(
							AddCameraStep8Activity.this,
							AddCameraStep8Activity.this
									.getText(R.string.tip_wrong_contains).toString(), Toast.LENGTH_SHORT).show();
				}
			}


		});

		this.btnConnection = (Button)this.findViewById(R.id.btn_ok);
		this.btnConnection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = AddCameraStep8Activity.this.editPassword.getText().toString();
				if (!password.contains("\"")
						&& !password.contains("\\")
						&& !password.contains("'")
						&& !password.contains("&")
						&& !password.contains("=")
						&& !password.contains("+")
						&& !password.contains("%")) {
					AddCameraStep8Activity.this.mCamera.sendIOCtrl(16652, HI_P2P_S_WIFI_CHECK.parseContent(0, 1, (byte) AddCameraStep8Activity.this.Mode, (byte)
							AddCameraStep8Activity.this.EncType, AddCameraStep8Activity.this.editSSID.getText().toString().getBytes(), AddCameraStep8Activity.this.editPassword.getText().toString().getBytes(), 1));
					// The spinner stays up until handler receives the 16652 reply.
					AddCameraStep8Activity.this.showLoadingProgress();
				} else {
					Toast.makeText(
							AddCameraStep8Activity.this,
							AddCameraStep8Activity.this
									.getText(R.string.tip_wrong_contains).toString(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		this.cbxPassword = (CheckBox)this.findViewById(R.id.checkBox_password);
		// 密码可见
		cbxPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editPassword.setInputType(InputType.TYPE_CLASS_TEXT);
				}else{
					editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type can move the caret, so it is put back after the last
				// character.
				editPassword.setSelection(editPassword.getText().toString().length());
			}
		});

		((TextView)this.findViewById(R.id.text_step_num)).setText(String.valueOf(addCameraStep));

		TitleView title = (TitleView) this.findViewById(R.id.title_top);
		title.setButton(0);
		title.setTitle(this.getString(R.string.title_add_camera_new));
		// Button 0 broadcasts "camera_init_end" and returns to MainActivity with
		// FLAG_ACTIVITY_CLEAR_TOP; button 1 only closes this step.
		title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
			public void OnNavigationButtonClick(int which) {
				switch(which) {
					case 0:
						Intent intent=new Intent();
						intent.setAction("camera_init_end");
						AddCameraStep8Activity.this.sendBroadcast(intent);

						Intent intenta = new Intent(AddCameraStep8Activity.this, MainActivity.class);
						intenta.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						AddCameraStep8Activity.this.startActivity(intenta);
						break;
					case 1:
						AddCameraStep8Activity.this.finish();
				}

			}
		});
	}

	public void receiveSessionState(HiCamera camera, int state) {
	}

	/**
	 * Unlike AddCameraStep7Activity, the result code is carried in arg1 here.
	 */
	public void receiveIOCtrlData(HiCamera camera, int type, byte[] bytes, int result) {
		if (this.mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", bytes);
			Message msg = new Message();
			msg.what = type;
			msg.arg1 = result;
			msg.setData(bundle);
			this.handler.sendMessage(msg);
		}

	}

	/**
	 * Only mCamera was registered, so only it is unregistered; it is null when no camera matched
	 * the uid.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (this.mCamera != null) {
			this.mCamera.unregisterIOSessionListener(this);
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				// Any 16644 reply opens AddCameraCompleteActivity, whatever its result, and this
				// activity stays on the back stack.
				case 16644:
					Bundle bundle = new Bundle();
					bundle.putString("uid", AddCameraStep8Activity.this.devUID);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(AddCameraStep8Activity.this, AddCameraCompleteActivity.class);
					AddCameraStep8Activity.this.startActivity(intent);
					break;
				case 16652:
					AddCameraStep8Activity.this.dismissLoadingProgress();
					// Result 0 shows the success toast; every other value shows the failure toast.
					if (msg.arg1 == 0) {
						Toast.makeText(
								AddCameraStep8Activity.this,
								AddCameraStep8Activity.this
										.getText(R.string.tips_step8_wifi_success).toString(), Toast.LENGTH_SHORT)
								.show();
					} else if (msg.arg1 != 0) {
						Toast.makeText(
								AddCameraStep8Activity.this,
								AddCameraStep8Activity.this
										.getText(R.string.tips_step8_wifi_fail).toString(), Toast.LENGTH_SHORT).show();
					}
			}

		}
	};
}
