/*
 * Starting screen. If the shared camera list is empty, it loads the saved cameras from the
 * database, adds them to the list and connects each one. onResume rebuilds the visible list from
 * HiDataValue.CameraList, so cameras added by the wizard show up on return. The add button passes
 * the typed uid into the nickname step. Touching a row sets selectType to 2 and opens step 5 for
 * that camera.
 */
package com.velsalor.dericam.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.velsalor.dericam.R;
import com.velsalor.dericam.activity.AddCameraStep4_EditNicknameActivity;
import com.velsalor.dericam.activity.AddCameraStep5Activity;
import com.velsalor.dericam.base.TitleView;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.bean.MyCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the known cameras, loading and connecting the saved ones first when none is
 * known yet. A typed uid starts the add-camera wizard; touching a camera changes its password.
 */
public class MainActivity extends Activity {
	private EditText edtUid;
	private ListView listCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Loading only into an empty list means reopening this screen does not add the saved
		// cameras a second time.
		if (HiDataValue.CameraList.isEmpty()) {
			for (MyCamera camera : MyCamera.readFromDatabase(this)) {
				HiDataValue.CameraList.add(camera);
				camera.connect();
			}
		}

		((TitleView) findViewById(R.id.title_top)).setTitle(getString(R.string.app_name));
		edtUid = (EditText) findViewById(R.id.edit_uid);
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AddCameraStep4_EditNicknameActivity.class);
				// The uid is trimmed but not checked, so an empty field still opens the nickname
				// step with "".
				intent.putExtra("uid", edtUid.getText().toString().trim());
				startActivity(intent);
			}
		});

		listCamera = (ListView) findViewById(R.id.list_camera);
		listCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// selectType is static, so the value 2 stays for later screens until something
				// else sets it.
				HiAddCameraActivity.selectType = 2;
				Intent intent = new Intent(MainActivity.this, AddCameraStep5Activity.class);
				// position indexes CameraList directly. This holds because onResume builds the
				// rows from that list in the same order.
				intent.putExtra("uid", HiDataValue.CameraList.get(position).getUid());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on every resume, so changes to the list made by other screens appear when this
		// one returns to the front.
		List<String> rows = new ArrayList<String>();
		for (MyCamera camera : HiDataValue.CameraList) {
			// One row per camera, nickname then uid on a second line, e.g. "Door\nUID-1".
			rows.add(camera.getNickName() + "\n" + camera.getUid());
		}
		listCamera.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
