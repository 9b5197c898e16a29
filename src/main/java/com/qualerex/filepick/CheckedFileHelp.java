/*
 * Holds one lazily created list of the files checked in the picker; callers read and change that
 * same list object through getCheckedFiles.
 */
package com.qualerex.filepick;

import java.io.File;
import java.util.ArrayList;

public class CheckedFileHelp {
	private static CheckedFileHelp mInstance = null;
	
	private CheckedFileHelp() {
		
	}
	public static CheckedFileHelp getInstance() {
		if(mInstance == null) {
			mInstance = new CheckedFileHelp();
		}
		return mInstance;
	}
	
	public ArrayList<File> getCheckedFiles() {
		return mCheckedFiles;
	}
	
	private ArrayList<File> mCheckedFiles = new ArrayList<File>();
}
