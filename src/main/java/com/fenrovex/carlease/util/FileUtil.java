/*
 * Splits the file name off a path.
 */
package com.fenrovex.carlease.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 由文件路径取文件名，如 /a/b/c.jpg 得 c.jpg
	 */
	public static String getFileNameByPath(String path) {
		if (path == null) {
			return null;
		}
		// With no separator, lastIndexOf gives -1 and the whole path is returned; a path ending in
		// a separator gives "".
		return path.substring(path.lastIndexOf(File.separatorChar) + 1);
	}
}
