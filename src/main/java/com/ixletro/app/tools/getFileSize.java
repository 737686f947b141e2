/*
 * Returns the byte size of a file, or recursively totals every file under a directory; a missing
 * path yields -1.
 */
package com.ixletro.app.tools;

import java.io.File;

public class getFileSize {  
    
	 //取得文件夹大小
	public long getFileSize(File f) {
		long size = 0;
		if (!f.exists()) {//检测文件夹或文件是否存在
			size = -1;
			return size;
		}
		if (f.isFile()) {
			size += f.length();
		} else {
			File flist[] = f.listFiles();
			for (int i = 0; flist != null && i < flist.length; i++) {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;

	}
}
