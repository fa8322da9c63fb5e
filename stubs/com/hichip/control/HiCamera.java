/*
 * Stand-in for the camera vendor's HiChip P2P SDK, which no registry serves: only the members the
 * app calls, written from its calls. No device is reached: connect, disconnect and sendIOCtrl only
 * log, and the camera never answers by itself. Its replies are the listener calls, which a test
 * makes in the camera's place.
 */
package com.hichip.control;

import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;

import java.util.ArrayList;
import java.util.List;

public class HiCamera {
	private final String uid;
	private String username;
	private String password;
	private final List<ICameraIOSessionCallback> listeners = new ArrayList<ICameraIOSessionCallback>();

	public HiCamera(String uid, String username, String password) {
		this.uid = uid;
		this.username = username;
		this.password = password;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void registerIOSessionListener(ICameraIOSessionCallback listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterIOSessionListener(ICameraIOSessionCallback listener) {
		listeners.remove(listener);
	}

	public void connect() {
		HiLog.e("connect " + uid + ": no device in this stand-in");
	}

	public void disconnect(int mode) {
		HiLog.e("disconnect " + uid + " (" + mode + ")");
	}

	public void sendIOCtrl(int type, byte[] data) {
		HiLog.e("sendIOCtrl " + uid + ": " + type + ", " + data.length + " bytes");
	}

	/** No device reports its functions here, so none is supported. */
	public boolean getCommandFunction(int function) {
		return false;
	}
}
