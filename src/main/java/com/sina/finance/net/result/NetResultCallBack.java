package com.sina.finance.net.result;

/**
 * Only doSuccess and doError must be implemented; the other hooks do nothing by default.
 */
public abstract class NetResultCallBack<T> implements NetResultInter<T>{

	/**
	 * do somthing before net doing,to show progress etc.
	 * @param requestCode the request code
	 */
	public void doBefore(int requestCode){};
	
	public void doProgress(int requestCode,int progress){}
	
	/**
	 * do when net over
	 * @param requestCode
	 */
	public void doAfter(int requestCode){};
}
