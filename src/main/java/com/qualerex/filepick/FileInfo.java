/*
 * Wraps the non-null entries of FileUtil.getChildFiles for a directory in FileInfo objects; a null
 * result gives an empty list.
 */
package com.qualerex.filepick;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class FileInfo {
	public File file;	
	/**
	 * Left at 0 here; the list adapter shows it in parentheses for directories.
	 */
	public int count;
	
	public static ArrayList<FileInfo> getChildFiles(String rootPath, FileFilter filter) {
		ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
		File[] files = FileUtil.getChildFiles(new File(rootPath), filter);
		if (files != null) { 
			for (File file : files) {
				if (file == null)
					continue;
				else{
					FileInfo fileInfo = new FileInfo();
					fileInfo.file = file;
					fileInfos.add(fileInfo);
				}
			}
		}
		return fileInfos;
	}
	
}
