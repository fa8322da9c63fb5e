/*
 * Collects a nickname for the camera whose uid arrived in the "uid" extra and passes both to the
 * login-editing step. onCreate wires the views. The back button and title button 1 close this
 * screen. Title button 0 broadcasts "camera_init_end" and then returns to MainActivity. The next
 * button calls startConnect, which moves on only when the trimmed name is not empty.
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
import com.velsalor.dericam.bean.MyCamera;
import com.velsalor.dericam.main.HiAddCameraActivity;
import com.velsalor.dericam.main.MainActivity;

public class AddCameraStep4_EditNicknameActivity extends HiAddCameraActivity {
	private TextView btnBack;
	private TextView btnNext;
	private EditText edtName;
	private String uid;
	private MyCamera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this step is open, and keeps the soft keyboard hidden when
		// the screen first appears.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.add_device_step4_edit_name);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
		// This is null when the screen is started without a "uid" extra; it is forwarded unchanged
		// to the next step either way.
		uid = this.getIntent().getStringExtra("uid");
		edtName = (EditText) findViewById(R.id.edit_name);
		btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnNext = (TextView) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startConnect();
			}
		});

		((TextView) findViewById(R.id.text_step_num)).setText(String
				.valueOf(addCameraStep));
		TitleView titleView = (TitleView) findViewById(R.id.title_top);
		titleView.setButton(0);
		titleView.setTitle(getString(R.string.title_add_camera_new));
		titleView
				.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
					@Override
					public void OnNavigationButtonClick(int which) {
						switch (which) {
						case 0:
							// The broadcast is sent before MainActivity is started;
							// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
							// MainActivity in the task.
							Intent intent = new Intent();
							intent.setAction("camera_init_end");
							sendBroadcast(intent);

							intent = new Intent(
									AddCameraStep4_EditNicknameActivity.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							break;
						case 1:
							finish();
							break;
						}
					}
				});
	}

	private void startConnect() {
		// Trimming makes an all-space entry count as empty, which shows the alert and stays here;
		// " Door " is sent on as "Door" in the "data" extra.
		String name = edtName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showAlert(getText(R.string.tips_null_nike));
		} else {
			Intent intent = new Intent(this,
					AddCameraStep4_EditLoginActivity.class);
			intent.putExtra("data", name);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}
