/*
 * Compile-time settings shared across the app. FumoMainActivity builds the game page address from
 * GameUrl and Oid, and names its resource folder after ResourceRoot.
 */
package com.taltazo.config;

import java.util.ArrayList;

public class GameConst {
    public static final int BufferLen = 1024;
    public static final int CONNECTTIME = 10000;
    public static final int READTIME = 5000;
    public static final boolean LogFlag = false ;
    public static final String AssetsDir = "assets";
    public static final String PackageVersion = "20230904";
    public static final String UpdateDir = "update";
    public static final String CodeDir = "js";
    public static final String VersionCacheFile = "fumoVersion.txt";
    public static final String GameUrl = "https://cdn.game.example/fm/index.html";
    public static final String ResourceRoot = "fm";
    public static final String Oid = "taltazo";


    /**
     * Unlike the constants above, this is a mutable static list, so anything added by one caller
     * is seen by every other caller in the process.
     */
    public static ArrayList<String> LocalAssets = new ArrayList<String>();
}
