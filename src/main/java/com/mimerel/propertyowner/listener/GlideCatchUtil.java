/*
 * Measures and clears the app's cached files for the settings screen. getCacheSize adds up Glide's
 * photo cache folder and the APK folder recursively, then formats the total. The clean methods
 * each empty one part: the disk cache is cleared off the main thread and the memory cache on it.
 * The Context always comes from Utils.getApp, so none is passed in or held.
 */
package com.mimerel.propertyowner.listener;

import android.content.Context;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * The image cache of the settings screen: Glide's disk and memory caches, plus the update APKs
 * downloaded into the external cache folder "downapp".
 */
public class GlideCatchUtil {

    private static GlideCatchUtil instance;

    public static synchronized GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    private Context context() {
        return Utils.getApp();
    }

    /**
     * Size of Glide's disk cache and the downloaded APKs, e.g. "1.25MB".
     */
    public String getCacheSize() {
        long size = getFolderSize(Glide.getPhotoCacheDir(context())) + getFolderSize(getApkDir());
        return formatSize(size);
    }

    /**
     * Clears Glide's disk cache. Glide allows that only off the main thread, so from the main
     * thread it runs on a worker that is waited for: the size read next is already the new one.
     */
    public boolean cleanCatchDisk() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context()).clearDiskCache();
                    }
                });
                thread.start();
                // join blocks the main thread until the disk cache is cleared; an
                // InterruptedException lands in the catch and returns false.
                thread.join();
            } else {
                Glide.get(context()).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the downloaded update APKs.
     */
    public boolean cleanCacheApk() {
        File dir = getApkDir();
        // A missing external cache counts as success because there is nothing to delete; the
        // downapp folder itself stays and only its contents go.
        return dir == null || deleteContents(dir);
    }

    /**
     * Clears Glide's memory cache; Glide allows that only on the main thread.
     */
    public boolean clearCacheMemory() {
        // Off the main thread nothing is cleared and false is returned, so callers must use the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        Glide.get(context()).clearMemory();
        return true;
    }

    private File getApkDir() {
        // getExternalCacheDir returns null when external storage is unavailable; both callers
        // accept a null folder.
        File cache = context().getExternalCacheDir();
        return cache == null ? null : new File(cache, "downapp");
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then counts as empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Contents go first because File.delete removes a folder only when it is
                    // empty.
                    ok &= deleteContents(f);
                }
                ok &= f.delete();
            }
        }
        return ok;
    }

    private static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB; for example, 1310720
        // bytes becomes 1.25 after two steps, giving MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + units[0];
        }
        // Two decimals, rounded half up, as in 1.256 becoming 1.26.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
