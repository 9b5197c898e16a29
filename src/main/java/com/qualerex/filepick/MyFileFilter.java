/*
 * Singleton filter that rejects hidden entries and the exact secure-folder path checked by
 * FileUtil.isNormalFile. It is used when counting directory children.
 */
package com.qualerex.filepick;

import java.io.File;
import java.io.FileFilter;

public class MyFileFilter implements FileFilter{

	private static MyFileFilter mInstance;

	public static MyFileFilter getInstance() {
		if (mInstance == null) {
			mInstance = new MyFileFilter();
		}
		return mInstance;
	}
	
	private MyFileFilter() {
	
	}
	@Override
	public boolean accept(File pathname) {
		return FileUtil.isNormalFile(pathname.getAbsolutePath()) 
				&& !pathname.isHidden();
	}

}
