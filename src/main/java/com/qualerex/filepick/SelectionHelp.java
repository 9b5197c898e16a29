/*
 * Lazily created singleton that maps a directory path to a saved list position in a Hashtable.
 * FileViewHelp stores a position when leaving or reloading a directory, then reads and deletes it
 * on return.
 */
package com.qualerex.filepick;


import java.util.Hashtable;

public class SelectionHelp {
	private static final String TAG = "SelectionHelp";

	private static SelectionHelp mInstance;

	private Hashtable<String, Integer> mSelections = new Hashtable<String, Integer>();

	public static SelectionHelp getInstance() {
		if (mInstance == null) {
			mInstance = new SelectionHelp();
		}
		return mInstance;
	}

	private SelectionHelp() {}

	public void addSelection(String path,int selection) {
		if (path != null) {
			if (mSelections.containsKey(path)) {
				mSelections.remove(path);
			}
			mSelections.put(path,selection);
		}
	}

	public void deleteSelection(String path) {
		if (path != null) {
			mSelections.remove(path);
		}
	}

	/**
	 * A null path gives -1, a saved path gives its position, and any other path gives 0, the top
	 * of the list.
	 */
	public int getSelection(String path) {
		if (path == null) {
			return -1;
		} else if (mSelections.containsKey(path)) {
			return mSelections.get(path);
		} else {
			return 0;
		}
	}
}
