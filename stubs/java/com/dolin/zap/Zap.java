package com.dolin.zap;

import android.app.Application;
import android.util.Log;

import com.dolin.zap.entity.Config;
import com.dolin.zap.entity.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the Zap logger library: logcat from the configured level, plus a record file a
 * day under files/zap. At start, records older than the overdue days are deleted and earlier
 * days' records are gzipped when compression is on.
 */
public final class Zap {
    private static Config config = new Config();
    private static File recordDir;

    private Zap() {
    }

    public static void initialize(Application application, Config cfg) {
        config = cfg;
        recordDir = new File(application.getFilesDir(), "zap");
        recordDir.mkdirs();
        String today = day(System.currentTimeMillis());
        long overdue = System.currentTimeMillis() - config.overdueDay * 24L * 3600 * 1000;
        File[] files = recordDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.lastModified() < overdue) {
                f.delete();
            } else if (config.compressEnable && f.getName().endsWith(".log") && !f.getName().startsWith(today)) {
                gzip(f);
            }
        }
    }

    public static void d(String tag, Object msg) {
        log(Level.DEBUG, tag, msg);
    }

    public static void i(String tag, Object msg) {
        log(Level.INFO, tag, msg);
    }

    public static void e(String tag, Object msg) {
        log(Level.ERROR, tag, msg);
    }

    private static void log(Level level, String tag, Object msg) {
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        if (level.compareTo(config.logcatLevel) >= 0) {
            Log.println(level == Level.DEBUG ? Log.DEBUG : level == Level.INFO ? Log.INFO : Log.ERROR, tag, text);
        }
        if (recordDir != null && config.recordEnable && level.compareTo(config.recordLevel) >= 0) {
            record(level + "/" + tag + ": " + text);
        }
    }

    private static synchronized void record(String line) {
        File file = new File(recordDir, day(System.currentTimeMillis()) + ".log");
        if (file.length() > config.fileSizeLimitDay * 1024L * 1024L) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            Log.e("Zap", "record failed", e);
        }
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private static void gzip(File f) {
        File out = new File(f.getPath() + ".gz");
        try (InputStream in = new FileInputStream(f); OutputStream gz = new GZIPOutputStream(new FileOutputStream(out))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                gz.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.e("Zap", "compress failed", e);
            return;
        }
        f.delete();
    }
}
