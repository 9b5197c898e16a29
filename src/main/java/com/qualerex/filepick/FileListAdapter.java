/*
 * Fills one list row per FileInfo with a check mark image whose state comes from FileViewHelp, the
 * name with an optional highlighted substring, the entry count, modification time, size and icon.
 * Row views are reused, so each field is set again on every call. The FileInfo is stored as the
 * tag of the row and of the check mark, and FileItemOnClickListener reads that tag and passes the
 * item to FileViewHelp.onCheckItem.
 */
package com.qualerex.filepick;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerex.resource.CloudR;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileListAdapter extends ArrayAdapter<FileInfo> {
	private final static String TAG = "FileListAdapter";
	private FileIconHelp mFileIconHelper;
	private FileViewHelp mFileViewHelp;
	private String mHighlightString;
	/**
	 * Reused across rows to build the highlighted name, and cleared before each use.
	 */
	SpannableStringBuilder mStyle = new SpannableStringBuilder("");
	ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(0xffff0000);
	
	public FileListAdapter(Context context, int textViewResourceId,
			ArrayList<FileInfo> fileInfoList, FileViewHelp fileViewHelp, FileIconHelp fileIconHelper) {
		super(context, textViewResourceId, fileInfoList);
		mFileViewHelp = fileViewHelp;
		mFileIconHelper = fileIconHelper;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates only when there is no recycled view to reuse.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(CloudR.getLayoutId(CloudR.CloudLayout.file_view_item), null);
		}

		FileInfo lFileInfo = this.getItem(position);
		String fileName = lFileInfo.file.getName();

		view.setTag(lFileInfo);
		boolean isChecked = mFileViewHelp.isSelected(lFileInfo);
		ImageView fileCheckBox = (ImageView) view.findViewById(CloudR.getViewId(CloudR.CloudId.file_checkbox));
		//如果点击一次，就是文件选择的功能
		if(mFileViewHelp.isPick()){
			fileCheckBox.setVisibility(View.GONE);
		}else {
			fileCheckBox.setVisibility(View.VISIBLE);
			fileCheckBox.setImageResource(isChecked?CloudR.getDrawableId(CloudR.CloudDrawable.btn_check_on_holo_light):CloudR.getDrawableId(CloudR.CloudDrawable.btn_check_off_holo_light));
			fileCheckBox.setTag(lFileInfo);
		}
		
		fileCheckBox.setVisibility(lFileInfo.file.isFile() ? View.VISIBLE : View.GONE);

		TextView fileNameText = (TextView) view.findViewById(CloudR.getViewId(CloudR.CloudId.file_name));
		fileNameText.setText(lFileInfo.file.getName());
		// Colors the first occurrence of mHighlightString in the name red.
		if (mHighlightString != null) {
			int start = fileName.indexOf(mHighlightString);
			mStyle.clear();
			mStyle.append(fileName);
			mStyle.setSpan(mForegroundColorSpan, start, start
					+ mHighlightString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			fileNameText.setText(mStyle);
		} else {
			fileNameText.setText(fileName);
		}
			
		// Color is set in both branches so a row recycled from a hidden file does not stay gray.
		if (lFileInfo.file.isHidden()) {
			fileNameText.setTextColor(0xff888888);
		} else {
			fileNameText.setTextColor(0xff000000);
		}

		TextView filecountText = (TextView) view.findViewById(CloudR.getViewId(CloudR.CloudId.file_count));
		// Blank for files so a row recycled from a directory does not keep its count.
		filecountText.setText(lFileInfo.file.isDirectory() ? "(" + lFileInfo.count + ")" : "");

		TextView fileTimeText = (TextView) view.findViewById(CloudR.getViewId(CloudR.CloudId.modified_time));
		// Date and time use the device's user format settings, joined by a space; time is in
		// milliseconds since the epoch.
		fileTimeText.setText(formatDateString(this.getContext(),
				lFileInfo.file.lastModified()));

		TextView fileSizeText = (TextView) view.findViewById(CloudR.getViewId(CloudR.CloudId.file_size));
		// Formatter picks the unit and locale formatting; directories get a blank size.
		fileSizeText
				.setText(lFileInfo.file.isDirectory() ? "" : Formatter
						.formatFileSize(getContext(), lFileInfo.file.length()));

		ImageView lFileImage = (ImageView) view.findViewById(CloudR.getViewId(CloudR.CloudId.file_image));
		// With a recycled row this is the same ImageView that showed the previous item, so the
		// helper must replace its content.
		mFileIconHelper.setIcon(lFileInfo.file, lFileImage);
		return view;
	}

	/**
	 * Null turns highlighting off; the change shows only on rows built after the call.
	 */
	public void setHighlightString(String mHighlightString) {
		this.mHighlightString = mHighlightString;
	}
	
	public String formatDateString(Context context, long time) {
		DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(context);
		DateFormat timeFormat = android.text.format.DateFormat
				.getTimeFormat(context);
		Date date = new Date(time);
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}

	/**
	 * Expects the clicked view's tag to be a FileInfo, as getView sets on rows and check marks;
	 * any other non-null tag throws ClassCastException.
	 */
	public static class FileItemOnClickListener implements View.OnClickListener {
		private FileViewHelp mFileViewHelp;
		
		public FileItemOnClickListener(FileViewHelp fileViewHelp) {
			mFileViewHelp = fileViewHelp;
		}
		
		public void onClick(View v) {
			FileInfo fileInfo = (FileInfo) v.getTag();
			if (fileInfo == null)
				return;
			mFileViewHelp.onCheckItem(fileInfo);
		}
	};
}
