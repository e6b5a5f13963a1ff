/*
 * Keeps two static version tables for game resources: one parsed from the bundled update JSON
 * assets, and one for downloaded files that is loaded from and saved to fumoVersion.txt in the
 * resource directory. hitCacheByUri reports a hit when the URI's "v" parameter equals the recorded
 * hash and the file exists inside that directory. Downloaded bytes passed to pushToTemp are
 * written one at a time on a background HandlerThread, and each write records its hash and
 * schedules a flush of the table two seconds later. init must run before the other calls, and
 * destroy drops all state until init runs again.
 */
package com.taltazo.cache;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.taltazo.config.GameConst;
import com.taltazo.fumo.FumoMainActivity;
import com.taltazo.util.FumoLogger;
import com.taltazo.util.FumoUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存工具
 */
public class AssetsCacheUtil {
    /**
     * Root that cached files and fumoVersion.txt are resolved against; writes that resolve outside
     * it are refused.
     */
    private static File mResourceFile;
    /**
     * Relative path to version hash for downloaded files; every value put here is a String even
     * though the type says Object.
     */
    private static Map<String, Object> mAssetsCache;
    /**
     * Pending writes; threadWrite removes the last element, so the most recently queued entry is
     * written first.
     */
    private static ArrayList<CacheData> mTempDataList;
    private static Handler mHandler;
    private static Runnable mRunable;
    /**
     * True while a write is posted or running on the IO thread; pushToTemp only posts a new write
     * when it is false.
     */
    private static boolean IsWriting;
    /**
     * True while a delayed flush is pending, so several writes within the delay share one flush.
     */
    private static boolean isCaching;
    private static Handler mHandlerCache;
    private static Runnable mRunableCache;
    /**
     * Keys are a top-level JSON key joined to a nested key; values are the bundled hashes.
     */
    public static Map<String, String> mLocalAssetsVersion;

    private static FumoMainActivity mActivity;

    /**
     * 初始化程序启动目录
     *
     * @param file         程序启动目录
     * @param mainActivity 主Activity
     */
    public static void init(File file, FumoMainActivity mainActivity) {
        mResourceFile = file;
        mActivity = mainActivity;
        if (mTempDataList == null)
            mTempDataList = new ArrayList<>();
        if (mAssetsCache == null)
            mAssetsCache = new ConcurrentHashMap<>();
        // The maps are created only when absent, so a repeated init keeps the existing objects;
        // initVersionCache needs mResourceFile and mAssetsCache set above, and initFileVersion
        // needs mActivity.
        createHandler();
        initVersionCache();
        initFileVersion();
    }

    /**
     * 初始化本地文件版本语
     */
    private static void initFileVersion() {
        AssetManager assetManager = mActivity.getResources().getAssets();
        if (mLocalAssetsVersion == null) {
            mLocalAssetsVersion = new ConcurrentHashMap<>();
        }
        Long startTime = System.currentTimeMillis();
        InputStream inputStream = null;
        try {
            // Both files are merged into the same map, and a later key overwrites an earlier one;
            // if version.json fails to open or parse, fileVersion.json is not read.
            inputStream = assetManager.open("update/version.json");
            String content = FumoUtil.inputStreamToString(inputStream);
            JSONObject json = new JSONObject(content);
            parseJsonToPath(json);
            inputStream.close();
            inputStream = assetManager.open("update/fileVersion.json");
            content = FumoUtil.inputStreamToString(inputStream);
            json = new JSONObject(content);
            parseJsonToPath(json);
        } catch (IOException e) {
            FumoLogger.e("初始化本地版本号出错", e);
        } catch (JSONException jsonException) {
            FumoLogger.e("解析version出错", jsonException);
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                FumoLogger.e("初始化本地版本号关闭IO流出错", e);
            }
        }
        Long endTime = System.currentTimeMillis();

        // Elapsed milliseconds are integer-divided by 1000, so a parse under one second logs 0.
        FumoLogger.d("----解析json耗时："+(endTime-startTime)/(1000)+"|解析个数："+mLocalAssetsVersion.size());
    }

    private static void parseJsonToPath(JSONObject jsonObject) {
        try {
            FumoLogger.d("开始解析version");
            Iterator temp = jsonObject.keys();
            while (temp.hasNext()) {
                String key = (String) temp.next();
                JSONObject object = jsonObject.getJSONObject(key);
                Iterator keys = object.keys();
                while (keys.hasNext()) {
                    String subKey = (String) keys.next();
                    // Example: {"res/":{"a.png":"h1"}} stores "res/a.png" -> "h1"; the keys are
                    // joined with no separator added.
                    String relKey = key+subKey;
                    String value = object.getString(subKey);
                    mLocalAssetsVersion.put(relKey,value);
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first bad entry, but entries already stored stay in the map.
            FumoLogger.e("解析version出错", e);
        }
        FumoLogger.d("结束解析version");
    }

    private static void createHandler() {
        try {
            // An earlier init's thread and handlers are kept.
            if (mHandler != null && mHandlerCache != null)
                return;
            // Both handlers share this one thread, so file writes and version flushes run one
            // after another, never at once.
            HandlerThread thread = new HandlerThread("Fumo_Io_Thread");
            thread.start();
            if (mHandler == null)
                mHandler = new Handler(thread.getLooper());
            if (mHandlerCache == null)
                mHandlerCache = new Handler(thread.getLooper());
        } catch (RuntimeException e) {
            FumoLogger.e("创建IO线程错误", e);
        }
    }

    private static void initVersionCache() {
        try {
            File file = new File(mResourceFile, "fumoVersion.txt");
            if (file.exists()) {
                String json = FumoUtil.readFileForString(file);
                if (json == null)
                    return;
                json = json.trim();
                JSONObject jsonObject = new JSONObject(json);
                // The map is cleared only after the JSON has parsed, so an unreadable file leaves
                // the current entries in place.
                mAssetsCache.clear();
                Iterator temp = jsonObject.keys();
                while (temp.hasNext()) {
                    String key = temp.next().toString();
                    String value = jsonObject.getString(key);
                    mAssetsCache.put(key, value);
                }
            }
        } catch (RuntimeException e) {
            FumoLogger.e("初始化版本缓存错误：", e);
        } catch (JSONException e) {
            // A malformed fumoVersion.txt is only logged too; the next flush writes it anew.
            FumoLogger.e("初始化版本缓存错误：", e);
        }
    }

    /**
     * 根据Uri判断是否是本地资源
     *
     * @param uri 资源地址
     * @return 是否是本地资源
     */
    public static boolean isLocalAssetsByUri(Uri uri) {
        String sPath = FumoUtil.getFilePathByUri(uri);
        if (mLocalAssetsVersion == null || mLocalAssetsVersion.size() == 0)
            return false;
        return mLocalAssetsVersion.get(sPath) != null;
    }

    /**
     * 获取本地资源版本hash
     *
     * @param uri 资源路径
     * @return 本地版本hash， 本地版本表为空时返回“”
     */
    public static String getLocalAssetsVersionByUri(Uri uri) {
        String sPath = FumoUtil.getFilePathByUri(uri);
        if (mLocalAssetsVersion == null || mLocalAssetsVersion.size() == 0)
            return "";
        // Returns null, not "", for a path missing from a non-empty table.
        return mLocalAssetsVersion.get(sPath);
    }

    /**
     * 根据Uri判断当前缓存是否被命中
     */
    public static boolean hitCacheByUri(Uri uri) {
        String sPath = FumoUtil.getFilePathByUri(uri);
        String hash = uri.getQueryParameter("v");
        String lastHash = getVersionByPath(sPath);
        // Example: for ".../a.png?v=abc" this hits only if the cache maps the path to "abc"; a URI
        // without v yields a null hash, which never matches.
        if (lastHash != null && lastHash.equals(hash)) {
            File file = new File(mResourceFile, sPath);
            if (isInsideResourceDir(file) && file.exists()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static String getVersionByPath(String path) {
        if (mAssetsCache == null)
            return "";
        // Null for an unknown path; "" only before init or after destroy.
        return (String) mAssetsCache.get(path);
    }

    public static void put(String sPath, String vHash) {
        // Null or empty arguments are ignored, so the previously recorded version for that path
        // stays.
        if (sPath == null || sPath.equals("") || vHash == null || vHash.equals(""))
            return;
        if (mAssetsCache != null)
            mAssetsCache.put(sPath, vHash);
    }

    public static void writeCacheToFile() {
        if (mAssetsCache == null)
            return;
        Iterator<Map.Entry<String, Object>> itt = mAssetsCache.entrySet().iterator();
        int tempIndex = 0;
        // The JSON is built by hand, with a comma after every entry but the last; two entries give
        // {"a":"1","b":"2"}.
        String json = "{";
        while (itt.hasNext()) {
            Map.Entry<String, Object> entry = itt.next();
            json += "\"" + escape(entry.getKey()) + "\":\"" + escape((String) entry.getValue()) + "\"";
            tempIndex = tempIndex + 1;
            if (tempIndex < mAssetsCache.size()) {
                json += ",";
            }
        }
        json += "}";
        FumoUtil.writeStringToFile(json, new File(mResourceFile, "fumoVersion.txt"));
    }

    /**
     * Escapes quotes and backslashes for a JSON string.
     */
    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static boolean canCache(File file) {
        if (file.exists()) {
            // An existing file is removed so the write starts from an empty file.
            file.delete();
            return true;
        }
        // Otherwise the parent directories are created as needed.
        return createFileDir(file.getParentFile());
    }

    public static void cacheAssets(String sPath, String vHash, File file,
                                   InputStream in, FileOutputStream fileOutputStream) {
        byte[] data = new byte[GameConst.BufferLen];
        int len;
        try {
            while ((len = in.read(data)) != -1) {
                fileOutputStream.write(data, 0, len);
                fileOutputStream.flush();
            }
            // The hash is recorded only after the whole stream has been copied; an IOException
            // leaves the map unchanged.
            if (vHash != null)
                put(sPath, vHash);
        } catch (IOException e) {
            FumoLogger.e("doRequest error: " + sPath, e);
        }
    }

    private static boolean createFileDir(File file) {
        if (file == null)
            return true;
        if (file.exists())
            return true;
        File p = file.getParentFile();
        // Missing ancestors are created first by recursion, then this directory is tried again.
        if (p != null && !p.exists())
            return createFileDir(p) && createFileDir(file);
        boolean ok = true;
        if (!file.exists()) {
            ok = file.mkdir();
        }
        if (!ok) {
            FumoLogger.e("createFileDir error: " + file.getPath());
        }
        return ok;
    }

    /**
     * Synchronized on the class like threadWrite, so adding to the queue cannot interleave with
     * removing from it.
     */
    public static synchronized void pushToTemp(String sPath, String vHash, byte[] data) {
        mTempDataList.add(new CacheData(sPath, vHash, data));
        if (IsWriting)
            return;
        checkNext();
    }

    private static void checkNext() {
        // Marks a write in flight and posts one shared Runnable to the IO thread.
        IsWriting = true;
        if (mHandlerCache == null)
            return;
        if (mRunableCache == null) {
            mRunableCache = new Runnable() {
                @Override
                public void run() {
                    threadWrite();
                }
            };
        }
        mHandlerCache.post(mRunableCache);

    }

    private static synchronized void threadWrite() {
        if (mTempDataList != null && mResourceFile != null) {
            // Takes from the end of the list; an empty queue clears the flag and stops the chain.
            int index = mTempDataList.size() - 1;
            if (index < 0) {
                IsWriting = false;
                return;
            }
            CacheData data = mTempDataList.remove(index);
            // Entries without bytes are dropped and the next one is tried.
            if (data.getData() == null) {
                IsWriting = false;
                checkNext();
                return;
            }
            FileOutputStream fileOutputStream = null;
            ByteArrayInputStream in = null;
            try {
                File file = new File(mResourceFile, data.getPath());
                // The canonical-path check runs before canCache, so a path such as "../x" is
                // refused before anything is deleted or created.
                if (isInsideResourceDir(file) && canCache(file)) {
                    fileOutputStream = new FileOutputStream(file);
                    in = new ByteArrayInputStream(data.getData());
                    cacheAssets(data.getPath(), data.getVersion(), file, in, fileOutputStream);
                    // Each successful write schedules a flush of the version table.
                    startDelay();
                } else {
                    IsWriting = false;
                }
            } catch (FileNotFoundException e) {
                FumoLogger.e(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        FumoLogger.e(e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        FumoLogger.e(e);
                    }
                }
                // The finally block always clears the flag and posts the next write, so the queue
                // keeps draining until it is empty.
                IsWriting = false;
                checkNext();
            }
        }
    }

    private static boolean isInsideResourceDir(File file) {
        try {
            String base = mResourceFile.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so that a base of "/res" does not accept "/res2/x"; the
            // base directory itself does not count as inside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            FumoLogger.e(e);
            return false;
        }
    }

    private static void startDelay() {
        if (isCaching)
            return;
        if (mHandler == null)
            return;
        if (mRunable == null) {
            mRunable = new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before writing, so a write finishing during this flush
                    // schedules another one.
                    isCaching = false;
                    writeCacheToFile();
                }
            };
        }
        isCaching = true;
        // Flushes 2000 ms after the first write that follows the previous flush.
        mHandler.postDelayed(mRunable, 2000);
    }


    public static synchronized void destroy() {
        if (mHandler != null && mRunable != null) {
            mHandler.removeCallbacks(mRunable);
        }
        if (mHandler != null)
            mHandler.getLooper().quitSafely();
        mHandler = null;
        mRunable = null;
        isCaching = false;
        if (mHandlerCache != null && mRunableCache != null) {
            mHandlerCache.removeCallbacks(mRunableCache);
        }
        mHandlerCache = null;
        mRunableCache = null;
        IsWriting = false;
        mResourceFile = null;
        // After this, getVersionByPath returns "" and put does nothing until init is called again.
        mAssetsCache = null;
        mTempDataList = null;
        mActivity = null;
    }
}
