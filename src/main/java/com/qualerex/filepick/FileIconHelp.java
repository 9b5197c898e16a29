/*
 * Chooses the icon for each file in the picker list: folders get the folder icon, and other files
 * are looked up first by extension in a static table and then by MIME category. setIcon shows that
 * icon at once and asks FileIconLoader for a loaded image, tagging the view with the file's path.
 * onIconLoadFinished applies the result only if the tag still matches, since the view may since
 * have been given another file. One lazily created instance owns the loader.
 */
package com.qualerex.filepick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.qualerex.CloudMeeting.MeetingApp;
import com.qualerex.resource.CloudR;

import java.io.File;
import java.util.HashMap;

public class FileIconHelp implements FileIconLoader.IconLoadFinishListener {
	private static final String TAG = "FileIconHelp";

	private static FileIconHelp mInstance = null;

	private FileIconLoader mIconLoader;
	/**
	 * Keys are lower-case extensions; getFileIcon lower-cases its lookup to match, so "PPTX" finds
	 * the ppt icon.
	 */
	private static HashMap<String, Integer> fileExtToIcons = new HashMap<String, Integer>();

	static {
		// textFiles
		addItem(new String[] { "txt", "text" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_txt));
		addItem(new String[] { "log" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_log));
		addItem(new String[] { "xml" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_xml));
		addItem(new String[] { "ini" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_ini));
		addItem(new String[] { "inf" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_inf));
		addItem(new String[] { "chm" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_chm));
		addItem(new String[] { "ppt", "pptx" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_ppt));
		addItem(new String[] { "xls", "xlsx" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_xls));
		addItem(new String[] { "doc", "docx" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_dox));
		addItem(new String[] { "pdf" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_pdf));
		// archived files
		addItem(new String[] { "zip", "7z" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_zip));
		addItem(new String[] { "rar" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_rar));
		// APK files use the platform's default app icon rather than an app drawable.
		addItem(new String[] { "apk" }, android.R.drawable.sym_def_app_icon);
		addItem(new String[] { "vcf" }, CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_contact));
	}

	public static FileIconHelp getInstance() {
		if (mInstance == null) {
			mInstance = new FileIconHelp();
		}

		return mInstance;
	}

	private FileIconHelp() {
		Context c = MeetingApp.getInstance().getBaseContext();
		mIconLoader = new FileIconLoader(c, this);
	}

	/**
	 * A repeated extension overwrites the earlier mapping; a null array adds nothing.
	 */
	private static void addItem(String str[], int fileIcon) {
		if (str != null) {
			for (String element : str) {
				fileExtToIcons.put(element.toLowerCase(), fileIcon);
			}
		}
	}

	public int getFileIcon(File file) {
		int icon;

		if (file.isDirectory()) {
			icon = CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_folder);
		} else {
			String ext = FileUtil.getExtFromFileName(file.getAbsolutePath());
			FileCategoryUtil.FileCategory fc = FileCategoryUtil.getFileCategoryFromPath(file.getAbsolutePath());
			icon = getFileIcon(ext, fc);
		}

		return icon;
	}

	private int getFileIcon(String ext, FileCategoryUtil.FileCategory fileCategory) {
		// No extension or no category gives the unknown icon before the table is checked.
		if (TextUtils.isEmpty(ext) || fileCategory == null) {
			return CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_unknown);

		}

		// The extension table wins over the category: "log" hits the table, while an extension
		// missing from the table whose MIME type is audio gets the audio icon; the Txt and Other
		// categories end at the unknown icon.
		Integer i = fileExtToIcons.get(ext.toLowerCase());
		if (i != null) {
			return i;
		}

		int icon;
		switch (fileCategory) {
		case Apk:
			icon = android.R.drawable.sym_def_app_icon;
			break;
		case Picture:
			icon = CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_picture);
			break;
		case Video:
			icon = CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_video);
			break;
		case Music:
			icon = CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_audio);
			break;
		default:
			icon = CloudR.getDrawableId(CloudR.CloudDrawable.file_icon_unknown);
		}

		return icon;
	}

	public void setIcon(File file, ImageView fileImage) {

		String filePath = file.getAbsolutePath();
		// The path tag is set before loading so that onIconLoadFinished can tell whether the view
		// still shows this file.
		fileImage.setTag(filePath);
		int id = getFileIcon(file);
		fileImage.setImageResource(id);
		if (!file.isDirectory()) {
			// Any earlier request for this view is cancelled before the new one; folders keep the
			// static icon and start no load.
			mIconLoader.cancelRequest(fileImage);
			mIconLoader.loadIcon(fileImage, filePath);
		}
	}

	public boolean onIconLoadFinished(String key, ImageView view, FileIconLoader.ImageHolder holder) {
		String filePath = (String) view.getTag();
		// A stale result, for a view now tagged with another path, is dropped and false is
		// returned.
		if (filePath == null || key == null || !filePath.equals(key))
			return false;

		// Holders other than bitmap or drawable leave the placeholder and return false.
		boolean result = false;
		if (holder instanceof FileIconLoader.BitmapHolder) {
			view.setImageBitmap((Bitmap) holder.getImage());
			result = true;
		} else if (holder instanceof FileIconLoader.DrawableHolder) {
			view.setImageDrawable((Drawable) holder.getImage());
			result = true;
		}

		return result;
	}

	/**
	 * FileDialog calls this before each directory load.
	 */
	public void clearTmps() {
		mIconLoader.clear();
	}
}
