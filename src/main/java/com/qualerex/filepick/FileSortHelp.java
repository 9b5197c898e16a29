/*
 * Holds one process-wide sort setting and hands out the matching comparator for FileInfo lists.
 * Each of the four comparators first separates directories from files according to mFileFirst. It
 * then orders pairs of the same kind by name, size, newest date, or extension. Callers set the
 * method and file-first flag and then fetch getComparator().
 */
package com.qualerex.filepick;

import java.util.Comparator;
import java.util.HashMap;

public class FileSortHelp {

	public static enum SortMethod{
		name, size, date, type
	}
	
	private boolean mFileFirst;//文件夹、文件排序规则
	private HashMap<SortMethod, Comparator<FileInfo>> mComparatorList = new HashMap<SortMethod, Comparator<FileInfo>>();
	private Comparator<FileInfo> cmpName = new FileComparator() {
		public int doCompare(FileInfo object1, FileInfo object2) {
			return object1.file.getName().compareToIgnoreCase(
					object2.file.getName());
		}
	};

	private Comparator<FileInfo> cmpSize = new FileComparator() {
		public int doCompare(FileInfo object1, FileInfo object2) {
			// Subtracting as longs and reducing to -1, 0 or 1 keeps the sign, which casting the
			// difference to int would not: a difference of 2^32 bytes would become 0.
			return longToCompareInt(object1.file.length()
					- object2.file.length());
		}
	};
	
	private Comparator<FileInfo> cmpDate = new FileComparator() {
		public int doCompare(FileInfo object1, FileInfo object2) {
			// Operands are swapped, so newer files sort first.
			return longToCompareInt(object2.file.lastModified()
					- object1.file.lastModified());
		}
	};

	private Comparator<FileInfo> cmpType = new FileComparator() {
		public int doCompare(FileInfo object1, FileInfo object2) {
			int result = FileUtil.getExtFromFileName(object1.file.getName())
					.compareToIgnoreCase(
							FileUtil.getExtFromFileName(object2.file.getName()));
			if (result == 0) {
				// Same extension: fall back to the file name
				result = object1.file.getName()
						.compareToIgnoreCase(
								object2.file.getName());
			}
			
			return result;
		}
	};
	
	private static FileSortHelp mInstance = null;
	/**
	 * Created lazily on the first call; every caller shares the same method and file-first
	 * setting.
	 */
	public static FileSortHelp getInstance(){
		if (mInstance == null){
			mInstance = new FileSortHelp();
		}
		return mInstance;
	}
	private FileSortHelp(){
		mComparatorList.put(SortMethod.name, cmpName);
		mComparatorList.put(SortMethod.size, cmpSize);
		mComparatorList.put(SortMethod.date, cmpDate);
		mComparatorList.put(SortMethod.type, cmpType);
	}
	
	private SortMethod mSortMethod = SortMethod.name;
	public void setSortMethod(SortMethod sortMethod){
		mSortMethod = sortMethod;
	}
	public SortMethod getSortMethod(){
		return mSortMethod;
	}
	public void setFileFirst(boolean fileFirst){
		mFileFirst = fileFirst;
	}
	
	/**
	 * All four methods are mapped in the constructor, so this returns a comparator for any
	 * non-null method.
	 */
	public Comparator<FileInfo> getComparator(){
		return mComparatorList.get(mSortMethod);
	}
	
	private int longToCompareInt(long result) {
		return result > 0 ? 1 : (result < 0 ? -1 : 0);
	}
	
	private abstract class FileComparator implements Comparator<FileInfo> {
		public int compare(FileInfo object1, FileInfo object2) {
			if (object1.file.isDirectory() == object2.file.isDirectory()) { 
				return doCompare(object1, object2);
			} else if (mFileFirst) {
				return object1.file.isDirectory() ? 1 : -1;
			} else {
				return object1.file.isDirectory() ? -1 : 1;
			}
		}
		
		abstract protected int doCompare(FileInfo object1, FileInfo object2);
	}
}
