/*
 * Shows the closing screen of the add-camera wizard. It looks up the known camera whose uid
 * matches the "uid" extra and puts its nickname and uid into the completion message. The finish
 * button returns to MainActivity.
 */
package com.velsalor.dericam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsalor.dericam.R;
import com.velsalor.dericam.base.TitleView;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.bean.MyCamera;
import com.velsalor.dericam.main.HiAddCameraActivity;
import com.velsalor.dericam.main.MainActivity;

/**
 * Last screen of the add-camera wizard: names the camera with the "uid" extra as added and leads
 * back to MainActivity.
 */
public class AddCameraCompleteActivity extends HiAddCameraActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_complete);
		((TitleView) findViewById(R.id.title_top)).setTitle(getString(R.string.title_add_camera_new));

		// The uid is compared without regard to case. If no camera matches, or the extra is
		// missing, no text is set, because equalsIgnoreCase(null) is false. The layout's own text
		// then stays.
		String uid = getIntent().getStringExtra("uid");
		for (MyCamera camera : HiDataValue.CameraList) {
			if (camera.getUid().equalsIgnoreCase(uid)) {
				((TextView) findViewById(R.id.text_complete)).setText(
						getString(R.string.tips_camera_added, camera.getNickName(), camera.getUid()));
				// Only the first match is used, so a duplicate uid in the list shows the earlier
				// camera.
				break;
			}
		}

		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddCameraCompleteActivity.this, MainActivity.class);
				// With CLEAR_TOP, a MainActivity already in the task is brought back and the
				// wizard screens above it are finished.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
}
