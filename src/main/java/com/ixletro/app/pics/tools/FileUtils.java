package com.ixletro.app.pics.tools;

import java.io.File;

/**
 * File helpers for the picture folders.
 */
public class FileUtils {

	/**
	 * Empties the folder dirPath: deletes every file and sub-folder in it, keeping the folder
	 * itself. A missing path or a plain file is left alone.
	 */
	public static void delAllFile(String dirPath) {
		if (dirPath == null) {
			return;
		}
		File dir = new File(dirPath);
		if (!dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				delAllFile(child.getPath());
			}
			child.delete();
		}
	}
}
