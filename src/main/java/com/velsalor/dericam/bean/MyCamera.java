/*
 * Extends the SDK camera with a nickname and stores it in the SQLite table "camera", one row per
 * saved camera. It also reads those rows back as new camera objects.
 */
package com.velsalor.dericam.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hichip.control.HiCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera of the app: the SDK's camera with its nickname, kept as a row of the camera table.
 */
public class MyCamera extends HiCamera {
	private static final String TABLE = "camera";
	private final String nickName;

	public MyCamera(String nickName, String uid, String username, String password) {
		super(uid, username, password);
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Inserts a new row on every call. The table has no unique key, so saving the same camera
	 * twice gives two rows with one uid.
	 */
	public void saveInDatabase(Context context) {
		CameraDatabase database = new CameraDatabase(context);
		database.getWritableDatabase().insert(TABLE, null, values());
		database.close();
	}

	/** Writes the current fields to this camera's row, found by its uid. */
	public void updateInDatabase(Context context) {
		CameraDatabase database = new CameraDatabase(context);
		// Every row with this uid is rewritten, duplicates included. A uid with no row changes
		// nothing.
		database.getWritableDatabase().update(TABLE, values(), "uid = ?", new String[] { getUid() });
		database.close();
	}

	/** The saved cameras, in the order they were added. */
	public static List<MyCamera> readFromDatabase(Context context) {
		List<MyCamera> cameras = new ArrayList<MyCamera>();
		CameraDatabase database = new CameraDatabase(context);
		// Sorting by rowid keeps insertion order. Columns are read by their place in this
		// projection: 0 nickname, 1 uid, 2 username, 3 password.
		Cursor cursor = database.getReadableDatabase().query(TABLE,
				new String[] { "nickname", "uid", "username", "password" }, null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			cameras.add(new MyCamera(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3)));
		}
		cursor.close();
		database.close();
		return cameras;
	}

	/**
	 * Keys match the table's column names. The password is stored as given.
	 */
	private ContentValues values() {
		ContentValues values = new ContentValues();
		values.put("uid", getUid());
		values.put("nickname", nickName);
		values.put("username", getUsername());
		values.put("password", getPassword());
		return values;
	}

	private static class CameraDatabase extends SQLiteOpenHelper {
		CameraDatabase(Context context) {
			// The file "cameras.db" at version 1. onCreate runs only when the file does not yet
			// exist, and onUpgrade is never reached at this version.
			super(context, "cameras.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (uid TEXT NOT NULL, nickname TEXT, username TEXT, password TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
