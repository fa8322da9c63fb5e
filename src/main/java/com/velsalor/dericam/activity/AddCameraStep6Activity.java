/*
 * Asks a yes/no question for the camera named by the "uid" extra and forwards that uid. Yes opens
 * AddCameraStep7Activity and No opens AddCameraCompleteActivity. The back button and title button
 * 1 finish this screen. Title button 0 broadcasts "camera_init_end" and returns to MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP. Neither Yes nor No finishes this activity, so it stays on the back
 * stack under the screen it starts.
 */
package com.velsalor.dericam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velsalor.dericam.R;
import com.velsalor.dericam.base.TitleView;
import com.velsalor.dericam.main.HiAddCameraActivity;
import com.velsalor.dericam.main.MainActivity;

public class AddCameraStep6Activity extends HiAddCameraActivity {
	private TextView btnBack;
	private Button btnYes;
	private Button btnNo;
	private String devUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.add_device_step6);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// devUID stays null when the intent has no extras, and both buttons then forward a
			// null "uid".
			devUID = bundle.getString("uid");
		}
		btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnYes = (Button) findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click builds a fresh bundle holding only the uid; this local shadows the
				// bundle read in onCreate.
				Bundle bundle = new Bundle();
				bundle.putString("uid", devUID);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(AddCameraStep6Activity.this,
						AddCameraStep7Activity.class);
				startActivity(intent);
			}
		});

		btnNo = (Button) findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", devUID);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(AddCameraStep6Activity.this,
						AddCameraCompleteActivity.class);
				startActivity(intent);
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
							// The broadcast goes out before MainActivity is started, so its
							// receivers get it before the other screens above MainActivity are
							// cleared.
							Intent intent = new Intent();
							intent.setAction("camera_init_end");
							sendBroadcast(intent);

							intent = new Intent(
									AddCameraStep6Activity.this,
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
}
