/*
 * Shows a full-height dialog that lists a directory's files and lets the user check files, then
 * pass their paths to native code, delete them or open one. FileViewHelp drives navigation and
 * selection and calls back into this dialog through IFileViewHelpCallback, mainly refreshFileList,
 * onCheckedFilesChanged and onDataChanged. The listing is kept in the static mFileList, which the
 * adapter displays and a background task refills on each load. Checked files are kept in the
 * CheckedFileHelp singleton, so Select and Cancel clear them before closing.
 */
package com.qualerex.filepick;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualerex.CloudMeeting.MainActivity;
import com.qualerex.resource.CloudR;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDialog extends Dialog implements IFileViewHelpCallback{
	private FileListAdapter mFileAdapter = null;
	private ListView mListView = null;
	private Button mUpload;
	private Button mDelete;
	private Button mCancel;
	private Button mOpen;
	private FileViewHelp mFileViewHelp;

	private String mDefaultPath = null;

	/**
	 * The directory listing in flight, kept so that a new load can cancel it before its stale
	 * result is added to the list.
	 */
	private AsyncTask<Object, Object, List<FileInfo>> mFileLoadTask;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// Rows carry their FileInfo as the view tag; a row with no tag is ignored.
			FileInfo info = (FileInfo) view.getTag();
			if (info != null) {
				mFileViewHelp.onCheckItem(info);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			if (id == CloudR.getViewId(CloudR.CloudId.up_level)) {
				mFileViewHelp.upLevel();
			} else if (id == CloudR.getViewId(CloudR.CloudId.cancel)) {
		    	// The selection is cleared before closing because the checked-file list is a
		    	// shared singleton and would otherwise carry over into the next dialog.
		    	mFileViewHelp.clearAllSelectFiles();
				cancel();
			} else if (id == CloudR.getViewId(CloudR.CloudId.select)) {
				// Joins the checked files' absolute paths with semicolons and no trailing
				// separator: checked /a/x.txt and /b/y.png give "/a/x.txt;/b/y.png", and no
				// checked files give an empty string.
				StringBuffer filePaths = new StringBuffer();
				final ArrayList<File> selectArray = CheckedFileHelp.getInstance().getCheckedFiles();
				int count = selectArray.size();
				for (int i = 0; i < count; i++) {
					File file = selectArray.get(i);
					filePaths.append(file.getAbsolutePath());
					if (i < (count - 1)) {
						filePaths.append(";");
					}
				}

				selectFiles(filePaths.toString());
		    	mFileViewHelp.clearAllSelectFiles();
				cancel();
			} else if (id == CloudR.getViewId(CloudR.CloudId.delete)) {
				// Each checked file is deleted, then the directory is reloaded and the selection
				// cleared so that no deleted file stays checked.
				ArrayList<File> selected = CheckedFileHelp.getInstance().getCheckedFiles();
				for (int i = 0; i < selected.size(); i++) {
					File f = selected.get(i);
					FileUtil.deleteFile(f.getAbsolutePath());
				}

				refreshFileList();
		    	mFileViewHelp.clearAllSelectFiles();
			} else if (id == CloudR.getViewId(CloudR.CloudId.open)) {
				ArrayList<File> selected = CheckedFileHelp.getInstance().getCheckedFiles();
				// Only the first checked file is opened; onCheckedFilesChanged shows this button
				// only when exactly one file is checked in View mode.
				if (selected.size() > 0) {
					FileUtil.openFile(selected.get(0), MainActivity.getInstance());
				}
			}
		}
	};

	public FileDialog(Context context, String path, String suffix, FileViewHelp.Mode mode) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CloudR.getLayoutId(CloudR.CloudLayout.file_pick_layout));
		// The back key does not dismiss the dialog; the Cancel and Select buttons close it and
		// clear the selection.
		setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Stretches the dialog to the full height of the activity's display.
		lp.height = dm.heightPixels;
		dialogWindow.setAttributes(lp);

		mListView = (ListView) findViewById(CloudR.getViewId(CloudR.CloudId.file_list));
		mUpload = (Button) findViewById(CloudR.getViewId(CloudR.CloudId.select));
		mDelete = (Button) findViewById(CloudR.getViewId(CloudR.CloudId.delete));
		mCancel = (Button) findViewById(CloudR.getViewId(CloudR.CloudId.cancel));
		mOpen = (Button) findViewById(CloudR.getViewId(CloudR.CloudId.open));
		View upLevelBt = findViewById(CloudR.getViewId(CloudR.CloudId.up_level));
		upLevelBt.setOnClickListener(mOnClickListener);
		mOpen.setOnClickListener(mOnClickListener);
		mCancel.setOnClickListener(mOnClickListener);
		mUpload.setOnClickListener(mOnClickListener);
		mDelete.setOnClickListener(mOnClickListener);

		mFileViewHelp = new FileViewHelp(this);
		
		mFileViewHelp.setMode(mode);
		// Delete and Open stay hidden until files are checked; in View mode there is no Select
		// button and Cancel reads Back.
		mDelete.setVisibility(View.GONE);
		mOpen.setVisibility(View.GONE);
		if(mFileViewHelp.getMode() == FileViewHelp.Mode.View) {
			mUpload.setVisibility(View.GONE);
			mCancel.setText(CloudR.getStringId(CloudR.CloudString.back));
		} else {
			mCancel.setText(CloudR.getStringId(CloudR.CloudString.cancel));
		}
		mListView.setOnItemClickListener(mOnItemClickListener);

		// The adapter shares the list object from FileViewHelp, so loadDir's changes to mFileList
		// appear after notifyDataSetChanged.
		mFileList = mFileViewHelp.getFileList();
		mFileAdapter = new FileListAdapter(getContext(), CloudR.getLayoutId(CloudR.CloudLayout.file_view_item), mFileList, mFileViewHelp, FileIconHelp.getInstance());
		mListView.setAdapter(mFileAdapter);
		
		mDefaultPath = getDefaultPath();
		// A caller's path replaces the SD card default only if it names an existing directory.
		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			if (f.exists() && f.isDirectory()) {
				this.mDefaultPath = path;
			}
		}

		// reset location
		mFileViewHelp.setCurrentPath(mDefaultPath, false);
	}


	private void loadDir(String dirPath) {
		// The list and the icon loader's pending work are cleared first, so entries from the
		// previous directory do not linger.
		mFileList.clear();
		FileIconHelp.getInstance().clearTmps();

		File f = new File(dirPath);
		// A path that does not exist falls back to the default directory.
		if (!f.exists() && !f.isDirectory()) {
			dirPath = mDefaultPath;
		}

		if (mFileLoadTask != null) {
			mFileLoadTask.cancel(true);
		}

		mFileLoadTask = new AsyncTask<Object, Object, List<FileInfo>>() {

			protected List<FileInfo> doInBackground(Object... params) {
				String path = (String) params[0];
				// Runs off the UI thread: lists the children that pass MyFileFilter and sorts them
				// with the shared comparator.
				ArrayList<FileInfo> files = FileInfo.getChildFiles(path, MyFileFilter.getInstance());
				Collections.sort(files, FileSortHelp.getInstance().getComparator());
				return files;
			}

			protected void onPostExecute(List<FileInfo> result) {
				showLoadProgress(false);

				FileUtil.isSDCardReady();
				mFileViewHelp.getCurrentPath().startsWith(FileUtil.getSDCardPath());

				// A null or empty result adds nothing and leaves the list empty.
				boolean canRead = !(result == null || result.size() <= 0);

				if (canRead)
					mFileList.addAll(result);

				// After the list is filled, child counts are started, the adapter is notified and
				// the scroll position is restored from FileViewHelp.
				mFileViewHelp.startGetFileChildCount();

				onDataChanged();

				onLoadDir(mFileViewHelp.getCurrentSelection());
			}

		}.execute(dirPath);

		showLoadProgress(true);
	}

	/**
	 * Static, so it is shared by every FileDialog instance.
	 */
	private static ArrayList<FileInfo> mFileList = null;
	private void onLoadDir(int selection) {
		mListView.setSelection(selection);
	}

	public View getViewById(int id) {
		return findViewById(id);
	}

	public void onDataChanged() {
		if (mFileAdapter != null)
			mFileAdapter.notifyDataSetChanged();
	}

	public void onPick(File selectedFile) {
	}

	public boolean shouldHideMenu(int menu) {
		return false;
	}

	/**
	 * Returns false and loads nothing when FileViewHelp has no current path; otherwise reloads
	 * that path and hides the up-level button at the root.
	 */
	public boolean refreshFileList() {
		String path = mFileViewHelp.getCurrentPath();
		if (path != null) {
			loadDir(path);
			findViewById(CloudR.getViewId(CloudR.CloudId.up_level)).setVisibility(mFileViewHelp.isCurrentRoot() ? View.GONE : View.VISIBLE);
			return true;
		}

		return false;
	}

	private void showLoadProgress(boolean show) {
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

	/**
	 * In View mode the buttons follow the checked count: 0 hides Delete and Open, 1 shows both,
	 * and 2 or more shows only Delete.
	 */
	public void onCheckedFilesChanged(boolean refreshView) {
		if(mFileViewHelp.getMode() == FileViewHelp.Mode.View) {
			int count = CheckedFileHelp.getInstance().getCheckedFiles().size();
			if(count < 1) {
				mDelete.setVisibility(View.GONE);
				mOpen.setVisibility(View.GONE);
			} else if(count == 1) {
				mDelete.setVisibility(View.VISIBLE);
				mOpen.setVisibility(View.VISIBLE);
			} else {
				mDelete.setVisibility(View.VISIBLE);
				mOpen.setVisibility(View.GONE);
			}
		}

		onDataChanged();
	}

	public void onViewModeChanged(FileViewHelp.Mode newMode) {
	}

	public int getListSelection() {
		return mListView.getFirstVisiblePosition();
	}
	
	public String getDefaultPath() {
		String path = FileUtil.getSDCardPath();
		File f = new File(path);
		if(f == null) {
			path = FileUtil.getSDCardPath();
		}
		
		return path;
	}
	
	/**
	 * Implemented in native code; it receives the semicolon-joined paths built by the Select
	 * button.
	 */
	private native void selectFiles(String filePaths);
}
