/*
 * URL classification and small stream and file helpers used when serving game resources.
 * getUrlType finds a path marker, isTargetUrl adds an "https" test, and getFilePathByUri cuts the
 * URI path down to start at that marker and refuses any result containing a ".." segment. The read
 * and write helpers report failures through FumoLogger instead of throwing.
 */
package com.taltazo.util;

import android.net.Uri;

import com.taltazo.config.GameConst;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FumoUtil {
	
	/**
	 * Substring test against every entry of GameConst.LocalAssets in list order; the first match
	 * returns true.
	 */
	public static boolean isLocalAssets(String url){
		for (int i = 0; i < GameConst.LocalAssets.size(); i++) {			
			if (url.indexOf(GameConst.LocalAssets.get(i)) != -1) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isTargetUrl(String url){
		String type=getUrlType(url);
		if (type.equals("")) {
			return false;
		} else {
			return url.indexOf("https") != -1;
		}
	}
	
	/**
	 * Markers are tested in the order assets, js, update, so a url containing both "/js/" and
	 * "/assets/" is classed as "assets".
	 */
	public static String getUrlType(String url){
		if (url.indexOf("/assets/") != -1) {
			return "assets";			
		} else if(url.indexOf("/js/") != -1){
			return "js";
		}else if(url.indexOf("/update/") != -1){
			return "update";
		}else{
			return "";
		}
	}
	
	public static String getFilePathByUri(Uri uri){
		String urlStr = uri.toString();
		String path = uri.getPath();
		String type = FumoUtil.getUrlType(urlStr);
		if (path == null) {
			return "";
		}
		// When no marker matched, type is "" and indexOf returns 0, so the whole path is kept.
		int typeIndex = path.indexOf(type);		
		if (typeIndex == -1) {
			return "";
		}
		// Example: path "/game/js/main.js" with type "js" gives "js/main.js".
		String filePath = path.substring(typeIndex);
		// Callers join this result onto a base directory, so a ".." segment could step above it;
		// such paths become "".
		return hasParentSegment(filePath) ? "" : filePath;
	}
	
	/**
	 * Splits on "/" only: "js/../x" is true, while "js/a..b" is false.
	 */
	private static boolean hasParentSegment(String path){
		for (String segment : path.split("/")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lines are joined with their line breaks dropped, using the platform default charset. After a
	 * read error, the text read so far is returned.
	 */
	public static String inputStreamToString(InputStream inputStream){
		if(inputStream == null) {
			return "";
		}
		BufferedReader br = null;
		String res = "";
		try {
			br = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = br.readLine()) != null) {
				res += line;
			}
		} catch (IOException e) {
			FumoLogger.e("字节流转字符串出错", e);
		}
		
		// Runs after both success and a read error, so the reader and the caller's stream are
		// always closed here.
		try {		
			if (br != null) {
				br.close();
			}
			inputStream.close();
		} catch (IOException e) {
			FumoLogger.e("IO关闭出错", e);
		}
		return res;
	}
	
	/**
	 * Returns null for a null, missing or non-regular file and on read failure, and "" for an
	 * empty file. Line breaks are dropped as in inputStreamToString.
	 */
	public static String readFileForString(File file){
		if (file == null || !file.exists() || !file.isFile()) {
			return null;
		}
		String filePath = file.getPath();
		try (InputStream is = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
			String line;
			String res = "";
			while ((line = br.readLine()) != null) {
				res += line;
			}
			return res;
		} catch (FileNotFoundException e) {			
			FumoLogger.e("readFileForString 文件丢失: " + filePath, e);
		} catch (IOException e) {
			FumoLogger.e("readFileForString 文件读取错误：" + filePath, e);
		}
		return null;
	}
	
	public static void writeStringToFile(String data, File file){
		if (data == null || data == "") {
			return;
		}
		// A null file writes nothing and reports nothing.
		if (file == null) {
			return;
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates any existing content. The bytes are written in 1024-byte
			// chunks with a flush after each; 2500 bytes go out as 1024, 1024 and 452.
			try (BufferedOutputStream buff = new BufferedOutputStream(new FileOutputStream(file))) {
			
				byte[] b = data.getBytes();
                for (int i = 0; i < b.length; i = i + 1024) {   
                    int len = (b.length - i) > 1024 ? 1024 : (b.length - i);   
                    buff.write(b, i, len);   
                    buff.flush();     
                }   
			}
		} catch (IOException e) {
			FumoLogger.e("writeStringToFile 文件读取错误：" + file.getPath(), e);
		}
	}
}
