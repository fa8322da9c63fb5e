/*
 * Test double for MyCamera. It records the command types the app sends, the last payload, the
 * number of connect calls and the registered session listeners, and never talks to a real device.
 * getCommandFunction reports support only for command 16762, and only when extendedWifiList is
 * set.
 */
package com.velsalor.dericam;

import com.hichip.callback.ICameraIOSessionCallback;
import com.velsalor.dericam.bean.MyCamera;

import java.util.ArrayList;
import java.util.List;

/** A MyCamera that records what the app sends it and who listens; a test answers in the camera's place. */
class RecordingCamera extends MyCamera {
	/**
	 * Command types in the order they were sent, so tests can compare the full sequence.
	 */
	final List<Integer> sent = new ArrayList<Integer>();
	byte[] lastData;
	int connects;
	/**
	 * Switched on by a test before the screen opens, so the screen asks for the extended Wi-Fi
	 * list.
	 */
	boolean extendedWifiList;
	final List<ICameraIOSessionCallback> listeners = new ArrayList<ICameraIOSessionCallback>();

	RecordingCamera(String nickName, String uid, String username, String password) {
		super(nickName, uid, username, password);
	}

	@Override
	public void sendIOCtrl(int type, byte[] data) {
		sent.add(type);
		lastData = data;
	}

	@Override
	public void registerIOSessionListener(ICameraIOSessionCallback listener) {
		// Removing first means registering twice keeps one entry, moved to the end.
		listeners.remove(listener);
		listeners.add(listener);
	}

	@Override
	public void unregisterIOSessionListener(ICameraIOSessionCallback listener) {
		listeners.remove(listener);
	}

	@Override
	public void connect() {
		connects++;
	}

	@Override
	public boolean getCommandFunction(int function) {
		// Only 16762 can be reported as supported; every other function is false.
		return function == 16762 && extendedWifiList;
	}
}
