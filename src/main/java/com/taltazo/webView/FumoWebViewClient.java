/*
 * WebViewClient that answers the game page's resource requests in three tiers. Bundled APK assets
 * are used when the request's "v" query parameter equals the recorded local version. Otherwise,
 * https target urls are served from files under mResourceFile when AssetsCacheUtil reports a cache
 * hit, or else fetched with HttpURLConnection. A fetched body is buffered, stored through
 * AssetsCacheUtil.pushToTemp and returned. Any null result or fall-through leaves loading to the
 * WebView. destroy drops the held references.
 */
package com.taltazo.webView;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.taltazo.cache.AssetsCacheUtil;
import com.taltazo.config.GameConst;
import com.taltazo.fumoBridge.FumoBridge;
import com.taltazo.util.FumoLogger;
import com.taltazo.util.FumoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ConcurrentModificationException;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class FumoWebViewClient extends WebViewClient {
	
	/**
	 * Root directory for cached files; getLocalResponse resolves request paths beneath it.
	 */
	private File mResourceFile;
	private ImageView mFlash;
	private FumoBridge mBridge;
	private Context mActivity;
	private DWebView mWebView;
	
	public FumoWebViewClient(File resourceFile, Context activity, DWebView webView, ImageView flash, FumoBridge bridge) {
		mBridge = bridge;
		mResourceFile = resourceFile;
		mFlash = flash;
		mActivity = activity;
		mWebView = webView;
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Lets the bridge know the page has finished loading.
        mBridge.setPageFinish(true);
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Log.e("Fumo", "webview:加载错误：code:"+errorCode+"，messgae："+description+"，url："+failingUrl);
		if (mWebView != null) {
			// On any reported load error, the DWebView is told to load a null url.
			mWebView.loadUrl(null);
		}
	}
	
	/**
     * Serves bundled assets whose version matches, then cached files,
     * and otherwise fetches target urls over the network.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		Uri uri = request.getUrl();
		String urlStr = uri.toString();

		if (AssetsCacheUtil.isLocalAssetsByUri(uri)) {
			String v = uri.getQueryParameter("v");
			String lv = AssetsCacheUtil.getLocalAssetsVersionByUri(uri);
			// Example: "?v=3" with a recorded local version "3" is served from the APK. A missing
			// "v" or a different version falls through to the cache and network tiers.
			if (v != null && lv != null && v.equals(lv)) {
				try {
					String path = FumoUtil.getFilePathByUri(uri);
					AssetManager assetManager = mActivity.getResources().getAssets();
					InputStream input = assetManager.open(path);
					String contentType = URLConnection.guessContentTypeFromName(path);
					FumoLogger.d("命中本地资源：" + urlStr);
					return new WebResourceResponse(contentType, null, input);
				} catch (IOException e) {
					// A failure to open the bundled asset returns default handling at once,
					// skipping the cache and network tiers.
					return super.shouldInterceptRequest(view, request);
				}
			} else {
				FumoLogger.d("本地资源版本未命中：" + urlStr + "-->" + v + "!=" + lv);
			}
		}
    	
    	// Only https urls with an assets, js or update marker reach the cache or the network; all
    	// others get default handling.
    	if (FumoUtil.isTargetUrl(urlStr)) {
    		if (AssetsCacheUtil.hitCacheByUri(uri)) {
				FumoLogger.d("缓存命中：" + urlStr);
    			return getLocalResponse(view, request);
    		} else {
				try {
					FumoLogger.d("请求资源：" + urlStr);
    				return doRequest(view, request);
    			} catch (IOException e) {
    				// A network failure falls through to default WebView loading.
    				FumoLogger.e("shouldInterceptRequest Request error: " + e);
    			}
    		}

    	}
    	return super.shouldInterceptRequest(view, request);
    }
    
    /**
     * Returns null when the file is missing, resolves outside mResourceFile, or cannot be opened;
     * null makes the WebView load the url itself.
     */
    private WebResourceResponse getLocalResponse(WebView view, WebResourceRequest request){
    	String filePath = FumoUtil.getFilePathByUri(request.getUrl());
    	
    	FileInputStream fis;
		try {
			File targetFile = new File(mResourceFile, filePath);
			if(!targetFile.isFile() || !targetFile.exists()){
				return null;
			}
			String basePath = mResourceFile.getCanonicalPath();
			String targetPath = targetFile.getCanonicalPath();
			// Canonical paths resolve symlinks and dot segments. The added separator stops a
			// sibling such as "res2" from passing as inside "res".
			if (!targetPath.startsWith(basePath + File.separator)) {
				return null;
			}
			fis = new FileInputStream(targetFile);
			String contentType = URLConnection.guessContentTypeFromName(filePath);
			return new WebResourceResponse(contentType, null, fis);			
		} catch (IOException e) {
			FumoLogger.e("Error opening the requested path: " + filePath, e);
		}catch (Exception e) {
			FumoLogger.e("Error getLocalResponse", e);
		}
    	
    	return null;
    }
    
    private WebResourceResponse doRequest(WebView view, WebResourceRequest request) throws IOException {

    	URL url;
    	HttpURLConnection conn = null;
    	InputStream is = null;
		
		try {
			Uri uri = request.getUrl();
			url = new URL(uri.toString());
			conn = (HttpURLConnection)url.openConnection();
			// The WebView's own request headers are copied onto the connection before the method
			// and timeouts are set.
			for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
			conn.setRequestMethod(request.getMethod());
			conn.setConnectTimeout(GameConst.CONNECTTIME);
			conn.setReadTimeout(GameConst.READTIME);
			conn.connect();
			int code = conn.getResponseCode();
		    // Non-200 codes skip the body and reach the final return null; the outer finally still
		    // disconnects.
		    if (code == HttpURLConnection.HTTP_OK) {
	    		String path = FumoUtil.getFilePathByUri(uri);
	    		String v = uri.getQueryParameter("v");

		    	ByteArrayOutputStream output = new ByteArrayOutputStream();
				ByteArrayInputStream input = null;

				byte[] buffer = new byte[GameConst.BufferLen];
				int readBytes=0;

		    	try {
	    			is = conn.getInputStream();
	    			while(-1 != (readBytes = is.read(buffer))){
	    				output.write(buffer, 0, readBytes);
	    			}
	    			// The whole body is held in memory, and the same bytes are both served and
	    			// handed to the temp cache under the url's path and version.
	    			input = new ByteArrayInputStream(output.toByteArray());
					AssetsCacheUtil.pushToTemp(path, v, output.toByteArray());
	    		} catch (IOException e) {
					FumoLogger.e("pushToTemp error", e);
				} finally {
					try {
						output.close();
					} catch (IOException e) {
						FumoLogger.e("pushToTemp close output error", e);
					}
					// A failed read returns null, so WebView fetches the url itself.
	    			String contentType = conn.getContentType();
	    			return input == null ? null : new WebResourceResponse(contentType, null, input);
	    		}
		    }
		    
		} catch (MalformedURLException e) {
			FumoLogger.e("doRequest 请求错误", e);
		} catch (IOException e) {
			FumoLogger.e("doRequest error: " + request.getUrl().getPath(), e);
		}catch (ConcurrentModificationException e) {
			FumoLogger.e("doRequest HashMap error: " + request.getUrl().getPath(), e);
		}finally {
			// Runs even after the inner finally returns, so the connection is always disconnected
			// and the stream closed.
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
		}

    	return null;
    }

	/**
	 * onPageFinished and shouldInterceptRequest dereference these fields, so neither may run after
	 * this call.
	 */
	public void destroy(){
    	mResourceFile=null;
    	mFlash=null;
    	mBridge=null;
    	mWebView=null;
    	mActivity=null;
	}
}
