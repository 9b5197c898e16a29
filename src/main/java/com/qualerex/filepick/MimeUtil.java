package com.qualerex.filepick;

import android.webkit.MimeTypeMap;

/**
 * MIME types by file extension, from Android's MimeTypeMap.
 */
public class MimeUtil {
	/**
	 * The type of the path's extension, in any case. A path whose extension has no known type
	 * gives the wildcard type, so openFile offers the type list.
	 */
	public static String getMimeType(String path) {
		String ext = FileUtil.getExtFromFileName(path).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}
}
