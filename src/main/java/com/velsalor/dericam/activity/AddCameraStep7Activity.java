/*
 * Lists the Wi-Fi networks a camera reports and lets the user pick one to configure. onCreate
 * finds the camera whose uid matches the "uid" extra in HiDataValue.CameraList and registers for
 * its replies. Capability 16762 then chooses between the plain and the extended list format.
 * startSearch clears the lists and sends the request. receiveIOCtrlData forwards each reply to
 * handler, which parses the bytes into m_wifiList or m_wifiList_ext, and setListView attaches the
 * matching adapter. Tapping a network passes its SSID, Mode and EncType to AddCameraStep8Activity,
 * while Next goes straight to AddCameraCompleteActivity.
 */
package com.velsalor.dericam.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsalor.dericam.R;
import com.velsalor.dericam.base.TitleView;
import com.velsalor.dericam.bean.HiDataValue;
import com.velsalor.dericam.bean.MyCamera;
import com.velsalor.dericam.main.HiAddCameraActivity;
import com.velsalor.dericam.main.MainActivity;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines.HI_P2P_S_WIFI_LIST_EXT;
import com.hichip.content.HiChipDefines.SWifiAp;
import com.hichip.content.HiChipDefines.SWifiAp_Ext;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the camera's IO-session callback, so SDK replies reach receiveIOCtrlData;
 * any work on views goes through handler.
 */
public class AddCameraStep7Activity extends HiAddCameraActivity implements
		ICameraIOSessionCallback {
	private BaseAdapter adapter;
	private TextView btnBack;
	private TextView btnNext;
	private Button btnRefresh;
	private String devUID;
	private ListView listSearchResult;
	private MyCamera mCamera;
	/**
	 * Filled by handler from a 16645 reply and read by WifiListAdapter and the item click
	 * listener; each reply replaces its contents.
	 */
	private List<SWifiAp> m_wifiList = new ArrayList<SWifiAp>();
	/**
	 * Filled from 16764 replies, which keep adding entries until a reply with flag 1; only
	 * startSearch empties it.
	 */
	private List<SWifiAp_Ext> m_wifiList_ext = new ArrayList<SWifiAp_Ext>();
	private static boolean isrecv;
	private ProgressBar prsbLoading;

	/**
	 * Set once in onCreate; decides which request startSearch sends, which adapter setListView
	 * builds and which list a tapped position indexes.
	 */
	private boolean isSupportLenExt;

	private int adapterCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.add_device_step7);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			devUID = bundle.getString("uid");
		}

		// Precondition: the intent carries the "uid" of a camera already in
		// HiDataValue.CameraList; without the extra devUID is null and equalsIgnoreCase throws,
		// and with no match mCamera stays null when startSearch uses it.
		for (MyCamera item : HiDataValue.CameraList) {
			if (devUID.equalsIgnoreCase(item.getUid())) {
				this.mCamera = item;
				this.mCamera.registerIOSessionListener(this);
				isSupportLenExt = this.mCamera.getCommandFunction(16762); // 是否支持扩展wifi列表
				break;
			}

		}
		btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		btnNext = (TextView) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", devUID);

				Intent intentSuccess = new Intent();
				intentSuccess.putExtras(bundle);
				intentSuccess.setClass(AddCameraStep7Activity.this,
						AddCameraCompleteActivity.class);
				startActivity(intentSuccess);
			}
		});

		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startSearch();
			}
		});

		prsbLoading = (ProgressBar) findViewById(R.id.progressBar2);

		// Must run after prsbLoading is found because startSearch shows it; listSearchResult is
		// looked up later, which still works because replies are queued to handler and handled
		// only after onCreate returns.
		startSearch();

		((TextView) findViewById(R.id.text_step_num)).setText(String
				.valueOf(addCameraStep));

		TitleView title = (TitleView) this.findViewById(R.id.title_top);
		title.setButton(0);
		title.setTitle(getString(R.string.title_add_camera_new));
		title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				// Button 0 broadcasts "camera_init_end" and returns to MainActivity, whose
				// FLAG_ACTIVITY_CLEAR_TOP closes the screens above it; button 1 only closes this
				// step.
				switch (which) {
				case 0:
					Intent in=new Intent();
					in.setAction("camera_init_end");
					sendBroadcast(in);
					Intent intenta = new Intent(AddCameraStep7Activity.this,
							MainActivity.class);
					intenta.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intenta);
					break;
				case 1:
					finish();
					break;
				}
			}
		});

		listSearchResult = (ListView) findViewById(R.id.list_search_result);

	}

	/**
	 * Both lists are emptied before a new request, so a refresh never mixes old and new results;
	 * a list already shown is emptied with them.
	 */
	private void startSearch() {
		isrecv = false;
		m_wifiList.clear();
		m_wifiList_ext.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		prsbLoading.setVisibility(View.VISIBLE);
		// 发送之前 清空数组
		if (isSupportLenExt) {
			// The request has an empty payload; the reply comes back through receiveIOCtrlData
			// under the same code, 16764 or 16645.
			this.mCamera.sendIOCtrl(16764, new byte[] {});
		} else {
			this.mCamera.sendIOCtrl(16645, new byte[] {});
		}
	}

	/**
	 * Created while the activity is built on the main thread, so replies queued by
	 * receiveIOCtrlData are handled where views may be changed; a nonzero result in arg2 only
	 * hides the spinner for either list code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			if (msg.arg2 == 0) {

				switch (msg.what) {
				case 16645: {
					isrecv = true;

					// Reply layout: a little-endian entry count in bytes 0-3, then nApSize-byte
					// entries from offset 4, each a 32-byte SSID followed by Mode, EncType, Signal
					// and Status bytes at entry offsets 32 to 35.
					int nApNum = Packet.byteArrayToInt_Little(data, 0);
					int nApSize = SWifiAp.getTotalSize();
					m_wifiList.clear();

					if (nApNum > 0 && data.length >= 40) {
						// Stops at the reported count or at the first entry whose used bytes would
						// run past the reply; e.g. with nApSize 36 and an 80-byte reply, entry 0
						// ends at 40 and entry 1 at 76, but entry 2 would need 112, so two are
						// read.
						for (int i = 0; i < nApNum && i * nApSize + 40 <= data.length; i++) {
							byte[] SSID = new byte[32];
							System.arraycopy(data, i * nApSize + 4, SSID, 0, 32);
							byte Mode = data[i * nApSize + 32 + 4];
							byte EncType = data[i * nApSize + 33 + 4];
							byte Signal = data[i * nApSize + 34 + 4];
							byte Status = data[i * nApSize + 35 + 4];

							m_wifiList.add(new SWifiAp(SSID, Mode, EncType,
									Signal, Status));

						}
					}
					// Each non-empty reply builds a fresh adapter rather than notifying the old
					// one.
					if (m_wifiList.size() > 0) {
						setListView();
					}
					prsbLoading.setVisibility(View.GONE);
					break;
				}

				case 16764: {
					HI_P2P_S_WIFI_LIST_EXT point = new HI_P2P_S_WIFI_LIST_EXT(
							data);
					// Extended replies have an 8-byte header and 68-byte entries, and the count is
					// capped by what the reply holds; e.g. 212 bytes give (212-8)/68 = 3 entries
					// even if u32Num says 5, read at offsets 8, 76 and 144.
					int i = Math.min(point.u32Num, Math.max(0, (data.length - 8) / 68));
					int num = i;
					int flag = point.flag;

					// i counts down, so (num - i) walks the entries first to last; entries whose
					// SSID decodes to blank are dropped, so positions in m_wifiList_ext need not
					// match positions in the reply.
					while (i > 0) {
						SWifiAp_Ext wifiAp = new SWifiAp_Ext(data,
								(num - i) * 68 + 8);
						String name = "";
						try {
							name = new String(wifiAp.strSSID, "UTF-8").trim();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						if (!TextUtils.isEmpty(name.trim())) {
							m_wifiList_ext.add(wifiAp);
						}

						i--;

					}
					// An adapter already shown is told of every reply's entries.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// The list is first shown once a reply carries flag 1; until then replies just
					// add entries.
					if (flag == 1) {
						if (m_wifiList_ext.size() > 0) {

							// adapterCount counts adapter creations: the first display
							// builds the adapter; once built, the call above refreshes it.
							if (adapterCount == 0) {
								setListView();
							}

						}
						dismissLoadingProgress();
					}


					if (i == 0) {
						dismissLoadingProgress();
					}
					prsbLoading.setVisibility(View.GONE);
					break;
				}

				}

			} else {
				switch (msg.what) {
				case 16645:
				case 16764:
					prsbLoading.setVisibility(View.GONE);
					break;
				}

			}
		}
	};

	/**
	 * Each call replaces the adapter and the click listener and bumps adapterCount; adapterCount
	 * is never reset, so the 16764 branch builds the extended list only once per activity.
	 */
	private void setListView() {
		adapterCount++;
		if (isSupportLenExt) {
			adapter = new WifiListExtAdapter(this);
		} else {
			adapter = new WifiListAdapter(this);
		}

		listSearchResult.setAdapter(adapter);

		listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position indexes whichever list the current adapter shows; the keys strSSID, Mode
			// and EncType are the ones AddCameraStep8Activity reads.
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				Bundle bundle = new Bundle();
				bundle.putString("uid", devUID);
				if (isSupportLenExt) {
					SWifiAp_Ext wifiap = m_wifiList_ext.get(position);
					bundle.putString("strSSID",
							Packet.getString(wifiap.strSSID));
					bundle.putInt("Mode", wifiap.Mode);
					bundle.putInt("EncType", wifiap.EncType);
				} else {
					SWifiAp wifiap = m_wifiList.get(position);
					bundle.putString("strSSID",
							Packet.getString(wifiap.strSSID));
					bundle.putInt("Mode", wifiap.Mode);
					bundle.putInt("EncType", wifiap.EncType);
				}
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(AddCameraStep7Activity.this,
						AddCameraStep8Activity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onPause() {
		isrecv = true;
		super.onPause();
	}

	/**
	 * Unregisters from every camera in the list, not only mCamera, so it also runs when no camera
	 * matched the uid.
	 */
	public void onDestroy() {
		super.onDestroy();
		for (MyCamera item : HiDataValue.CameraList) {
			item.unregisterIOSessionListener(this);
		}
	}

	public void receiveSessionState(HiCamera camera, int state) {

	}

	/**
	 * Replies from other cameras are ignored; the result code travels in arg2, which handler
	 * checks before parsing.
	 */
	public void receiveIOCtrlData(HiCamera camera, int type, byte[] bytes, int result) {
		if (mCamera == camera) {

			Bundle bundle = new Bundle();
			bundle.putByteArray("data", bytes);
			Message msg = new Message();
			msg.what = type;
			msg.arg2 = result;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}


	/**
	 * Backs the list in the extended format; count and rows are read straight from m_wifiList_ext,
	 * so notifyDataSetChanged after additions is enough to refresh it.
	 */
	private class WifiListExtAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public WifiListExtAdapter(Context mContext) {
			this.mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return m_wifiList_ext.size();
		}

		public Object getItem(int position) {
			return m_wifiList_ext.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag; EncType indexes the video_apenc string
		 * array, and Signal is shown followed by a percent sign.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			SWifiAp_Ext wifiAp = m_wifiList_ext.get(position);
			Log.e("417c", "信号：" + wifiAp.Signal);
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.wifi_list_new, null);
				holder.tvWifiName = (TextView) view
						.findViewById(R.id.txt_wifiname);
				holder.tvNectype = (TextView) view.findViewById(R.id.txt_nectype);
				holder.signal = (TextView) view
						.findViewById(R.id.txt_signal_intensity);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

			}

			if (holder != null) {
				String[] aryAuthMode = getResources().getStringArray(
						R.array.video_apenc);
				holder.tvWifiName
						.setText(Packet.getString(wifiAp.strSSID));
				holder.tvNectype.setText(getText(R.string.wifi_setting_safety)
						+ (aryAuthMode[wifiAp.EncType]));
				holder.signal.setText(String.valueOf(wifiAp.Signal + "%"));
			}
			return view;
		}

		public final class ViewHolder {
			public TextView tvWifiName;
			public TextView tvNectype;
			public TextView signal;

		}
	}
	/**
	 * Same row layout and binding as WifiListExtAdapter, but reads m_wifiList, which each 16645
	 * reply replaces.
	 */
	private class WifiListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public WifiListAdapter(Context mContext) {
			this.mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return m_wifiList.size();
		}

		public Object getItem(int position) {
			return m_wifiList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			SWifiAp wifiAp = m_wifiList.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.wifi_list_new, null);
				holder.tvWifiName = (TextView) view
						.findViewById(R.id.txt_wifiname);
				holder.tvNectype = (TextView) view.findViewById(R.id.txt_nectype);
				holder.signal = (TextView) view
						.findViewById(R.id.txt_signal_intensity);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

			}

				if (holder != null) {
					String[] aryAuthMode = getResources().getStringArray(
							R.array.video_apenc);
					holder.tvWifiName
							.setText(Packet.getString(wifiAp.strSSID));
					holder.tvNectype.setText(getText(R.string.wifi_setting_safety)
							+ (aryAuthMode[wifiAp.EncType]));
					holder.signal.setText(String.valueOf(wifiAp.Signal+"%"));
			}
			return view;
		}

		public final class ViewHolder {
			public TextView tvWifiName;
			public TextView tvNectype;
			public TextView signal;

		}
	}

}
