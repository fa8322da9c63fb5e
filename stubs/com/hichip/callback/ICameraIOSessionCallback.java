/*
 * Stand-in for the camera vendor's HiChip P2P SDK, which no registry serves: only the members the
 * app calls, written from its calls.
 */
package com.hichip.callback;

import com.hichip.control.HiCamera;

/** The camera's replies to commands and its session state changes. */
public interface ICameraIOSessionCallback {
	void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result);

	void receiveSessionState(HiCamera camera, int state);
}
