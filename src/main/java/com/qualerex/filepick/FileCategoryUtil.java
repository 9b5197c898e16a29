/*
 * Sorts a path into a coarse category from its MIME type, testing in order audio, video, package
 * archive, image and text, else Other.
 */
package com.qualerex.filepick;

public class FileCategoryUtil {
	public static enum FileCategory {
		Music, Video, Picture, Apk, Txt, Other
	}
	public static FileCategory getFileCategoryFromPath(String fullPath){
		String mimeType = MimeUtil.getMimeType(fullPath);
		// The MIME type from MimeUtil must not be null, or this call throws.
		if(mimeType.startsWith("audio/")){
			return FileCategory.Music;
		}
		else if(mimeType.startsWith("video/")){
			return FileCategory.Video;
		}
		else if("application/vnd.android.package-archive".endsWith(mimeType)){
			return FileCategory.Apk;
		}
		else if(mimeType.startsWith("image/")){
			return FileCategory.Picture;
		}
		else if(mimeType.startsWith("text/")){
			return FileCategory.Txt;
		}
		else{
			return FileCategory.Other;
		}
	}
}
