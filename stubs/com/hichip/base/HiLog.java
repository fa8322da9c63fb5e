/*
 * Stand-in for the camera vendor's HiChip P2P SDK, which no registry serves: only the members the
 * app calls, written from its calls.
 */
package com.hichip.base;

import android.util.Log;

public class HiLog {
	public static void e(String msg) {
		Log.e("HiLog", msg);
	}
}
