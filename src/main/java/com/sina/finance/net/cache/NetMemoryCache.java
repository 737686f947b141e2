/*
 * Caches response bytes per URL in memory and on disk. In memory, each entry is a NetByteWrapper
 * held through a NetByteSoftReference in a concurrent map keyed by URL. The collector may clear
 * these references, and cleared ones land in a queue that clearRecycledObject drains on each store
 * and on clear. Reads compare an entry's age with a Wi-Fi or other-network lifetime and drop
 * expired entries. On disk, a wrapper is written with Java serialization to a caller-given path
 * and read back either through a stream or through a memory-mapped copy. One shared instance comes
 * from newInstance.
 */
package com.sina.finance.net.cache;

import android.text.TextUtils;

import com.sina.finance.net.NetTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetMemoryCache {

	/**
	 * Lifetimes in milliseconds, measured from an entry's lastModified: 120000 on Wi-Fi and 300000
	 * otherwise by default. The setters replace them, and the new value applies on the next read
	 * because expiry is only checked when reading.
	 */
	private long CATCHE_TIME_WIFI = 2 * 60 * 1000 ;
	private long CATCHE_TIME_OTHER = 5 * 60 * 1000 ;
	private long MAX_CACHE_SIZE  = 4 * 1024 * 1024 ;
	private long cacheSize = 0;
	
	//用于侦测哪些对象已处于“可回收”的状态
    private final ReferenceQueue<NetByteWrapper> referenceQueue = new ReferenceQueue<NetByteWrapper>();
    /**
     * Keyed by URL; a later store for the same URL replaces the earlier reference.
     */
    private  Map<String, NetByteSoftReference> cacheMap = new ConcurrentHashMap<String, NetByteSoftReference>();

	/**
	 * volatile so the double-checked locking in newInstance cannot hand out a partly built
	 * instance.
	 */
	private static volatile NetMemoryCache memoryCachInstance = null;
	
	private NetMemoryCache(){} 
	
	public void setCacheTime_Wifi(long cacheTime) {
		this.CATCHE_TIME_WIFI = cacheTime;
	}

	public void setCacheTime_Other(long cacheTime) {
		this.CATCHE_TIME_OTHER = cacheTime;
	}
	
	public static NetMemoryCache newInstance()
	{
		if (memoryCachInstance == null)
		{
			synchronized (NetMemoryCache.class)
			{
				if (memoryCachInstance == null)
					memoryCachInstance = new NetMemoryCache();
			}
		}
		return memoryCachInstance;
	}
	

	public void setMaxCacheSize(long cacheSize)
	{
		MAX_CACHE_SIZE = cacheSize ;
	}
	

	public long getCacheSize() {
		return cacheSize;
	}

	/**
	 * memory
	 * @param url
	 * @param bytes
	 */
	public void cacheInMemory(String url , byte[] bytes)
	{
		// Stamps the entry with the current time, so it lives a full lifetime from now.
		cacheInMemory(url ,  bytes , System.currentTimeMillis(),null);
	}
	/**
	 * memory
	 * @param url
	 * @param object
	 */
	public void saveObject(String url , Object object)
	{
		// Converts the object with NetCacheUtil.convertToBytes; readFromCache converts it back
		// with convertFromBytes.
		cacheInMemory(url ,  NetCacheUtil.convertToBytes(object));
	}
	
	/**
	 * memory
	 * @param url
	 * @param bytes
	 * @param lastModified
	 */
	public void cacheInMemory(String url , byte[] bytes,long lastModified)
	{
		// A caller-supplied lastModified shifts expiry: an entry stamped 100000 ms in the past has
		// only 20000 ms left of the 120000 ms Wi-Fi default.
		cacheInMemory(url ,  bytes , lastModified,null);
	}
	/**
	 * memory
	 * @param url
	 * @param bytes
	 * @param Etag
	 */
	public void cacheInMemory(String url , byte[] bytes, String Etag)
	{
		cacheInMemory(url ,  bytes , System.currentTimeMillis() ,Etag);
	}
	/**
	 * memory
	 * @param url
	 * @param bytes
	 * @param lastModified
	 * @param Etag
	 */
	private synchronized void cacheInMemory(String url , byte[] bytes, long lastModified , String Etag)
	{
		// Null or empty URLs are ignored, so nothing is stored for them.
		if (!TextUtils.isEmpty(url))
		{
			//remove entries whose references have already been recycled
			clearRecycledObject();
			
			// The wrapper is reachable only through the soft reference, so memory pressure can
			// drop it before it expires.
			NetByteWrapper object = new NetByteWrapper(bytes, lastModified , Etag);
			NetByteSoftReference softRef = new NetByteSoftReference(url , 
													object,
													referenceQueue);
			cacheMap.put(url, softRef);
		}
	}
	
	public void cacheInDisk(String url , byte[] bytes,String filePath)
	{
		cacheInDisk(url,bytes,filePath,false);
	}
	
	public void cacheInDisk(String url , byte[] bytes,String filePath,boolean cacheDire)
	{
		// Disk stores made through these overloads pass lastModified 0 and no ETag, so the file
		// records 0, while a memory copy gets the current time instead.
		cacheInDisk(url,bytes,0 ,null , filePath,cacheDire);
	}
	/**
	 * disk save
	 * @param url
	 * @param bytes
	 * @param lastModified
	 * @param Etag
	 * @param filePath
	 * @param cacheDire also cache in memory
	 */
	private  void cacheInDisk(String url , byte[] bytes, long lastModified , String Etag,String filePath,boolean cacheDire) 
	{
		if(cacheDire){
			cacheInMemory(url, bytes, lastModified == 0 ? System.currentTimeMillis() : lastModified, Etag);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);			
			// The file holds one serialized NetByteWrapper, the format both disk readers expect;
			// any failure is printed and swallowed.
			ObjectOutputStream os = new ObjectOutputStream(fos);	
			NetByteWrapper netByWrapper = new NetByteWrapper(bytes, lastModified , Etag);
			os.writeObject(netByWrapper);
			os.close();
		} catch(Exception ex){
			ex.printStackTrace();
		} finally {
			closeQuietly(fos);
		}
	}
	
	/**
	 * 
	 * @param url 
	 * @return the cached data, or null if missing or expired
	 */
	public NetByteWrapper getFromMemory(String url)
	{
		// A missing key and a collected referent both end in null.
		SoftReference<NetByteWrapper> softRef = cacheMap.get(url); 
		NetByteWrapper value = softRef != null ? softRef.get() : null;
		
		if (value != null)
		{
			// Expiry is judged against the network type at the moment of the read.
			if(isCatchDataFailure(value))
			{
				cacheMap.remove(url);//当数据过期时应该把它从map中删除，以免残留大量的过期数据。
				value = null;
			}
			else 
			{
				value = softRef.get();
			}
		}
		
		return value;
		
	}
	
	/**
	 * get the data 
	 * @param url 
	 * @return the cached bytes, or null if missing or expired
	 */
	public byte[] getByteFromMemory(String url)
	{
		NetByteWrapper byteWrapper =  getFromMemory(url);
		byte[] bt = null;
		if(byteWrapper!=null)
		{
			bt = byteWrapper.getData();
			}
		return bt;
	}
	
	/**
	 * Returns null when nothing valid is cached; otherwise the bytes are turned back into an
	 * object by NetCacheUtil.convertFromBytes.
	 */
	public Object readFromCache(String url){
		byte[] data = getByteFromMemory(url);
		if(data==null){
			return null;
		}
		return NetCacheUtil.convertFromBytes(data);
		
	}
	
	/**
	 * Returns null if the file is missing or unreadable or does not hold a NetByteWrapper; the
	 * exception is only printed. No expiry check is made on disk data.
	 */
	public  NetByteWrapper getFromDisk(String filePath) 
	{
		NetByteWrapper netByWrapper = null;
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(filePath);
			ObjectInputStream is = new ObjectInputStream(fis);
			netByWrapper = (NetByteWrapper)is.readObject();
			
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		
		return netByWrapper;
	}
	
	
	
	/**
	 * Maps the whole file read-only and copies it into memory in 1 KB chunks before deserializing.
	 */
	public  NetByteWrapper getFromDiskByMapped(String filePath) 
	{
		NetByteWrapper netByWrapper = null;
		
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(filePath);
			FileChannel channel = fis.getChannel();
			
			ByteArrayOutputStream byterOut = new ByteArrayOutputStream();
			
			MappedByteBuffer buff = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
		    //默认1KB
			byte[] bts = new byte[1024];
			int length=(int)channel.size();
			
			// Example: a 2500-byte file copies 1024, 1024, then 452 bytes. The last chunk gets an
			// array of its own size, so no leftover bytes from the previous chunk are written.
			for(int offset=0; offset<length; offset+=1024)
			{
				if(length-offset>1024)
					buff.get(bts);
					
				else{
					bts = new byte[length-offset];
					buff.get(bts);
				}
				byterOut.write(bts);
			}
			
			
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byterOut.toByteArray());
			ObjectInputStream is = new ObjectInputStream(byteIn);
			netByWrapper = (NetByteWrapper)is.readObject();
			
			byteIn.close();
			is.close();
			
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		
		return netByWrapper;
	}
	
	public  byte[]  getByteFromDisk(String filePath) 
	{
		NetByteWrapper netByWrapper = getFromDisk(filePath);
		
		
		return netByWrapper == null ?  null : netByWrapper.getData() ;
	}
	
	public  byte[]  getByteFromDiskByMapped(String filePath) 
	{
		NetByteWrapper netByWrapper = getFromDiskByMapped(filePath);
		
		
		return netByWrapper == null ?  null : netByWrapper.getData() ;
	}
	
	/**
	 * Close errors are printed and not rethrown, so a failed close does not replace the result of
	 * the read or write.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清除那些已经被recycled的key。
	 */
	private void clearRecycledObject()
	{
		while(true)
		{
			// poll does not block, so the loop ends as soon as no cleared reference is left in the
			// queue.
			NetByteSoftReference weak = (NetByteSoftReference) referenceQueue.poll();	
			if(weak!=null)
			{
				// Removes by the key stored in the reference, because the referent itself is
				// already gone.
				cacheMap.remove(weak.getKey());
			}
			else
				break;
		}
	}

	/**
	 * class wrapper byte, add lastModified and Etag.
	 *
	 */
	public static class NetByteWrapper implements Serializable {
		private byte[] data;
		private long lastModified;
		private String ETag;
		int contentLength;
		
		public NetByteWrapper(byte[] data, long lastModified,String Etag){
			this.data = data;
			this.lastModified = lastModified;
			this.ETag = Etag;
		}

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		public long getLastModified() {
			return lastModified;
		}

		public void setLastModified(long lastModified) {
			this.lastModified = lastModified;
		}

		public String getETag() {
			return ETag;
		}

		public void setETag(String eTag) {
			ETag = eTag;
		}

		public int getContentLength(){
			// Computed from the data array: 0 when data is null.
			return data == null ? 0 : data.length;
		}

	}
	
	/**
	 * soft reference holding a cached entry together with its key.
	 */
	public class NetByteSoftReference extends SoftReference<NetByteWrapper>{
		/**
		 * The key is kept because get() returns null once the reference is cleared, and
		 * clearRecycledObject still needs the key then. length records the data size at creation.
		 */
		private String key = "";
		private long length = 0;
		
		public NetByteSoftReference(String key, NetByteWrapper t) {
			this(key,t,null);
		}

		public NetByteSoftReference(String key, NetByteWrapper t,
				ReferenceQueue<? super NetByteWrapper> queue) {
			super(t, queue);
			
			this.key = key;
			// t must not be null, since its length is read here.
			this.length = t.getContentLength();
		}

		public String getKey() {
			return key;
		}

		public long getLength() {
			return length;
		}
	}
	
	/**
	 * clear All cache data in memory
	 */
	public void clear() {
		// Drains the queue before emptying the map, then asks the runtime to collect and finalize,
		// which the runtime may ignore.
		clearRecycledObject();
		cacheMap.clear();
		System.gc();
		System.runFinalization();
	}

	/**
	 * 判断缓存数据是否已过期 实时获取当前状态
	 */
	private boolean isCatchDataFailure(NetByteWrapper item) {

		// Example with the defaults: an entry stamped 150000 ms ago is expired on Wi-Fi (over
		// 120000) but still valid on another network (under 300000).
		long existTime = System.currentTimeMillis() - item.getLastModified();
		
		boolean failure = false;
		// NetTool must already hold a context for the network check.
		if (NetCacheUtil.isWifi(NetTool.getInstance().getContext())) {
			failure = existTime > CATCHE_TIME_WIFI ? true : false ;
		} else
		{
			failure = existTime > CATCHE_TIME_OTHER ? true : false ;
		}
		return failure;
	}

}
