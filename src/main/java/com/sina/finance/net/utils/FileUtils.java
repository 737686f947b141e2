package com.sina.finance.net.utils;

import android.os.Environment;
import android.util.Log;

import com.sina.finance.net.NetTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * check if sd exist
	 * @return
	 */
	public static boolean isSDExist(){
		boolean isExist = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) ;
		return isExist ; 
	}
	
	/**
	 * get sd root path
	 * @return null,not exist
	 */
	public static String getSDRootPath(){
		// Null when external storage is not mounted; otherwise the path ends with a separator.
		String SDPATH = null ;
		if (isSDExist()){
			SDPATH = android.os.Environment.getExternalStorageDirectory().getPath() ; 
			if (!SDPATH.endsWith(File.separator)){
				SDPATH = SDPATH+File.separator ;
			}
		}
		
		return SDPATH ;
	}
	
	/**
	 * check file exist
	 * @param filepath file path
	 * @return true exist,false not exist
	 */
	public static boolean isFileExist(String filepath){
		File file = new File(filepath) ;
		return file.exists() ;
	}
	
	/**
	 * delete the files in a dir,not exist do nothing
	 * @param path
	 */
	public static void deleteFile(String path){
		// Removes direct children only; a non-empty subdirectory fails to delete and is left.
		File dir = new File(path) ; 
		if (dir.exists()){
			File[] files = dir.listFiles() ; 
			if (files != null){
				for (File f : files){
					f.delete() ; 
				}
			}
		}
	}
	
	/**
	 * write file to sd cord
	 * @param savedPath store path
	 * @param fileName file name
	 * @param is input stream
	 * @return the file, null if it could not be created
	 */
	public static synchronized File write2SDFromInput(String savedPath,String fileName,InputStream is){
		// Reads the stream to its end but never closes it; the caller owns it. Null if creation
		// or the copy throws.
		File file = null ;
		OutputStream os = null ;
		try{
			createSDDir(savedPath) ;
			// savedPath must end with a separator, since the file name is appended directly.
			file = createSDFile(savedPath+fileName) ;
			os = new FileOutputStream(file) ; 
			
			byte[] buffer = new byte[1024] ;
			int temp = 0 ; 
			while ((temp = is.read(buffer, 0, buffer.length)) != -1){
				os.write(buffer, 0, temp) ; 
			}
			os.flush() ;
		}catch (Exception e){
			file = null ;
			if (NetTool.getInstance().isDebug()){
				Log.e("Net_FileUtils", ExceptionUtil.getExceptionMsg(e)) ;
			}
		}finally{
			if (os != null){
				CloseUtil.close(os) ; 
			}
		}
		return file ;
	}
	
	/**
	 * create file
	 * @param path path
	 * @return file
	 */
	public static synchronized File createSDFile(String path) throws IOException{
		File file = new File(path) ; 
		// An existing file is kept here; the FileOutputStream opened afterwards truncates it.
		file.createNewFile() ; 
		return file ; 
	}
	
	/**
	 * create dir
	 * @param path
	 * @return success return true
	 */
	public static synchronized boolean createSDDir(String path){
		File dir = new File(path) ; 
		dir.mkdirs() ;
		// Also true when the directory already existed.
		return dir.exists() ; 
	}

}
