/*
 * Base activity for every wizard screen. It numbers each screen with a static counter of wizard
 * screens currently alive: creating one adds one, destroying one takes one away. It also keeps one
 * reusable progress dialog per screen and closes it when the screen is destroyed. selectType is
 * static and shared by all screens until something sets it again.
 */
package com.velsalor.dericam.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Base of the add-camera wizard's screens: the wizard's mode, each screen's number in it, an alert
 * and one progress dialog.
 */
public class HiAddCameraActivity extends Activity {
	/** 0 adds a camera with Wi-Fi setup, 1 adds it without, 2 changes a saved camera's password. */
	public static int selectType = 0;
	/**
	 * Shared by all wizard screens, not by each instance.
	 */
	private static int openScreens = 0;

	/** This screen's number in the wizard: the count of wizard screens open when it was created. */
	protected int addCameraStep;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pre-increment, so the first open wizard screen is number 1, the next open on top of it
		// 2, and so on.
		addCameraStep = ++openScreens;
	}

	@Override
	protected void onDestroy() {
		// Releases this screen's number, so a screen opened after this one is destroyed receives
		// the same number again.
		openScreens--;
		// Closes a progress dialog that may still be showing, so it does not outlive its activity.
		dismissLoadingProgress();
		super.onDestroy();
	}

	public void showAlert(CharSequence text) {
		new AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
	}

	public void showLoadingProgress() {
		// Created once and reused, so repeated calls show the same dialog, not a stack of them.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	/** Hides the progress; does nothing when none shows. */
	public void dismissLoadingProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
