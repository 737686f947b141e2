/*
 * Helpers that check connectivity state, map exceptions to numeric error codes, and read whether
 * the app was built debuggable.
 */
package com.sina.finance.net.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public class NetUtil {
	/**
	 * check if net is valid
	 * @param context context
	 * @return
	 */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as unavailable rather than throwing.
        return (cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isAvailable() : false);
    }
    
    /**
     * get errorcode of exception
     * @param e
     * @return errorcode
     */
    public static int getErrorCode(Exception e){
    	//unknown
        int e_type = 19 ;
        // The order matters because these types nest: ConnectException is a SocketException and
        // SocketTimeoutException is an IOException. So a SocketTimeoutException gets 18, not 5,
        // and a ConnectException gets 7, not 16. Anything unmatched, such as a plain Exception,
        // stays 19.
        if (e instanceof UnknownHostException || e instanceof ConnectException){
        	//connect exception
        	e_type = 7 ; 
        }else if (e instanceof TimeoutException || e instanceof SocketTimeoutException ){
        	//connect timeout
        	e_type = 18 ; 
        }else if (e instanceof SocketException){
        	//socket exception
        	e_type = 16 ; 
        }else if (e instanceof IOException){
        	//io exception
        	e_type = 5 ; 
        }else if (e instanceof RuntimeException){
        	//runtime exception
        	e_type = 6 ; 
        }
        return e_type ; 
    }
    
    @TargetApi(4)
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            // Tests the debuggable bit in the application flags; any exception yields false.
            return (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e) {

        }
        return false;
    }
    
}
