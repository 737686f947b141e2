/*
 * Two-level cache keyed by the hashCode of a name: a NetMemoryCache in memory, plus serialized
 * files under a directory fixed when the singleton is built. Writes go to both levels, either on
 * the calling thread or on a three-thread pool. Reads run in an AsyncTask that tries memory first
 * and goes to disk only when no network is available, then hand the result to a callback. Only the
 * latest read task is tracked. NetTool.init must have run first because the constructor and the
 * default directories use its context.
 */
package com.sina.finance.net.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.sina.finance.net.NetTool;
import com.sina.finance.net.config.NetConfig;
import com.sina.finance.net.utils.ExceptionUtil;
import com.sina.finance.net.utils.FileUtils;
import com.sina.finance.net.utils.NetUtil;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetCachManager {
	private NetDiskCache diskCache = null;
	private String dirCachePath = null;
	private static volatile NetCachManager instance = null;
	private Context mcontext = null;
	/**
	 * All async writes share these three threads, so two writes to the same name can finish in
	 * either order. NetDiskCache.saveObject is synchronized, so the file writes do not interleave.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private NetMemoryCache memoryCache = null;
	/**
	 * Holds only the most recent read; getSerial cancels the previous one before starting another.
	 */
	private ReadCacheTask readCacheTask = null;
	
	public NetCachManager() {
		mcontext = NetTool.getInstance().getContext();
		diskCache = new NetDiskCache();
		memoryCache = NetMemoryCache.newInstance();
		// The directory comes from the first non-null of: the NetConfig value, the external cache
		// dir, and the internal cache dir.
		dirCachePath = NetConfig.getCacheDir();
		if(dirCachePath==null){
			dirCachePath =  getDefaultSDCachDir();
		}
		if(dirCachePath==null){
			dirCachePath = getDefaultCachDir();
		}
		// Adds a trailing separator so that dirCachePath + hash names a file inside the directory,
		// for example "/x/cache" becomes "/x/cache/" and then "/x/cache/96354".
		if(!dirCachePath.endsWith(File.separator)){
			dirCachePath+=File.separator;
		}
	}
	
	public static NetCachManager getInstance(){
		if(instance==null){
			synchronized (NetCachManager.class) {
				if(instance==null){
					instance = new NetCachManager();
				}
			}
		}
		return instance;
	}
	
	private String getDefaultCachDir(){
		String dir = NetTool.getInstance().getContext().getCacheDir().getPath();
		return dir;
	}
	
	private String getDefaultSDCachDir(){
		String dir = null;
		 // Returns null unless the SDK level is above 8 and FileUtils reports the SD card present;
		 // null makes the constructor fall back to the internal cache dir.
		 if(Build.VERSION.SDK_INT > 8&&FileUtils.isSDExist()){
			 dir = NetTool.getInstance().getContext().getExternalCacheDir().getPath();
		 }
		 return dir;
	}
	
	
	
	/**
	 * Removes one leading and one trailing separator and joins the result to the SD root, so
	 * "/app/cache/" becomes sdroot+"app/cache". The directory is created if it is missing. If
	 * there is no SD root or creation fails, null is stored so a later constructor uses the
	 * defaults.
	 */
	public void setCachDir(String relativedir){
		String sdroot = FileUtils.getSDRootPath();
		if(sdroot==null){
			NetConfig.putCacheDir(null);
			return;
		}
		if(relativedir.startsWith(File.separator)){
			relativedir = relativedir.substring(1,relativedir.length());
		}
		if(relativedir.endsWith(File.separator)){
			relativedir = relativedir.substring(0,relativedir.length()-1);
		}
		String cachdir = sdroot+relativedir;
		if(FileUtils.isFileExist(cachdir)){
			NetConfig.putCacheDir(cachdir);
		}else{
			if(FileUtils.createSDDir(cachdir)){
				NetConfig.putCacheDir(cachdir);
			}else{
				NetConfig.putCacheDir(null);
			}
		}
	}
	
	public void putSerializable(String name, Serializable data){ 
		// The key is the decimal hashCode of the name: "abc" gives key "96354" and file
		// dirCachePath+"96354". Different names with the same hash share an entry.
		memoryCache.saveObject(""+name.hashCode(), data);
		String path = dirCachePath+name.hashCode();
		diskCache.saveObject(data, path);
	}
	
	public void asyn_putObject(final String name,final Object object){
		try {
			// Only errors raised while handing the task to the pool are caught here; failures
			// inside the task are not.
			asyn_putSerializable(name, object);
		} catch (Exception e) {
			if(NetTool.getInstance().isDebug())
				Log.e("Net_CachManager", ExceptionUtil.getExceptionMsg(e));
		}
	}

	public void asyn_putSerializable(final String name, final Object data){
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				if(NetTool.getInstance().isDebug())
					System.out.println("asyn_putSerializable:"+System.currentTimeMillis());
				memoryCache.saveObject(""+name.hashCode(), data);
				String path = dirCachePath+name.hashCode();
				diskCache.saveObject(data, path);
			}
		});
	}
	
	public void asyn_putString(String name,String data){
		asyn_putSerializable(name, data);
	}
	
	public void putString(String name,String data){
		putSerializable(name, data);
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void getSerial(final String name,ReadCatchDataCallBack callBack){
		if(NetTool.getInstance().isDebug())
			System.out.println("getSerial:"+System.currentTimeMillis());
		// A cancelled AsyncTask does not call onPostExecute, so the callback of the earlier read
		// is never invoked.
		cancelReadTask();
		readCacheTask = new ReadCacheTask(callBack);
		readCacheTask.execute(name);
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void cancelReadTask(){
		if(readCacheTask!=null){
			readCacheTask.cancel(true);
			readCacheTask=null;
		}
	}
	
	/**
	 * 
	 * @param key 读取指定key的值，可以用来加载缓存图片
	 * @return
	 */
	public Bitmap getBitmap(String key) {
		// Reads only the disk level, on the calling thread, and applies the same expiry, so an
		// expired or missing file gives null.
		String path = dirCachePath+key.hashCode();
		byte[] bytes = diskCache.readBytes(mcontext,path);
		if(bytes==null) 
			return null;
		Bitmap bitmap = NetCacheUtil.Bytes2Bimap(bytes);
		return bitmap;
	}

	public void clear(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Disk files are deleted first, then the memory entries.
				diskCache.clear(dirCachePath);
				memoryCache.clear();
			}
		}).start();
	}
	
	public void check(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Deletes only files older than the current expiry limit.
				diskCache.check(mcontext,dirCachePath);
			}
		}).start();
	}
	
	public void setCach_Wifi_Time(long time){
		diskCache.setCacheTime_Wifi(time);
	}
	
	public void setCach_Other_Time(long time){
		diskCache.setCacheTime_Other(time);
	}
	
	/**
	 * 异步读取缓存数据的接口
	 *
	 */
	public interface ReadCatchDataCallBack{
		public void returnCatchData(Object object);
	}	
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private class ReadCacheTask extends AsyncTask<String, Void, Object> {
		private ReadCatchDataCallBack callBack = null;
		
		private ReadCacheTask(ReadCatchDataCallBack callBack) {
			super();
			this.callBack = callBack;
		}

		@Override
		protected Object doInBackground(String... params) {
			if(NetTool.getInstance().isDebug())
				System.out.println("doinbackgroud:"+System.currentTimeMillis());
			// On a memory miss while the network is available, this returns null so the caller
			// fetches fresh data. The disk is read only when offline, and that read also deletes
			// expired files.
			Object object = memoryCache.readFromCache(""+params[0].hashCode());
			if(object == null){
				if (!NetUtil.isNetworkAvailable(mcontext)) {
					String path = dirCachePath+params[0].hashCode();
					object = diskCache.readSerial(mcontext,path);
				}
			}
			return object;
		}
		
		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if(NetTool.getInstance().isDebug())
				System.out.println("onPostExecute:"+System.currentTimeMillis());
			// Runs on the UI thread, and the object may be null when neither level had a usable
			// value.
			callBack.returnCatchData(object);
		}
	}
}
