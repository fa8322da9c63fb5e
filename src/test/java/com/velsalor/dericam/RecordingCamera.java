package com.velsalor.dericam;

import com.velsalor.dericam.bean.MyCamera;

import java.util.ArrayList;
import java.util.List;

/** A MyCamera that records what the app sends it; a test answers in the camera's place. */
class RecordingCamera extends MyCamera {
	final List<Integer> sent = new ArrayList<Integer>();
	byte[] lastData;
	int connects;
	boolean extendedWifiList;

	RecordingCamera(String nickName, String uid, String username, String password) {
		super(nickName, uid, username, password);
	}

	@Override
	public void sendIOCtrl(int type, byte[] data) {
		sent.add(type);
		lastData = data;
	}

	@Override
	public void connect() {
		connects++;
	}

	@Override
	public boolean getCommandFunction(int function) {
		return function == 16762 && extendedWifiList;
	}
}
