package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Tencent's MMKV key-value store, whose AAR holds native code that can't load on
 * this JVM. Each id is one properties file under the root dir, written on every change.
 */
public class MMKV {
    private static String rootDir;
    private static MMKVHandler handler;
    private static final Map<String, MMKV> opened = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(String mmapID) {
        // With no earlier initialize call, rootDir is null and the file resolves against the
        // working directory; MMKV itself throws IllegalStateException in that case.
        file = new File(rootDir, mmapID);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException | IllegalArgumentException e) {
                // A damaged file: the handler decides, and its only strategy here is to discard.
                values.clear();
                if (handler != null) {
                    // The strategy the handler returns is ignored and the contents are always
                    // discarded, unlike MMKV, which can recover the file when the handler asks for
                    // it.
                    handler.onMMKVCRCCheckFail(mmapID);
                }
            }
        }
    }

    public static String initialize(Context context, String rootDir, MMKVLogLevel logLevel) {
        new File(rootDir).mkdirs();
        synchronized (opened) {
            if (!rootDir.equals(MMKV.rootDir)) {
                opened.clear();
            }
            MMKV.rootDir = rootDir;
        }
        return rootDir;
    }

    public static void registerHandler(MMKVHandler h) {
        handler = h;
    }

    public static void unregisterHandler() {
        handler = null;
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (opened) {
            MMKV kv = opened.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID);
                opened.put(mmapID, kv);
            }
            return kv;
        }
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String value = values.getProperty(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
