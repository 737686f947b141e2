/*
 * File store for cache entries that expire by age. Objects are written and read with Java
 * serialization, raw bytes are read with RandomAccessFile, and a file counts as expired once its
 * time since last modification passes a limit that depends on whether the device is on Wi-Fi.
 * Reads check existence and age first and delete expired files. saveObject, isCachDataValid,
 * saveBytes, readBytes, clear and check are synchronized on the instance.
 */
package com.sina.finance.net.cache;

import android.content.Context;
import android.util.Log;

import com.sina.finance.net.NetTool;
import com.sina.finance.net.utils.CloseUtil;
import com.sina.finance.net.utils.ExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NetDiskCache {

	/**
	 * Expiry limits in milliseconds: 120000 on Wi-Fi and 300000 otherwise, changeable through the
	 * setters below.
	 */
	private long CATCHE_TIME_WIFI = 2 * 60 * 1000; // 缓存过期时间2分钟
	private long CATCHE_TIME_OTHER = 5 * 60 * 1000; // 缓存过期时间5分钟

	public void setCacheTime_Wifi(long time){
		CATCHE_TIME_WIFI = time;
	}
	
	public void setCacheTime_Other(long time){
		CATCHE_TIME_OTHER = time;
	}
	
	public synchronized boolean saveObject(Object ser, String filepath) {
		boolean flag = false;
		if(NetTool.getInstance().isDebug()) //测试代码
			System.out.println("StartsaveObject:"+System.currentTimeMillis());
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// false opens the file for overwrite, so each save replaces the previous entry, and
			// the new write time restarts its age.
			fos = new FileOutputStream(filepath, false);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			// The result is true only when writing and flushing finished without an exception.
			flag = true;
		} catch (Exception e) {
			if(NetTool.getInstance().isDebug())
				System.out.println("NET_NetDiskCache:"+ExceptionUtil.getExceptionMsg(e));
		} finally {
			CloseUtil.close(oos);
			CloseUtil.close(fos);
			if(NetTool.getInstance().isDebug()) //测试代码
				System.out.println("saveObject:"+System.currentTimeMillis());
		}
		return flag;
	}

	/**
	 * Checking has a side effect: an expired file is deleted and reported as invalid.
	 */
	public synchronized boolean isCachDataValid(Context context, String file) {
		boolean flag = false;
		if (isExistDataCache(context,file)) {
			if (isCacheDataFailure(context,file)) {
				File data = new File(file);
				data.delete();
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 读取缓存的数据
	 * @param context
	 * @return 返回缓存的数据，如果数据文件过期，则会删除过期的文件并返回空，或文件不存在。
	 */
	public Serializable readSerial(Context context, String file) {
		if (!isCachDataValid(context,file)) {
			return null;
		} else {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(new File(file));
				ois = new ObjectInputStream(fis);
				// A missing file returns null quietly. An InvalidClassException means the stored
				// class no longer matches, so the file is deleted and the next read does not fail
				// the same way again.
				return (Serializable) ois.readObject();
			} catch (FileNotFoundException e) {

			} catch (Exception e) {
				if(NetTool.getInstance().isDebug())
					Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
				if (e instanceof InvalidClassException) {
					File data = new File(file);
					data.delete();
				}
			} finally {
				CloseUtil.close(fis);
				CloseUtil.close(ois);
			}
			return null;
		}
	}
	
	/**
	 * 将字节数组写入到文件中
	 * @param context
	 * @param value 被写入的字节数组
	 * @param filepath 文件路径
	 */
	public synchronized void saveBytes(Context context, byte[] value, String filepath) {
		FileOutputStream fos = null;
		try {
			// Writes into the app's private files area under the given name, not to an absolute
			// path like saveObject does.
			fos = context.openFileOutput(filepath, Context.MODE_PRIVATE);
			fos.write(value);
			fos.flush();
		} catch (Exception e) {
			if(NetTool.getInstance().isDebug())
				Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
		} finally {
			CloseUtil.close(fos);
		}
	}

	/**
	 * 从文件中读取字节数组
	 * @param context
	 * @param filepath
	 * @return 字节数组
	 */
	public synchronized byte[] readBytes(Context context, String filepath) {
		if (!isExistDataCache(context,filepath)) {
			return null;
		} else {
			if (isCacheDataFailure(context,filepath)) {
				File data = new File(filepath);
				data.delete();
				return null;
			} else {
				byte[] byts = null;
				RandomAccessFile RAFile = null;
				try {
					File file = new File(filepath);
					RAFile = new RandomAccessFile(file,"r");
					// The buffer is sized from the file length cast to int and filled by one read.
					// Any exception deletes the file and returns null.
					byts = new byte[(int) RAFile.length()];
					RAFile.read(byts);
					return byts;
				} catch (Exception e) {
					if(NetTool.getInstance().isDebug())
						Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
					File data = new File(filepath);
					data.delete();
				} finally {
					if(RAFile!=null){
						try {
							RAFile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				return null;
			}
		}
	}

	/**
	 * 判断是否有指定的文件存在
	 * @param cachefile 文件路径，可以包含文件夹的信息
	 * @return
	 */
	public boolean isExistDataCache(Context context, String cachefile) {
		boolean exist = false;
		// A null context reports the file as missing, so all read paths treat it as a cache miss.
		if (context == null)
			return exist;
		File data = new File(cachefile);
		if (data.exists()) {
			exist = true;
		}
		return exist;
	}

	/**
	 * 查看缓存是否过期
	 * @return 如果缓存的数据过期了，返回true，否则返回false
	 */
	public boolean isCacheDataFailure(Context context, String cachefile) {
		boolean failure = false;
		File file = new File(cachefile);
		if (file.exists()) {
			// Example: a file modified 3 minutes ago has existTime 180000, which is expired on
			// Wi-Fi (over 120000) but still valid otherwise (not over 300000). A missing file is
			// never reported as expired.
			long existTime = System.currentTimeMillis() - file.lastModified();
			if (NetCacheUtil.isWifi(context))
				failure = (existTime > CATCHE_TIME_WIFI) ? true : false;
			else
				failure = (existTime > CATCHE_TIME_OTHER) ? true : false;
		}
		return failure;
	}

	/**
	 * 清除所有的文件缓存
	 */
	public synchronized void clear(String dirPath) {
		// Deletes only the entries directly inside the directory. A missing directory or a null
		// listing does nothing.
		File dir = new File(dirPath);
		if(dir.exists()){
		    File[] files = dir.listFiles();
		    if (null == files) return;
		        for (File file : files) file.delete();
		    }
	}

	/**
	 * 清除部分缓存，即过期的缓存。
	 * 
	 */
	public synchronized void check(Context context, String dirCachePath) {
		File dirfile = new File(dirCachePath);
		// listFiles returns null when the path is not a readable directory, and then nothing is
		// checked.
		final File[] fileList = dirfile.listFiles();
		List<File> filelist = null;
		if (fileList != null && fileList.length > 0) {
			filelist = Arrays.asList(fileList);
			Iterator<File> iterator = filelist.iterator();
			while (iterator.hasNext()) {
				final File file = iterator.next();
				if (isCacheDataFailure(context,file.getPath())) {
					file.delete();
				}
			}
		}
	}
}
