/*
 * Lets FileViewHelp get its context and list position from the host, ask for reloads, and report
 * data and check changes.
 */
package com.qualerex.filepick;

import android.content.Context;
import android.view.View;

import java.io.File;

public interface IFileViewHelpCallback {
	void onDataChanged();

	boolean refreshFileList();

	void onViewModeChanged(FileViewHelp.Mode viewMode);

	void onCheckedFilesChanged(boolean checkDialog);

	View getViewById(int id);

	Context getContext();

	int getListSelection();
	
	void onPick(File file);
}
