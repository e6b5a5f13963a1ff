/*
 * Static logger that forwards errors to LogUtils and, once init has stored a bridge, also sends
 * them through FumoBridge.sendError. The debug and info methods do nothing. Each error method
 * builds a report string before logging locally: String values (one-argument form only) are sent
 * as their text, and other objects are cast to Exception and reported as their stack frames plus
 * the cause message.
 */
package com.taltazo.util;

import cn.evmevex.support.hawkeye.LogUtils;

import com.taltazo.fumoBridge.FumoBridge;

public class FumoLogger {
	/**
	 * Set by init and read by both e methods; while it is null they skip the bridge and only call
	 * LogUtils.
	 */
	private static FumoBridge mBridge;

	public static void init(FumoBridge bridge) {
		mBridge=bridge;
	}
	
	/**
	 * The d and i overloads have empty bodies, so debug and info messages are dropped.
	 */
	public static void d(String msg){
	}

	public static void d(String tag, Object obj){
	}

	public static void i(String msg){
	}

	public static void i(String tag, Object obj){
	}

	// also reports the error through the bridge
	public static void e(String tag, Object obj){
		if (mBridge != null){
			String res = "";
			if (obj.getClass().isPrimitive()) {
				res= obj + "";
			}else{
				Exception e = (Exception)obj;
				StackTraceElement[] errors = e.getStackTrace();
				if (errors != null && errors.length > 0) {
					for (int i = 0; i < errors.length; i++) {
						// Frames are appended with no separator, so the report is one continuous
						// string.
						res += errors[i].toString();
					}
				}
				if (e.getCause() != null) {
					// Only the cause's message is added, not the cause's own stack frames.
					res += "\nCause:" + e.getCause().getMessage();
				}
			}
			mBridge.sendError(tag, res);	
		}
		LogUtils.e(tag, obj);
	}

	// also reports the error through the bridge
	public static void e(Object obj){
		if (mBridge != null) {
			String res = "";
			// Unlike the two-argument form, a String passes through as-is here instead of reaching
			// the Exception cast.
			if (obj.getClass().isPrimitive() || obj instanceof String) {
				res= obj + "";
			}else{
				Exception e = (Exception)obj;
				StackTraceElement[] errors = e.getStackTrace();
				if (errors != null && errors.length > 0) {
					for (int i = 0; i < errors.length; i++) {
						res += errors[i].toString();
					}
				}
				if (e.getCause() != null) {
					res += "\nCause:" + e.getCause().getMessage();
				}
			}
			mBridge.sendError(res);
		}
		LogUtils.e(obj);
	}
}
