/*
 * Holds one queued write: relative file path, version hash and file bytes, set once in the
 * constructor and read by the cache writer.
 */
package com.taltazo.cache;

public class CacheData {

    public CacheData(String path,String version,byte[] byteArray) {
        mPath = path;
        mVersion = version;
        data = byteArray;
    }

    private String mVersion;
    private String mPath;
    private byte[] data;

    public String getVersion() {
        return mVersion;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return data;
    }
}
