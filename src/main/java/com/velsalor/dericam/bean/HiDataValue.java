/*
 * Holds the one camera list that every screen reads and changes.
 */
package com.velsalor.dericam.bean;

import java.util.ArrayList;
import java.util.List;

public class HiDataValue {
	/** The cameras the app knows: loaded from the database at start, added to by the wizard. */
	public static List<MyCamera> CameraList = new ArrayList<MyCamera>();
}
