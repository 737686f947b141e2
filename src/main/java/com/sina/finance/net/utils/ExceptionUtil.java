/*
 * Formats an exception's message and its stack frames into one string, with the frames appended
 * back to back and no separator.
 */
package com.sina.finance.net.utils;

public class ExceptionUtil {
	
	public static String getExceptionMsg(Exception e){
		StringBuilder sb = new StringBuilder() ;
		sb.append("Message:\n").append(e.getMessage()) ;
		sb.append("\nStackMsg:\n") ; 
		StackTraceElement[] elements = e.getStackTrace() ; 
		for (StackTraceElement el : elements){
			sb.append(el.toString()) ; 
		}
		return sb.toString() ; 
	}

}
