/*
 * Keeps the state of a file-list screen: the current directory, the loaded FileInfo list, the view
 * mode and the checked files. Changes are reported to an IFileViewHelpCallback, which reloads and
 * redraws. Navigation goes through setCurrentPath, which calls refreshFileList. That saves the
 * outgoing list position in SelectionHelp and clears checks before the callback reloads;
 * getCurrentSelection later reads and removes the saved position. The checked files are the list
 * returned by CheckedFileHelp.getInstance(). startGetFileChildCount fills in each directory's
 * child count on a background task.
 */
package com.qualerex.filepick;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileViewHelp {
	private static final String TAG = "FileViewHelp";

	private Context mContext;
	
	protected IFileViewHelpCallback mFileViewCallback;

	/**
	 * Nothing in this class adds entries; it reads, sorts, selects from and counts this list.
	 */
	protected ArrayList<FileInfo> mFileList = new ArrayList<FileInfo>();

	private String mCurrentPath = null;
	private String mPreviousPath = null;

	private Mode mCurrentMode = Mode.View;
	
	/**
	 * Membership is tested with File.equals, which compares abstract paths.
	 */
	protected ArrayList<File> mCheckedFiles;
	
	/**
	 * Only one child-count task is tracked; starting a new one cancels the previous one.
	 */
	private AsyncTask<Object, Object, Object> mChildCountAsyncTask;
	
	public enum Mode {
		View, PickDir, PickFile;
	}
	
	public boolean isPick(){
		return false;
	}
	
	/**
	 * The assert runs only when assertions are enabled. With a null listener, init leaves both the
	 * callback and mContext unset.
	 */
	FileViewHelp(IFileViewHelpCallback fileViewListener) {
		assert(fileViewListener != null);
		
		mCheckedFiles = CheckedFileHelp.getInstance().getCheckedFiles();
		
		init(fileViewListener);
	}

	public void init(IFileViewHelpCallback fileViewListener) {
		mFileViewCallback = fileViewListener;
		
		if (mFileViewCallback != null) {
			mContext = mFileViewCallback.getContext();
		}
	}

	void setMode(Mode mode) {
		if (mCurrentMode != mode) {
			mCurrentMode = mode;
		}
	}

	public ArrayList<FileInfo> getFileList() {
		return mFileList;
	}

	public Mode getMode() {
		return mCurrentMode;
	}

	public String getCurrentPath() {
		return mCurrentPath;
	}

	public boolean isCurrentRoot() {
		return isPathRoot(mCurrentPath);
	}

	/**
	 * Exact string match against "/", so another spelling of the root does not count.
	 */
	public boolean isPathRoot(String path) {
		return path.equals(FileUtil.ROOT_PATH);
	}

	/**
	 * Accepts only an existing directory that differs from the current path, and reloads the list.
	 * The old path moves to mPreviousPath so refreshFileList saves its scroll position first.
	 */
	boolean setCurrentPath(String path, boolean isClearSelect) {
		boolean ret = false;
		if (!TextUtils.isEmpty(path) && !path.equals(mCurrentPath)) {
			File file = new File(path);
			if (file.isDirectory()) {
				mPreviousPath = mCurrentPath;
				mCurrentPath = path;
				
				refreshFileList();
				
				ret = true;
			}
		}
		return ret;
	}

	public void doPickerDirOk() {
		exitPicker();
	}
	
	public void exitPicker() {
		if (mCurrentMode == Mode.PickDir) {
			clearAllSelectFiles();
			setMode(Mode.View);
		}
	}

	/**
	 * A regular file is toggled in the checked list and the callback is notified. Any other entry,
	 * such as a directory, clears all checks and navigates into it. Always returns true.
	 */
	public boolean onCheckItem(FileInfo fileInfo) {
		if (fileInfo.file.isFile()) {
			boolean check = isSelected(fileInfo);

			if (check) {
				mCheckedFiles.remove(fileInfo.file);
			} else {
				mCheckedFiles.add(fileInfo.file);
			}
			isSelected(fileInfo);
			
			mFileViewCallback.onCheckedFilesChanged(true);
		} else {
			mCheckedFiles.clear();
			
			setCurrentPath(fileInfo.file.getAbsolutePath(), false);
		}
		return true;
	}

	public boolean isSelected(FileInfo fileInfo) {
		return mCheckedFiles.contains(fileInfo.file);
	}

	public int getCheckedFileListSize() {
		return mCheckedFiles.size();
	}

	/**
	 * Checks every listed entry, directories included, and replaces any earlier checks.
	 */
	public void selectAllFiles() {
		mCheckedFiles.clear();

		for (FileInfo fileInfo : mFileList) {
			mCheckedFiles.add(fileInfo.file);
		}

		mFileViewCallback.onDataChanged();
	}

	/**
	 * A directory click navigates only in the two pick modes; in View mode it does nothing here.
	 * Files are opened through FileUtil.openFile in every mode.
	 */
	private void viewFile(File file) {
		if (file.isDirectory()) {
			if (mCurrentMode != Mode.View) {
				setCurrentPath(file.getPath(), true);
			}
		} else {
			FileUtil.openFile(file, mContext);
		}
	}

	public void onFileListItemClick(int pos) {
		FileInfo fileInfo = mFileList.get(pos);

		viewFile(fileInfo.file);
	}

	public void sortCurrentList() {
		Collections.sort(mFileList, FileSortHelp.getInstance().getComparator());
		mFileViewCallback.onDataChanged();
	}

	/**
	 * True only when exactly one MediaStore audio row has this exact path in its DATA column.
	 */
	public static boolean isAudio(Context context, String path) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, null,
				MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
		boolean result = cursor.moveToFirst() && cursor.getCount() == 1;
		cursor.close();
		return result;
	}
	
	public boolean isInSelection() {
		return mCheckedFiles.size() > 0;
	}
	
	/**
	 * Notifies only when something was actually checked, so repeated calls cause no extra redraw.
	 */
	public void clearAllSelectFiles() {
		if(mCheckedFiles.size() > 0){
			mCheckedFiles.clear();
			if (mFileViewCallback != null) {
				mFileViewCallback.onDataChanged();
			}
		}
	}

	/**
	 * Moves to the parent directory; for "/sdcard/Music" that is "/sdcard". Returns false at root,
	 * and also when setCurrentPath rejects the parent.
	 */
	public boolean upLevel() {
		boolean result = false;
		if (isCurrentRoot() != true) {
			clearAllSelectFiles();
			if(setCurrentPath((new File(mCurrentPath)).getParent(), false)){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * In PickDir mode, back only leaves the picker and reports true without changing directory.
	 * Otherwise the result is upLevel's.
	 */
	public boolean gotoBackSpace() {
		boolean ret = true;
		if (mCurrentMode == Mode.PickDir) {
			exitPicker();
		} else {
			ret = upLevel();
		}
		return ret;
	}

	/**
	 * Saves the list position under the directory being left before reloading, so
	 * getCurrentSelection can restore it on return. That directory is mPreviousPath after
	 * navigation, else the current path.
	 */
	void refreshFileList() {
		if(mCurrentPath != null){
			if (mPreviousPath != null) {
				SelectionHelp.getInstance().addSelection(mPreviousPath, mFileViewCallback.getListSelection());
				mPreviousPath = null;
			} else {
				SelectionHelp.getInstance().addSelection(mCurrentPath, mFileViewCallback.getListSelection());
			}
			
			// Checks are dropped on each reload so they do not carry over into the reloaded list.
			clearAllSelectFiles();
			
			mFileViewCallback.refreshFileList();
		}
	}
	
	/**
	 * The saved position is removed once read, so a second call for the same path returns 0 until
	 * a new one is saved. A null current path gives -1.
	 */
	public int getCurrentSelection() {
		int pos = SelectionHelp.getInstance().getSelection(mCurrentPath);
		SelectionHelp.getInstance().deleteSelection(mCurrentPath);
		return pos;
	}
	
	/**
	 * The background loop works on a copy of mFileList, but the FileInfo objects are shared. Their
	 * count fields are written in onProgressUpdate, which AsyncTask runs on the main thread.
	 */
	public void startGetFileChildCount() {
		if (mChildCountAsyncTask != null) {
			mChildCountAsyncTask.cancel(true);
		}
		ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
		fileInfos.addAll(mFileList);
		mChildCountAsyncTask = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				ArrayList<FileInfo> fileInfos = (ArrayList<FileInfo>)params[0];
				if (fileInfos != null) {
					for (FileInfo fileInfo : fileInfos) {
						if (fileInfo != null 
								&& fileInfo.file != null 
								&& !fileInfo.file.isFile()) {
							// Counts only the children that pass MyFileFilter. A directory that
							// cannot be listed counts as 0.
							File[] files = FileUtil.
									getChildFiles(fileInfo.file, 
												  MyFileFilter.getInstance());
							int count = 0;
			        		if (files != null) {
			        			count = files.length;
			        		}
			        		publishProgress(fileInfo, count);
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// A single redraw after all counts are set; AsyncTask skips onPostExecute for a
				// cancelled task.
				if (mFileViewCallback != null) {
					mFileViewCallback.onDataChanged();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				FileInfo fileInfo = (FileInfo)values[0];
				int count = (Integer)values[1];
				fileInfo.count = count;
				super.onProgressUpdate(values);
			}
			
		}.execute(fileInfos);
	}
}
