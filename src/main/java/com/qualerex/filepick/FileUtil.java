/*
 * Static helpers for browsing files on external storage. They build and split path strings, delete
 * directory trees, and copy files without overwriting existing ones. They also hand files to other
 * apps through view and send intents. copyFile reuses makePath, getNameFromFileName and
 * getExtFromFileName to form a free target name. openFile and sendFiles both get a MIME type from
 * MimeUtil and start activities with the caller's Context. The class keeps no state besides
 * constants.
 */
package com.qualerex.filepick;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.qualerex.resource.CloudR;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtil {
	private static final String TAG = "FileUtils";
	
	public static final String ROOT_PATH = "/";
	
	/**
	 * isNormalFile compares against this exact string, so another spelling of the same folder,
	 * such as one with a trailing slash, does not match.
	 */
	private static final String ANDROID_SECURE = "/mnt/sdcard/.android_secure";
	
	/** 
	 * Is have SD Card
	 * */
	public static boolean isSDCardReady() {
		// Only the fully mounted state counts, so read-only mounts and every other state return
		// false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Get the SDCard file
	 */
	public static File getSDCardFile() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Joins with exactly one separator: makePath("/sdcard/", "a.txt") and makePath("/sdcard",
	 * "a.txt") both give "/sdcard/a.txt".
	 */
	public static String makePath(String path, String name) {
		if (path.endsWith(File.separator)) {
			return path + name;
		} else {
			return path + File.separator + name;
		}
	}
	
	/** 
	 * Check the given file is not the secure folder
	 * @param filename The filename
	 */
	public static boolean isNormalFile(String filename) {
		return !filename.equals(ANDROID_SECURE);
	}
	
	/**
	 * Get file icon.
	 * 
	 * @param context
	 * 			Context
	 * @param path
	 * 			APK file's path
	 * @return
	 * 			Icon's drawable
	 */
	public static Drawable getApkIcon(Context context, String path) {
		// Reads package info from the archive without installing it. Returns null when the file
		// cannot be parsed as a package or when loading the icon runs out of memory.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			try {
				return pm.getApplicationIcon(appInfo);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Get the extension of a file, without ".".
	 * 
	 * @param filename
	 * 	
	 * @return The extension.
	 */
	public static String getExtFromFileName(String filename) {
		// Splits at the last dot, so "a.tar.gz" gives "gz" and ".profile" gives "profile". Null,
		// empty, a name with no dot and "name." all give "".
		if (!TextUtils.isEmpty(filename)) {
			int dotPosition = filename.lastIndexOf('.');
			if (dotPosition != -1) {
				return filename.substring(dotPosition + 1, filename.length());
			}
		}
		return "";
	}
	
	/**
	 * Get the name of a filename, without the extension.
	 * 
	 * @param filename
	 * @return The name.
	 */
	public static String getNameFromFileName(String filename) {
		// Cuts at the same last dot as getExtFromFileName, so "a.tar.gz" gives "a.tar". A name
		// with no dot returns "" rather than the whole name, and ".profile" also gives "".
		if (!TextUtils.isEmpty(filename)) {
			int dotPosition = filename.lastIndexOf('.');
			if (dotPosition != -1) {
				return filename.substring(0, dotPosition);
			}
		}
		return "";
	}
	
	/**
	 * get a file's path
	 * @param filepath
	 * @return
	 */
	public static String getDirFromFilepath(String filepath){
		// Cuts at the last '/': "/sdcard/a.txt" gives "/sdcard", "/a.txt" gives "", and a path
		// with no slash gives "".
		if (!TextUtils.isEmpty(filepath)) {
			int pos = filepath.lastIndexOf('/');
			if (pos != -1) {
				return filepath.substring(0, pos);
			}
		}
		return "";
	}
	
	/**
	 * get a file's name
	 * @param filepath
	 * @return
	 */
	public static String getNameFromFilepath(String filepath){
		// "/sdcard/a.txt" gives "a.txt", but a bare name with no '/' gives "" rather than the
		// name. Unlike getDirFromFilepath, there is no null or empty check here.
		int pos = filepath.lastIndexOf('/');
		if (pos != -1) {
			return filepath.substring(pos + 1);
		}
		return "";
	}

	/**
	 * Delete a file, if a directory,it will delete the directory without judge the directory is empty
	 * @param path
	 * 		The file's path
	 * @return True if delete successful.
	 */
	public static boolean deleteFile(String path) {
		// Deletes depth-first, because File.delete refuses a non-empty directory. A null path
		// returns true and touches nothing. The first child that cannot be deleted stops the walk
		// with false, and the remaining entries stay in place.
		boolean result = true;
		if (path != null) {
			File f = new File(path);
			if (!f.isDirectory()) {
				result = f.delete() && result;
			} else {
				File[] files = f.listFiles();
				// listFiles returns null when the directory cannot be listed. The loop is then
				// skipped and only the directory itself is deleted.
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						result = deleteFile(files[i].getPath()) && result;
						if (!result)
							return false;
					}
				}
				result = f.delete() && result;
			}
		}
		return result;
	}
	
	/**
	 * Is this file exist?
	 * @param filePath
	 * @return True if the file is exist
	 */
	public static boolean fileExist(String filePath) {
		boolean result = false;
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Opens the file with an ACTION_VIEW intent for its MIME type. When MimeUtil gives no type or
	 * only the wildcard, a four-item type dialog is shown instead and the intent is started from
	 * its click handler. In that branch the method returns true as soon as the dialog is shown.
	 */
	public static boolean openFile(final File file, final Context context) {
		boolean result = true;
		String type = MimeUtil.getMimeType(file.getPath());
		if (TextUtils.isEmpty(type) || TextUtils.equals(type, "*/*")) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setTitle(CloudR.getStringId(CloudR.CloudString.dialog_select_type));
			CharSequence[] menuItemArray = 
					{
						context.getString(CloudR.getStringId(CloudR.CloudString.dialog_type_text)),
						context.getString(CloudR.getStringId(CloudR.CloudString.dialog_type_audio)),
						context.getString(CloudR.getStringId(CloudR.CloudString.dialog_type_video)),
						context.getString(CloudR.getStringId(CloudR.CloudString.dialog_type_image))
					};
			dialogBuilder.setItems(menuItemArray, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String selectType = "*/*";
					// Index follows the order of menuItemArray: 0 text, 1 audio, 2 video, 3 image.
					switch(which){
						case 0:
							selectType = "text/plain";
							break;
						case 1:
							selectType = "audio/*";
							break;
						case 2:
							selectType = "video/*";
							break;
						case 3:
							selectType = "image/*";
							break;
						default:
							selectType = "*/*";
							break;
					}
					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(file.getPath())), selectType);
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
			});
			dialogBuilder.show();
		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(file.getPath())), type);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app handles this type, so the caller gets false.
				result = false;
			}
		}
		return result;
	}

	/**
	 * Builds one share intent for all files that are not directories. Audio and video files are
	 * looked up in MediaStore by absolute path, so a content URI built from the row id can be
	 * sent; for example, id 42 gives EXTERNAL_CONTENT_URI + "/42". Other files, and media with no
	 * matching row, are sent as file URIs. Returns false only when nothing was left to share. A
	 * missing share target is logged, but the method still returns true.
	 */
	public static boolean sendFiles(Context context, ArrayList<File> files) {
		boolean result = true;

		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (File file : files) {
			if (file.isDirectory()) {
				continue;
			}
			Uri uri = null;
			String sharePath = file.getAbsolutePath();
			String mimeType = MimeUtil.getMimeType(sharePath);
			if (mimeType.startsWith("audio/") || mimeType.startsWith("video/")) {
				Uri mediaUri = null;
				String[] cols = null;
				String where = "";
				if (mimeType.startsWith("audio/")) {
					cols = new String[] {
							MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.DATA };
					where = MediaStore.Audio.Media.DATA + " = ?";
					mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else if (mimeType.startsWith("video/")) {
					cols = new String[] {
							MediaStore.Video.Media._ID,
							MediaStore.Video.Media.DATA };
					where = MediaStore.Video.Media.DATA + " = ?";
					mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				Cursor cursor = context.getContentResolver().query(
						mediaUri, cols, where, new String[] { sharePath }, null);
				// -1 means no row was found. If several rows match, the _ID of the first row is
				// used.
				long id = -1;
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					id = cursor.getLong(0);
				}
				if (cursor != null) {
					cursor.close();
				}
				if (id != -1) {
					uri = Uri.parse(mediaUri.toString() + "/" + Long.toString(id));
				} else {
					uri = Uri.fromFile(file);
				}
			} else {
				uri = Uri.fromFile(file);
			}
			uris.add(uri);
		}
		if(uris.size() == 0){
			result = false;
		}else{
			Intent intent = null;
			// A single file uses ACTION_SEND with one EXTRA_STREAM. Two or more use
			// ACTION_SEND_MULTIPLE with a list. Both cases send the wildcard type, not a per-file
			// type.
			boolean isMultiple = uris.size() > 1;
			if (isMultiple) {
				intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			} else {
				intent = new Intent(Intent.ACTION_SEND);
			}

			if (isMultiple) {
				intent.setType("*/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			} else {
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
			}

			if (intent != null) {
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// if have no share activity
					Log.e(TAG, "fail to send file: " + e.toString());
				}
			}
		}
		return result;
	}
	
	/**
	 * Copies one regular file into targetPath, creating that directory tree when needed, and
	 * returns the path actually written. Returns null when the source is missing or is a
	 * directory, when the directory or file cannot be created, or when any exception occurs while
	 * copying.
	 */
	public static String copyFile(String sourceFile ,String targetPath){
		String result = null;
		File source = new File(sourceFile);
		// Continues only when the source exists and is not a directory; otherwise result stays
		// null.
		if(!(source.exists() == false || source.isDirectory() == true)){
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(source);
				File target = new File(targetPath);
				if (!target.exists()) {
					if (!target.mkdirs()) {
						return null;
					}
				}
				
				result = FileUtil.makePath(targetPath, source.getName());
				target = new File(result);
				// Never overwrites: if "a.txt" exists it tries "a 1.txt", then "a 2.txt", and so
				// on; a name with no extension, "README" or ".profile", goes on as "README 1".
				boolean hasExt = source.getName().lastIndexOf('.') > 0;
				String baseName = hasExt ? getNameFromFileName(source.getName()) : source.getName();
				String extension = hasExt ? "." + getExtFromFileName(source.getName()) : "";
				int i = 1;
				// Example: with "a.txt" and "a 1.txt" present, i=1 tries "a 1.txt", which exists,
				// and i=2 settles on "a 2.txt".
				while (target.exists()) {
					result = FileUtil.makePath(targetPath, baseName+" "+i+extension);
					target = new File(result);
					i++;
				}
				// createNewFile returns false if the name was taken after the exists check, and
				// the copy is then abandoned with null.
				if(!target.createNewFile()){
					return null;
				}
				fos = new FileOutputStream(target);
				byte[] buffer = new byte[102400];
				int bufferSize;
				// Reads until read returns -1 at end of stream. Each write uses only the count
				// actually read, so the last partial chunk is written at its true length.
				while (true) {
					bufferSize = fis.read(buffer, 0, buffer.length);
					if (bufferSize == -1) {
						break;
					}
					fos.write(buffer, 0, bufferSize);
				}
				
			} catch (Exception e) {
				// The returned path becomes null even if the target file was already created
				// before the failure.
				result = null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns null, not an empty array, when file is null, does not exist or is a regular file.
	 * listFiles itself also yields null for a directory it cannot read.
	 */
	public static File[] getChildFiles(File file, FileFilter filter){
		File[] children = null;
		if(file != null && file.exists() && file.isFile() == false ){
			children = file.listFiles(filter);
		}
		return children;
	}
	
	/**
	 * Free memory as reported by ActivityManager, turned into a readable size string by
	 * Formatter.formatFileSize.
	 */
	public static String getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    am.getMemoryInfo(mi);
	    return Formatter.formatFileSize(context, mi.availMem);
	}
	
	/**
	 * Reads the first line of /proc/meminfo, for example "MemTotal:  2048000 kB". Splitting on
	 * whitespace puts "2048000" in fields[1], which scales to 2097152000 bytes. Any read or parse
	 * error leaves the value at 0, so a zero size is returned.
	 */
	public static String getTotalMemory(Context context) {  
	    String meminfoPath = "/proc/meminfo";// 系统内存信息文件
	    String firstLine;
	    String[] fields;
	    long initial_memory = 0;
	      
	    try  
	    {  
	        FileReader fileReader = new FileReader(meminfoPath);  
	        BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);  
	        firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小  
	  
	        fields = firstLine.split("\\s+");  
	        for (String num : fields)  
	        {  
	            Log.i(firstLine, num + "/t");  
	        }
	  
	        // Multiplying by 1024L makes the product a long, so large kB values do not overflow
	        // int.
	        initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte  
	        bufferedReader.close();  
	  
	    }  
	    catch (Exception e)  
	    {
	    }
	    return Formatter.formatFileSize(context, initial_memory);// Byte转换为KB或者MB，内存大小规格化  
	}
}
